// Stand-in for the repackaged range seek bar library (com.rangeseekbar, not served): a slider with one
// thumb (rsb_mode single) or two (range) between rsb_min and rsb_max, drawn as a track and dots.
package com.rangeseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zentafen.date.welo.R;

public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0f, max = 100f, left = 0f, right = 100f;
    private boolean range = true, draggingLeft;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) { this(context, null); }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
            min = a.getFloat(R.styleable.RangeSeekBar_rsb_min, 0f);
            max = a.getFloat(R.styleable.RangeSeekBar_rsb_max, 100f);
            range = a.getInt(R.styleable.RangeSeekBar_rsb_mode, 2) == 2;
            a.recycle();
        }
        left = min;
        right = max;
    }

    /**
     * Ignores the pattern and shows no indicator text, unlike the library, which formats its
     * indicator text with it.
     */
    public void setIndicatorTextDecimalFormat(String format) { }

    public void setOnRangeChangedListener(OnRangeChangedListener l) { listener = l; }

    public void setProgress(float value) { setProgress(value, max); }

    public void setProgress(float leftValue, float rightValue) {
        left = Math.max(min, Math.min(leftValue, max));
        right = range ? Math.max(left, Math.min(rightValue, max)) : max;
        if (listener != null) listener.onRangeChanged(this, left, right, false);
        invalidate();
    }

    private float toX(float v) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (max == min ? 0 : (v - min) / (max - min) * w);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        float v = w <= 0 ? min : min + (e.getX() - getPaddingLeft()) / w * (max - min);
        v = Math.max(min, Math.min(v, max));
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = !range || Math.abs(v - left) <= Math.abs(v - right);
                if (listener != null) listener.onStartTrackingTouch(this, draggingLeft);
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) left = range ? Math.min(v, right) : v; else right = Math.max(v, left);
                if (listener != null) listener.onRangeChanged(this, left, right, true);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this, draggingLeft);
                return true;
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void onDraw(Canvas c) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(6f);
        paint.setColor(0xFFDDDDDD);
        c.drawLine(toX(min), y, toX(max), y, paint);
        paint.setColor(0xFFFF4F7B);
        c.drawLine(range ? toX(left) : toX(min), y, range ? toX(right) : toX(left), y, paint);
        c.drawCircle(toX(left), y, 18f, paint);
        if (range) c.drawCircle(toX(right), y, 18f, paint);
    }
}
