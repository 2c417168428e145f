/*
 * Draws a row of rounded bars, one for each image in a bound MultiImageContainer. The bar at
 * currentItem uses the selected colour and the rest use the unselected colour. Colours, widths,
 * corner radius and stroke width come from the PageIndicator styleable, with app resources as
 * fallbacks. The view does not follow the container on its own: setContainer binds it, and the
 * highlight moves only through setCurrentItem. Measuring sizes the view from the page count and
 * widths unless the parent fixes the size, while drawing divides the actual width evenly among the
 * bars.
 */
package com.zentafen.date.welo.presentation.find.imagecard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewConfigurationCompat;

import com.zentafen.date.welo.R;

public class PageIndicator extends View  {
    /**
     * Source of the page count; it is set only through setContainer, which requires the container
     * to have an adapter already.
     */
    private MultiImageContainer container;
    /**
     * Not clamped when set; onDraw pulls an index past the last page back to the last one.
     */
    private int currentItem;
    private float gapWidth;
    private float lineWidth;
    private float radius;
    /**
     * Both paints share the stroke width that setStrokeWidth sets.
     */
    private final Paint unselectedPaint = new Paint(1);
    private final Paint selectedPaint = new Paint(1);
    private float strokeWidth;

    /**
     * Height is the exact size when the parent fixes it. Otherwise it is the stroke width plus
     * vertical padding, capped by the parent's limit under AT_MOST, then rounded up. Example:
     * stroke 2.5 with padding 3 and 3 gives 8.5, so 9.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        float result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = (float)specSize;
        } else {
            result = this.selectedPaint.getStrokeWidth() + (float)this.getPaddingTop() + (float)this.getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, (float)specSize);
            }
        }
        return (int)Math.ceil(result);
    }

    /**
     * Without a fixed size and with a container bound, the width fits every bar plus the gaps
     * between them. Example: 3 pages, lineWidth 10, gapWidth 4 and no padding give 3*10 + 2*4 =
     * 38. Under EXACTLY, or before a container is bound, the spec size is used.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        float result;
        if (specMode != MeasureSpec.EXACTLY && container != null) {
            int pageCount = container.getAdapter().getCount();
            result = (float)this.getPaddingLeft() + (float)this.getPaddingRight() + (float)pageCount * this.lineWidth + (float)(pageCount - 1) * this.gapWidth;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, (float)specSize);
            }
        } else {
            result = (float)specSize;
        }

        return (int)Math.ceil(result);
    }

    public PageIndicator(Context context) {
        this(context, (AttributeSet)null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor no resources or attributes are read, so the widths and the radius
        // stay at zero.
        if (!this.isInEditMode()) {
            Resources resources = this.getResources();
            int defaultSelectedColor = resources.getColor(R.color.selected_color);
            int defaultUnselectedColor = resources.getColor(R.color.unselected_color);
            float defaultLineWidth = resources.getDimension(R.dimen.line_width);
            float defaultGapWidth = resources.getDimension(R.dimen.gap_width);
            float defaultCircleRadius = resources.getDimension(R.dimen.radiusOval);
            float defaultStrokeWidth = resources.getDimension(R.dimen.stroke_width);
            boolean defaultCentered = resources.getBoolean(R.bool.centered);
            // Each styleable value falls back to the matching app resource when the layout does
            // not set it.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator, defStyle, 0);
            typedArray.getBoolean(1, defaultCentered);
            this.lineWidth = typedArray.getDimension(3, defaultLineWidth);
            this.gapWidth = typedArray.getDimension(2, defaultGapWidth);
            this.strokeWidth = typedArray.getDimension(6, defaultStrokeWidth);
            this.radius = typedArray.getDimension(4, defaultCircleRadius);
            // Goes through the setter so both paints get the same stroke width.
            this.setStrokeWidth(this.strokeWidth);
            this.unselectedPaint.setColor(typedArray.getColor(7, defaultUnselectedColor));
            this.selectedPaint.setColor(typedArray.getColor(5, defaultSelectedColor));
            this.unselectedPaint.setAntiAlias(true);
            this.selectedPaint.setAntiAlias(true);
            Drawable background = typedArray.getDrawable(0);
            if (background != null) {
                this.setBackgroundDrawable(background);
            }

            // The TypedArray is recycled only after every attribute has been read from it.
            typedArray.recycle();
            ViewConfiguration configuration = ViewConfiguration.get(context);
            ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        }
    }

    public float getGapWidth() {
        return this.gapWidth;
    }

    public float getLineWidth() {
        return this.lineWidth;
    }

    public int getSelectedColor() {
        return this.selectedPaint.getColor();
    }

    public float getStrokeWidth() {
        return this.selectedPaint.getStrokeWidth();
    }

    public int getUnselectedColor() {
        return this.unselectedPaint.getColor();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (container != null) {
            int count = container.getAdapter().getCount();
            if (count != 0) {
                // An index past the end draws no bars on this pass: setCurrentItem clamps it to
                // the last page and invalidates, so the next pass draws them.
                if (currentItem >= count) {
                    setCurrentItem(count - 1);
                } else {
                    float paddingTop = (float)this.getPaddingTop();
                    float paddingLeft = (float)this.getPaddingLeft();
                    float paddingRight = (float)this.getPaddingRight();
                    // top is the vertical middle of the padded area, and each bar hangs down from
                    // it.
                    float top = paddingTop + (float)(this.getHeight() - this.getPaddingTop() - this.getPaddingBottom()) / 2.0F;
                    float availableWidth = (float)this.getWidth() - paddingLeft - paddingRight;
                    // Bar width is the space left after the gaps, shared evenly; lineWidth plays
                    // no part here and only affects measuring. Example: width 100, no padding,
                    // gapWidth 4 and 3 pages give (100 - 8) / 3 ≈ 30.67, so the bars start at 0,
                    // 34.67 and 69.33.
                    float longestWidth = availableWidth - (float)(count - 1) * this.gapWidth;
                    float pageWidth = longestWidth / (float)count;

                    // one rounded bar per page, 8px high, sharing the width left after the gaps
                    for (int i = 0; i < count; i++) {
                        float left = i * (this.gapWidth + pageWidth) + paddingLeft;
                        RectF pageRect = new RectF(left, top, left + pageWidth, top + 8);
                        canvas.drawRoundRect(pageRect, radius, radius,  i == currentItem ? selectedPaint : unselectedPaint);
                    }
                }
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public void setCentered(boolean centered) {
        this.invalidate();
    }

    /**
     * Rebinding the same container does nothing. A different container must already have an
     * adapter because measuring and drawing ask it for the page count.
     */
    public void setContainer(MultiImageContainer container) {
        if (this.container != container) {
            if (container.getAdapter() == null) {
                throw new IllegalStateException("Container does not have adapter instance.");
            } else {
                this.container = container;
                this.invalidate();
            }
        }
    }

