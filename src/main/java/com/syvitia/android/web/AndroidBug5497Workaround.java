/*
 * Resizes an activity's content child so it stays above the soft keyboard, and reports to a
 * listener whether the keyboard is open. Construction through assistActivity attaches a global
 * layout listener to the first child of android.R.id.content. It also registers a receiver for
 * screen on, screen off and unlock broadcasts on the activity. Each layout pass compares the
 * window's visible height with the root height and sets the child's FrameLayout height to match,
 * while flags written by the receiver suppress passes around screen locking. Call unregister with
 * the same activity when done.
 */
package com.syvitia.android.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.syvitia.android.util.DisplayUtil;
import com.syvitia.android.util.MLog;
import com.syvitia.android.util.WeGamersUtil;

/**
 * AndroidBug5497Workaround
 * 适用于Activity已设置成全屏、windowSoftInputMode设置为adjustResize的布局
 * 修复了键盘显隐事件的正确回调
 */
@SuppressLint("NewApi")
public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.
    public interface OnScreenListener {

        /**
         * 是否横屏
         */
        boolean isLandscape();
    }

    /**
     * 键盘显隐状态回调
     */
    public interface Listener {
        /**
         * Called from a layout pass only when the visible height changed: true when the shrink
         * exceeds the threshold, false otherwise, so false can be reported several times in a row.
         */
        void onkeyboardState(boolean isOpen);
    }

    /**
     * Only writes the two lock flags read by the layout listener and never triggers a resize
     * itself.
     */
    class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                // Screen on clears the off flag and arms isLockScreen, so the first layout pass
                // afterwards is consumed instead of resizing.
                isLockScreen = true;
                isLockScreenOff = false;
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                // Set only here and cleared only by SCREEN_ON, so while the screen is off every
                // layout pass returns early.
                isLockScreenOff = true;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                isLockScreen = true;
            }
            MLog.d("AndroidBug5497Workaround action " + action);
        }

    }

    /**
     * Created once and reused; initGlobal detaches it before attaching it again, so repeated calls
     * do not stack it on the same view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private ScreenBroadcastReceiver mReceiver;
    /**
     * Skip-one-pass flag, set by the screen-on and unlock broadcasts and flipped by the else
     * branch of the layout listener.
     */
    private boolean isLockScreen;
    private boolean isLockScreenOff;

    public static AndroidBug5497Workaround assistActivity(Activity activity) {
        return new AndroidBug5497Workaround(activity);
    }

    /**
     * Passing a null listener leaves the layout hook as the constructor installed it and clears
     * mListener.
     */
    public static AndroidBug5497Workaround assistActivity(Activity activity, Listener listener){
        AndroidBug5497Workaround workaround = new AndroidBug5497Workaround(activity);
        workaround.setListener(listener);
        return workaround;
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass with any visible height always recalculates; it is
     * updated only after a resize is applied.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private Listener mListener;
    private OnScreenListener mScreenListener;

    private AndroidBug5497Workaround(Activity activity) {
    	this.activity = activity;
        initGlobal();
        // Must follow initGlobal, which sets mChildOfContent; the activity needs its content view
        // already set, because initGlobal reads child 0 of android.R.id.content.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mReceiver = new ScreenBroadcastReceiver();
        startScreenBroadcastReceiver(activity, mReceiver);
    }

    /**
     * 注册广播监听 开屏
     * @param mReceiver
     */
    private void startScreenBroadcastReceiver(Context context, ScreenBroadcastReceiver mReceiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on the passed context, here the activity, so unregister must receive that
        // same context.
        context.registerReceiver(mReceiver, filter);
    }

    /**
     * 注销广播
     * @param context
     */
    public void unregister(Context context) {
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
        }
    }


    /**
     * 设置键盘显隐监听
     * @param listener
     */
    public void setListener(Listener listener) {
        if (listener != null) {
            // Detaches and reattaches the layout listener, and also picks up the current child of
            // the content frame.
            initGlobal();
        }
        mListener = listener;
    }

    public void setScreenListener(OnScreenListener listener){
        mScreenListener = listener;
    }

    private  void initGlobal() {

        if (globalLayoutListener == null) {
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // From SCREEN_OFF until SCREEN_ON, every layout pass is ignored.
                    if (isLockScreenOff) {
                        MLog.d("AndroidBug5497Workaround is lock screen off1");
                        return;
                    }
                    // Resizes only when neither the utility check nor the flag reports locked.
                    // Otherwise the flag is toggled, so after a screen-on or unlock exactly one
                    // pass is dropped, and while the utility reports locked the flag alternates on
                    // each pass.
                    if (!WeGamersUtil.isLockScreen(activity) && !isLockScreen) {
                        MLog.d("AndroidBug5497Workaround onGlobalLayout");
                        possiblyResizeChildOfContent();
                    } else {
                        MLog.d("AndroidBug5497Workaround is lock screen");
                        isLockScreen = !isLockScreen;
                    }
                }
            };
        } else {
            // On later calls the listener is detached first; removeOnGlobalLayoutListener exists
            // from JELLY_BEAN, and earlier releases only have the deprecated name.
            if (mChildOfContent != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mChildOfContent.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(globalLayoutListener);
                } else {
                    mChildOfContent.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(globalLayoutListener);
                }
            }
        }
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Equal heights mean nothing relevant changed, so the layout is left alone and no callback
        // fires.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = getRootShowHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A quarter of the root height: the keyboard threshold in portrait.
            int keyboardThreshold = usableHeightSansKeyboard / 4;
            boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            // When the host's orientation disagrees with the configuration, the pass is dropped
            // without updating usableHeightPrevious, so the next pass tries again.
            if (mScreenListener != null && isLandscape != mScreenListener.isLandscape()) {
                MLog.d("AndroidBug5497Workaround is lock screen off2");
                return;
            }
            // Portrait example: root 1920 minus a status bar of 72 gives 1848, so the threshold is
            // 462. A visible height of 1000 gives a difference of 848, which is above 462, so the
            // height becomes 1000 and open is reported. A visible height of 1848 gives 0, so the
            // height becomes 1848 and closed is reported. Landscape uses half the full root height
            // as the threshold.
            if (heightDifference > (isLandscape ? usableHeightSansKeyboard / 2 : keyboardThreshold)) {
                // keyboard probably just became visible
                //解决键盘遮挡下面部分高度
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;

                if (mListener != null) {
                    mListener.onkeyboardState(true);
                }
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
                if (mListener != null) {
                    mListener.onkeyboardState(false);
                }
            }
            // Needed because changing a field of the existing LayoutParams does not schedule a new
            // layout by itself.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private Activity activity;
    /**
     * 计算Content区域可见高度
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the window area left visible by system bars and the soft keyboard, so it drops
        // while the keyboard is shown.
        return (r.bottom - r.top);
    }

    /**
     * 获得根布局显示高度
     */
    private int getRootShowHeight() {
        // Landscape uses the full root height; portrait subtracts the status bar, so in portrait
        // the baseline excludes it.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return mChildOfContent.getRootView().getHeight();
        } else {
            return mChildOfContent.getRootView().getHeight() - getStateBarHeight();
        }
    }

    /**
     * 获得状态栏高度
     * @return 状态栏高度
     */
    private int getStateBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; a zero id or zero size
        // falls back to DisplayUtil.dp2px(20).
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0)
            result = activity.getResources().getDimensionPixelSize(resourceId);
        if (result == 0) {
            result = DisplayUtil.dp2px(20);
        }
        return result;
    }
}
