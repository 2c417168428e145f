// Stand-in for RWidgetHelper (see RLinearLayout): draws the view's background as a rectangle with
// the normal-state fill and border colours.
package com.ruffian.library.widget.helper;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RBaseHelper {
    private final View view;
    private final GradientDrawable background = new GradientDrawable();
    private int borderColor;
    private int borderWidth = 2;

    public RBaseHelper(View view) {
        this.view = view;
    }

    public RBaseHelper setBackgroundColorNormal(int color) {
        background.setColor(color);
        view.setBackground(background);
        return this;
    }

    public RBaseHelper setBorderColorNormal(int color) {
        borderColor = color;
        background.setStroke(borderWidth, borderColor);
        view.setBackground(background);
        return this;
    }
}
