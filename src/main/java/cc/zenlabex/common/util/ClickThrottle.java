package cc.zenlabex.common.util;

import android.util.Log;

import com.rentavik.architecture.logging.LogUtils;

/**
 * 点击节流阀. 在指定间隔内只允许触发一次点击
 * Throttle. Only allow one click event within interval.
 */
public class ClickThrottle {
    /**
     * -1 marks that no click has been accepted yet, and isValidValue treats -1 as unset.
     */
    private long lastClickTime = -1;
    private long intervalMillis = 1000;

    public ClickThrottle(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * Accepts the first call, then rejects calls until intervalMillis have passed since the last
     * accepted one; rejected calls leave the window unchanged. Example: with interval 1000 and a
     * click accepted at 5000, a call at 5600 fails, while a call at 6000 passes and becomes the
     * new start. The method is synchronized, so concurrent callers see one lastClickTime.
     */
    public synchronized boolean isValidClick() {
        if (!CommonUtils.isValidValue(lastClickTime)) {
            lastClickTime = System.currentTimeMillis();
            LogUtils.log("ClickValidUtil", "mLastClickTime : " + lastClickTime + Log.getStackTraceString(new Throwable()));
            return true;
        } else if (System.currentTimeMillis() - lastClickTime < intervalMillis) {
            LogUtils.log("ClickValidUtil", "mLastClickTime : " + lastClickTime + " ,currrent 1 : " + System.currentTimeMillis() + Log.getStackTraceString(new Throwable()));
            return false;
        } else {
            LogUtils.log("ClickValidUtil", "mLastClickTime : " + lastClickTime + " ,currrent 2 : " + System.currentTimeMillis() + Log.getStackTraceString(new Throwable()));
            lastClickTime = System.currentTimeMillis();
            return true;
        }
    }

}
