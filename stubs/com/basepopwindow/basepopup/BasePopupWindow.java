/* Stand-in for the BasePopup library (BasePopupWindow) that the app ships relocated under
 * com.basepopwindow.basepopup and that no registry serves: a PopupWindow built from the subclass's
 * content view, shown at a point of the screen with the subclass's show and dismiss animations. */
package com.basepopwindow.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow implements PopupWindow.OnDismissListener {

    private final Context context;
    private View contentView;
    private PopupWindow popupWindow;

    public BasePopupWindow(Context context) {
        this.context = context;
        contentView = onCreateContentView();
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
        onViewCreated(contentView);
    }

    /** The stand-in writes no debug log, so there is nothing to switch. */
    public static void setDebugMode(boolean debug) {
    }

    public abstract View onCreateContentView();

    protected View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    public void onViewCreated(View contentView) {
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /** A 300 ms fade, in or out. */
    protected Animation getDefaultAlphaAnimation(boolean in) {
        Animation animation = in ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        return animation;
    }

    public BasePopupWindow setPopupFadeEnable(boolean enable) {
        if (popupWindow != null) {
            popupWindow.setAnimationStyle(enable ? -1 : 0);
        }
        return this;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /** Shows the popup with its top-left corner at (x, y) of the screen. */
    public void showPopupWindow(int x, int y) {
        if (popupWindow == null || !(context instanceof Activity)) {
            return;
        }
        View anchor = ((Activity) context).getWindow().getDecorView();
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        Animation show = onCreateShowAnimation();
        if (show != null) {
            contentView.startAnimation(show);
        }
    }

    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        Animation out = onCreateDismissAnimation();
        if (out == null) {
            popupWindow.dismiss();
            return;
        }
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(out);
    }

    @Override
    public void onDismiss() {
    }

    /** Drops the window and its views once the popup is no longer needed. */
    public void onDestroy() {
        popupWindow = null;
    }
}
