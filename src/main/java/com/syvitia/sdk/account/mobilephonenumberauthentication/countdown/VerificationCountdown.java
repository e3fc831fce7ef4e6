/*
 * Holds a countdown length in seconds and builds a VerificationCodeTimer for it; each createTimer
 * call returns a new, unstarted timer.
 */
package com.syvitia.sdk.account.mobilephonenumberauthentication.countdown;

import com.syvitia.sdk.account.mobilephonenumberauthentication.VerificationCodeTimer;

public class VerificationCountdown {

  private int countdownSeconds;

  public VerificationCountdown(int countdownSeconds) {
    this.countdownSeconds = countdownSeconds;
  }

  /**
   * 倒计时秒数
   * 
   * @return
   */
  public int getCountdown() {
    return countdownSeconds;

  }

  /**
   * 创建验证校验码计时器
   */
  public VerificationCodeTimer createTimer() {
    // Seconds become milliseconds here, so 60 gives a timer of 60000 ms.
    return new VerificationCodeTimer(countdownSeconds * 1000);
  }
}