    /**
     * Throws until a container is bound; after that any index is accepted and a redraw is
     * requested.
     */
    public void setCurrentItem(int index) {
        if (this.container == null) {
            throw new IllegalStateException("Container has not been bound.");
        } else {
            this.currentItem = index;
            this.invalidate();
        }
    }

    public void setGapWidth(float gapWidth) {
        this.gapWidth = gapWidth;
        this.invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        this.invalidate();
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedPaint.setColor(selectedColor);
        this.invalidate();
    }

    /**
     * Applies to both paints; measureHeight reads it back from selectedPaint.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.selectedPaint.setStrokeWidth(strokeWidth);
        this.unselectedPaint.setStrokeWidth(strokeWidth);
        this.invalidate();
    }

    public void setUnselectedColor(int unselectedColor) {
        this.unselectedPaint.setColor(unselectedColor);
        this.invalidate();
    }

    /**
     * Carries currentItem through a Parcel after the base view state; writeToParcel and the Parcel
     * constructor must read and write fields in the same order.
     */
    static class SavedState extends BaseSavedState {
        int currentItem;
        /**
         * CREATOR is the static field that the Parcelable mechanism looks up to rebuild SavedState
         * objects and arrays.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.currentItem);
        }

        private SavedState(Parcel in) {
            super(in);
            this.currentItem = in.readInt();
        }
    }
}
