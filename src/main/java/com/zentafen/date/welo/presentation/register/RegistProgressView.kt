/*
 * Draws a single filled bar whose measured width is the available width divided into fifths and
 * multiplied by the progress attribute. The init block reads colour, stroke width, progress and
 * bar height from styled attributes by position and builds the paint once. onMeasure sets the
 * width, and onDraw fills a rectangle across that measured width.
 */
package com.zentafen.date.welo.presentation.register

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.zentafen.date.welo.R

class RegistProgressView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : View(context, attrs, defStyleAttr) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    private lateinit var mPaint: Paint

    private val color: Int//进度色

    private val strokeWidth: Int

    private var progress: Int//进度

    private val barHeight: Int//条高



    init {
        // Attributes are read by index into the styleable array, so these indices must match the
        // attribute order declared for it.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.mProgressViewl)

        color = typedArray.getColor(4, Color.RED)

        typedArray.getColor(7, Color.RED)
        typedArray.getColor(0, Color.RED)
        typedArray.getColor(5, Color.RED)

        // Sets the number of fifths of the width the bar covers.
        progress =
            typedArray.getInteger(3, 0)

        strokeWidth = dpToPx(
            typedArray.getDimension(6, 0f))


        dpToPx(
            typedArray.getDimension(1, 1f))

        barHeight = dpToPx(
            typedArray.getDimension(2, 5f))

        typedArray.recycle()

        initPaint()
    }

    /**
     * With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so this only truncates it
     * to Int.
     */
    private fun dpToPx(dpValue: Float): Int {
        val per = resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, dpValue, per).toInt()
    }

    private fun <T : Any> getSpecSize(measureSpec: Int): Int {
        val size = MeasureSpec.getSize(measureSpec)

        return size
    }

    private fun initPaint() {

        mPaint = Paint()

        mPaint.isAntiAlias = true

        mPaint.textAlign = Paint.Align.LEFT

        mPaint.color = this.color

        mPaint.strokeWidth = strokeWidth.toFloat()
    }

    private fun computeWidth(measureSpec: Int): Int {
        // Divides before multiplying, so 1003 px at progress 3 gives 1003 / 5 = 200, then 600.
        return MeasureSpec.getSize(measureSpec) / 5 * progress
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //画条
        canvas.drawRect(0f, 10f, measuredWidth.toFloat(), barHeight.toFloat(), mPaint)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = computeWidth(widthMeasureSpec)

        setMeasuredDimension(width, getSpecSize<Int>(heightMeasureSpec))

    }
}
