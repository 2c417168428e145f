// Stand-in for the hjq Toast library (com.hjq.toast, not served from a Maven registry): shows each
// text as a plain android.widget.Toast on the main thread, through the strategy given to init.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtils {
    private static Application application;
    private static IToastStrategy strategy;

    private ToastUtils() {
    }

    public static void init(Application app, IToastStrategy toastStrategy) {
        application = app;
        strategy = toastStrategy;
    }

    public static void show(CharSequence text) {
        if (application == null || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable showing = () -> {
            if (strategy != null) {
                strategy.showToast(application, text);
            } else {
                Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showing.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showing);
        }
    }
}
