// Stand-in for the hjq Toast library (see ToastUtils): how a toast text is shown.
package com.hjq.toast;

import android.app.Application;

public interface IToastStrategy {
    void showToast(Application application, CharSequence text);
}
