/*
 * Stand-in for the WheelView library (com.contrarywind:wheelview, not served): a scrolling wheel of
 * the adapter's items, built on the platform NumberPicker.
 */
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends NumberPicker {
    public enum DividerType { FILL, WRAP, CIRCLE }

    private WheelAdapter adapter;
    private DividerType dividerType = DividerType.FILL;
    private boolean textBoldCenter = true;
    private int itemsVisibleCount = 5;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        String[] labels = new String[Math.max(count, 1)];
        for (int i = 0; i < count; i++) {
            Object item = adapter.getItem(i);
            labels[i] = item == null ? "" : item.toString();
        }
        if (count == 0) {
            labels[0] = "";
        }
        // The labels must be set with a range that fits them, whichever way the size changes.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int index) {
        setValue(Math.max(getMinValue(), Math.min(index, getMaxValue())));
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        setOnValueChangedListener(listener == null ? null : (picker, oldVal, newVal) -> listener.onItemSelected(newVal));
    }

    /**
     * The divider type, bold centre text and visible count are only stored, and NumberPicker draws
     * as usual; the library's wheel draws with them.
     */
    public void setDividerType(DividerType type) {
        dividerType = type;
    }

    public void setTextBoldCenter(boolean bold) {
        textBoldCenter = bold;
    }

    public void setItemsVisibleCount(int count) {
        itemsVisibleCount = count;
    }
}
