/*
 * Static helpers covering shared click throttles, a value check that treats -1, blank and empty as
 * unset, device and process identification, locale lookup, soft keyboard control and card number
 * formatting. getDeviceId relies on isValidValue and saves the ID it settles on in UserPrefs, so
 * later calls return that same ID. Most helpers reach system services through
 * BaseApplication.getApp() or a passed Context.
 */
package cc.zenlabex.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.strings.payment.card.CreditCardPaymentHelper;

import com.rentavik.architecture.core.base.application.BaseApplication;
import com.rentavik.architecture.config.UserPrefs;
import com.rentavik.architecture.logging.LogUtils;

import java.util.AbstractCollection;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import re.vilo.framework.utils.StringUtil;

public class CommonUtils {
    /**
     * Each interval has one process-wide throttle, so all callers of the same pass method share
     * one window, and a true result consumes it for everyone.
     */
    private static ClickThrottle oneSecondClickGuard = new ClickThrottle(1000);
    private static ClickThrottle twoSecondClickGuard = new ClickThrottle(2000);
    private static ClickThrottle sixHundredMsClickGuard = new ClickThrottle(600);
    private static ClickThrottle threeHundredMsClickGuard = new ClickThrottle(300);

    static {
        new ClickThrottle(100);
    }

    /**
     * Returns false for null, -1 in any of the four number types, a blank string, the fixed marker
     * string, and an empty collection; any other value or type counts as valid. Float and Double
     * values within 0.00001 of -1 also count as -1.
     */
    public static boolean isValidValue(Object value) {
        if (value == null) return false;
        if (value instanceof Long) {
            return ((Long) value).intValue() != -1;
        }

        if (value instanceof Integer) {
            return (Integer) value != -1;
        }

        if (value instanceof Float) {
            return (Math.abs((Float) value - (float) -1) > 0.00001);
        }

        if (value instanceof Double) {
            return (Math.abs((Double) value - (double) -1) > 0.00001);
        }

        if (value instanceof String) {
            String str = (String) value;
            return !StringUtil.isBlank(str) && !str.equalsIgnoreCase("+T-23==53-X7-+YuRG");
        }

        if (value instanceof AbstractCollection) {
            return ((AbstractCollection) value).size() != 0;
        }

        return true;
    }

    public static synchronized boolean passTwoSecondClick() {
        return twoSecondClickGuard.isValidClick();
    }

    public static synchronized boolean passOneSecondClick() {
        return oneSecondClickGuard.isValidClick();
    }

    public static synchronized boolean passSixHundredMsClick() {
        return sixHundredMsClickGuard.isValidClick();
    }

    public static synchronized boolean passThreeHundredMsClick() {
        return threeHundredMsClickGuard.isValidClick();
    }

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName() {
        // Any exception, such as iterating a null process list, is swallowed, and the literal
        // string "null" is returned in that case and when no process matches the pid.
        try {

            int pid = android.os.Process.myPid();

            ActivityManager mActivityManager = (ActivityManager) BaseApplication.getApp()
                    .getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
        }

        return "null";
    }

    /**
     * 获取设备ID
     */
    public static synchronized String getDeviceId() {

        // Tries the stored ID, then ANDROID_ID plus Build.SERIAL, then the payment helper's ID,
        // then a random UUID. It stops at the first usable one and saves it, so later calls return
        // at this check.
        String devicesId = UserPrefs.Companion.getInstance().getDeviceID();
        if (isValidValue(devicesId)) {
            return devicesId;
        }

        try {

            // A null part still adds the text "null" to the concatenation, so this step fails only
            // on an exception, a blank result or the marker string.
            String deviceId = Settings.Secure.getString(BaseApplication.getApp().getContentResolver(), Settings.Secure.ANDROID_ID) + Build.SERIAL;
            if (isValidValue(deviceId)) {
                UserPrefs.Companion.getInstance().setDeviceID(deviceId);
                return deviceId;
            }
        } catch (Exception e) {
            LogUtils.logError("CatchCommonUtil", e);
        }

        try {
            String deviceId = CreditCardPaymentHelper.getId(BaseApplication.getApp());
            if (deviceId != null) {
                // Any non-null ID is accepted here; every + and / is swapped for - and _ before it
                // is saved.
                deviceId = deviceId.replaceAll("\\+", "-");
                deviceId = deviceId.replaceAll("/", "_");
                UserPrefs.Companion.getInstance().setDeviceID(deviceId);
                return deviceId;
            }

        } catch (Exception e) {
            LogUtils.logError("CatchCommonUtil", e);
        }

        String deviceId = UUID.randomUUID().toString();
        UserPrefs.Companion.getInstance().setDeviceID(deviceId);

        return deviceId;
    }

    public static String getLanguageCode() {
        String defaultLocale = "en";
        // Falls back to "en" when the default locale reports no language.
        String languageCode = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(languageCode)) {
            languageCode = defaultLocale;
        }
        LogUtils.log("language iso3 ", languageCode);
        return languageCode;
    }

    /**
     * Show the keyboard
     */
    public static void showKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public static boolean isServiceRunning(String serviceClassName) {
        // The literal "activity" equals Context.ACTIVITY_SERVICE; a null or empty list gives
        // false.
        List<ActivityManager.RunningServiceInfo> services = ((ActivityManager) BaseApplication.getApp()
                .getSystemService("activity")).getRunningServices(Integer.MAX_VALUE);
        if (services != null && services.size() != 0) {
            for (ActivityManager.RunningServiceInfo serviceInfo : services) {
                // Matches the component's class name, so callers must pass the fully qualified
                // class name.
                if (serviceClassName.equals(serviceInfo.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getTextTrimmed(EditText editText) {
        // Removes every space, not only leading and trailing ones, so "12 34 " becomes "1234";
        // tabs and other whitespace stay.
        return editText.getText().toString().replaceAll(" ", "");
    }

    /**
     * 隐藏输入框
     */
    public static void hideKeyboard(Context context) {
        // A non-null context must be an Activity or the cast throws; nothing happens when no view
        // has focus.
        if (context != null && ((Activity) context).getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideKeyboardForView(Context mContext, View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    public static void hideKeyboardForEditText(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    /**
     * format card number as:
     * 1111 1111 1111 ....
     */
    public static String formatCardNumber(String cardNumber) {

        if (TextUtils.isEmpty(cardNumber)) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        // Existing spaces are dropped first so formatted input is regrouped; input of only spaces
        // returns "".
        cardNumber = cardNumber.replaceAll(" ", "");
        if (TextUtils.isEmpty(cardNumber)) return "";
        for (int i = 1; i <= cardNumber.length(); i++) {
            // A space follows every fourth digit except the last one, so "1234567890" becomes
            // "1234 5678 90" and "12345678" becomes "1234 5678".
            if (i % 4 == 0 && i != cardNumber.length()) {
                builder.append(cardNumber.charAt(i - 1) + " ");
            } else {
                builder.append(cardNumber.charAt(i - 1));
            }
        }

        return builder.toString();
    }

    public static String getEditTextValue(EditText editText) {
        return editText.getText().toString();
    }

}
