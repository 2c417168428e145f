/*
 * Builds a bottom sheet in code, with no layout file: builder() creates the dialog and its white
 * vertical container, addSheetItem() queues rows, and show() turns the queued items into text rows
 * followed by a Cancel row. The dialog and the container exist only after builder(), so
 * setCancelable, setCanceledOnTouchOutside and show must come after it. Picking a row calls that
 * row's listener and then dismisses the sheet.
 */
package com.rentavik.architecture.core.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An iOS-style action sheet: a list of choices over a Cancel button at the bottom of the screen.
 * Call builder(), add the items, then show().
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Each constant holds a hex colour string that row() parses with Color.parseColor for the
         * row text.
         */
        Black("#222222"), Blue("#037BFF"), Red("#FD4A2E"), Primary("#EA4A97");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnSheetItemClickListener {
        /**
         * which is 1-based: the first added item reports 1, and the Cancel row reports nothing.
         */
        void onClick(int which);
    }

    /** The name the chat screen uses for the same listener. */
    public interface SheetItemClickListener extends OnSheetItemClickListener {
    }

    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    private final Context context;
    /**
     * Items are kept in the order they were added, and the position in this list plus one is the
     * index passed to onClick.
     */
    private final List<SheetItem> items = new ArrayList<>();
    private Dialog dialog;
    private LinearLayout content;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity, a transparent window background and full-width layout params make
            // the sheet span the screen's width at its bottom edge.
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        // A null colour falls back to Blue. A null listener is allowed, and that row then only
        // dismisses the sheet.
        items.add(new SheetItem(name, color == null ? SheetItemColor.Blue : color, listener));
        return this;
    }

    public void show() {
        // Rows are rebuilt from items on each show(), so showing the same sheet again does not
        // duplicate them.
        content.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final SheetItem item = items.get(i);
            // The index is copied into a final local so each click lambda keeps its own value,
            // e.g. the third item reports 3.
            final int which = i + 1;
            TextView row = row(item.name, item.color);
            row.setOnClickListener(v -> {
                if (item.listener != null) {
                    item.listener.onClick(which);
                }
                dialog.dismiss();
            });
            content.addView(row);
        }
        // The Cancel text comes from the platform string resource, so it follows the device
        // language.
        TextView cancel = row(context.getString(android.R.string.cancel), SheetItemColor.Blue);
        cancel.setOnClickListener(v -> dialog.dismiss());
        content.addView(cancel);
        dialog.show();
    }

    private TextView row(String text, SheetItemColor color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setTextColor(Color.parseColor(color.getName()));
        // 52 dp is converted to pixels for the current density, e.g. 156 px at a density of 3.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, context.getResources().getDisplayMetrics());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
