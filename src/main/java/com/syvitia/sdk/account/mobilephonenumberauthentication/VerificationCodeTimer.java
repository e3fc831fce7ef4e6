/*
 * Wraps an Android CountDownTimer that ticks once per second, and forwards its ticks and its
 * finish to a CountdownListener. The body of start runs at most once per instance, because started
 * is never reset. A duration under one second finishes at once, without starting the timer. stop
 * cancels the inner timer and drops it, and the finish callback calls stop before it notifies the
 * listener.
 */
package com.syvitia.sdk.account.mobilephonenumberauthentication;

import android.os.CountDownTimer;
import android.util.Log;

/**
 * 验证校验码计时器
 *
 */
public class VerificationCodeTimer {
  private static final String TAG = "MPNVerficationCode";

  private TickTimer timer;
  private boolean started;
  private long millisInFuture;
  /**
   * Set by start and read by the tick and finish callbacks, which can only fire after start has
   * stored it.
   */
  CountdownListener listener;

  /**
   * 构造方法
   * 
   * @param millisInFuture 倒计时的毫秒数
   */
  public VerificationCodeTimer(long millisInFuture) {
    this.millisInFuture = millisInFuture;
    Log.w(TAG, "millisInFuture:" + millisInFuture);
    started = false;
    // The interval is fixed at 1000 ms, so a 60000 ms countdown gives about one onTick per second.
    timer = new TickTimer(millisInFuture, 1000);
  }

  /**
   * 开始倒计时
   *
   * @param listener 倒计时执行进度监听器
   */
  public synchronized void start(CountdownListener listener) {
    if (started)
      return;

    started = true;
    this.listener = listener;
    // A duration below one tick interval is never timed: 500 ms, for example, reports finish at
    // once on the caller's thread.
    if (millisInFuture < 1000) {
      Log.w(TAG, "millisInFuture < 1000");
      listener.onFinish();
      return;
    }
    timer.start();
  }

  /**
   * 停止倒计时
   */
  public void stop() {
    synchronized (this) {
      if (timer != null) {
        Log.i(TAG, "timer.cancel()");
        timer.cancel();
        timer = null;
      }
    }
  }

  /**
   * 倒计时器
   *
   */
  private class TickTimer extends CountDownTimer {

    /**
     * 构造计时器
     * 
     * @param millisInFuture
     * @param countDownInterval
     */
    public TickTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
      Log.i(TAG, "finish");
      // Clears the timer before the listener runs, so any later stop call does nothing.
      stop();
      listener.onFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
      Log.i(TAG, "timer run......");
      // millisUntilFinished counts down from roughly millisInFuture toward zero.
      listener.onTick(millisUntilFinished);
    }

  }

  /**
   * 倒计时执行进度监听器
   *
   */
  public interface CountdownListener {
    /**
     * Countdown is over.
     */
    void onFinish();

    /**
     * Countdown tick.
     * 
     * @param millisUntilFinished 剩余的毫秒数
     */
    void onTick(long millisUntilFinished);
  }
}
