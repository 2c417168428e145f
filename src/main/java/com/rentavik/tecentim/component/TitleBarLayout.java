/*
 * Compound view that inflates title_bar_layout into itself and keeps references to its parts.
 * Callers set the texts, the right icon and the online dot through setters, and attach click
 * handlers to the left group, the right group and the like group.
 */
package com.rentavik.tecentim.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavik.tecentim.R;

/**
 * The chat's title bar: back on the left, the peer's name and online dot in the middle, a menu
 * icon and a like button on the right.
 */
public class TitleBarLayout extends LinearLayout {

    private View leftGroup;
    private LinearLayout rightGroup;
    private LinearLayout rightGroupLike;
    private ImageView rightIcon;
    private TextView middleTitle;
    private TextView rightLikeTitle;
    private View onlineDot;

    public TitleBarLayout(Context context) {
        super(context);
        init();
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views to this bar, so every
        // findViewById below searches them.
        inflate(getContext(), R.layout.title_bar_layout, this);
        leftGroup = findViewById(R.id.page_title_left_group);
        rightGroup = findViewById(R.id.page_title_right_group);
        rightGroupLike = findViewById(R.id.page_title_right_like_group);
        rightIcon = findViewById(R.id.page_title_right_icon);
        middleTitle = findViewById(R.id.page_title);
        rightLikeTitle = findViewById(R.id.page_title_right_like_text);
        onlineDot = findViewById(R.id.page_title_online);
    }

    public void setTitle(String title) {
        middleTitle.setText(title);
    }

    public TextView getMiddleTitle() {
        return middleTitle;
    }

    public LinearLayout getRightGroup() {
        // Handing out the view lets callers show, hide or add to the right group directly.
        return rightGroup;
    }

    public LinearLayout getmRightGroupLike() {
        return rightGroupLike;
    }

    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
    }

    public void setRightLikeTitle(String title) {
        rightLikeTitle.setText(title);
    }

    /** 1 shows the online dot. */
    public void setmOnlinState(int state) {
        // Any value other than 1 uses GONE, so the dot also gives up its space in the layout.
        onlineDot.setVisibility(state == 1 ? VISIBLE : GONE);
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        leftGroup.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        // The handler goes on the right group as a whole rather than on rightIcon.
        rightGroup.setOnClickListener(listener);
    }

    public void setOnRightLikeClickListener(OnClickListener listener) {
        // The like group has its own handler, separate from the right group's.
        rightGroupLike.setOnClickListener(listener);
    }
}
