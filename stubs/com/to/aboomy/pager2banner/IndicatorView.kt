// Stand-in for the pager banner library com.to.aboomy:pager2banner (IndicatorView), which no
// registry serves. Draws one dot per page, the current one wider and in the selected colour.
package com.to.aboomy.pager2banner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.widget.RelativeLayout

class IndicatorView(context: Context) : View(context) {
    private val density = context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var radius = 3.5f * density
    private var ratio = 1f
    private var selectedRatio = 1f
    private var spacing = 10f * density
    private var style = 0
    private var color = Color.GRAY
    private var selectedColor = Color.WHITE
    private var count = 0
    private var current = 0
    var params: RelativeLayout.LayoutParams? = null
        private set

    fun setIndicatorRadius(dp: Float): IndicatorView { radius = dp * density; requestLayout(); return this }
    fun setIndicatorRatio(value: Float): IndicatorView { ratio = value; requestLayout(); return this }
    fun setIndicatorSelectedRatio(value: Float): IndicatorView { selectedRatio = value; requestLayout(); return this }
    fun setIndicatorSpacing(dp: Float): IndicatorView { spacing = dp * density; requestLayout(); return this }
    fun setIndicatorStyle(style: Int): IndicatorView { this.style = style; invalidate(); return this }
    fun setParams(params: RelativeLayout.LayoutParams): IndicatorView { this.params = params; return this }
    fun setIndicatorColor(color: Int): IndicatorView { this.color = color; invalidate(); return this }
    fun setIndicatorSelectorColor(color: Int): IndicatorView { selectedColor = color; invalidate(); return this }

    internal fun setCount(count: Int, position: Int) {
        this.count = count
        current = if (count > 0) position % count else 0
        requestLayout()
    }

    internal fun setCurrentPosition(position: Int) {
        current = if (count > 0) position % count else 0
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = if (count == 0) 0f else (count - 1) * (2 * radius * ratio + spacing) + 2 * radius * selectedRatio
        setMeasuredDimension((w + paddingLeft + paddingRight).toInt(), (2 * radius + paddingTop + paddingBottom).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        var x = paddingLeft.toFloat()
        for (i in 0 until count) {
            val width = 2 * radius * if (i == current) selectedRatio else ratio
            paint.color = if (i == current) selectedColor else color
            rect.set(x, paddingTop.toFloat(), x + width, paddingTop + 2 * radius)
            canvas.drawRoundRect(rect, radius, radius, paint)
            x += width + spacing
        }
    }
}
