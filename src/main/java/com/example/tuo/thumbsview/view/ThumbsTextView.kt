/*
 * Draws an integer counter and rolls its changing digits when the value steps. On each draw,
 * advanceTexts compares count with count + step and splits them into a shared prefix and the
 * differing suffixes. drawTexts then places the old suffix at the vertical center and the new one
 * a line below, both shifted by yOffset. startAnimation animates yOffset, which slides the two
 * lines, and moves count by step.
 */
package com.example.tuo.thumbsview.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.zentafen.date.welo.R

class ThumbsTextView @JvmOverloads constructor(
        mContext: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : View(mContext, attrs, defStyleAttr) {


    /**
     * advanceTexts always pairs this value with count + step, so setCount and startAnimation
     * change both lines.
     */
    private var count: Int = 0

    fun setCount(count: Int) {
        this.count = count
        invalidate()
    }

    private var firstTextX: Float = 0f

    private lateinit var paint: Paint
    /**
     * Index 0 holds the unchanged prefix, 1 the old suffix and 2 the new suffix; advanceTexts
     * rewrites them before each draw.
     */
    private var texts: Array<String> = arrayOf("", "", "")

    private val minWidth = dpToPx(60f)
    /**
     * onMeasure replaces this 70dp start value with the font's line height.
     */
    private var minHeight = dpToPx(70f)

    // text font size
    private var textSize: Float = 0f

    /**
     * This is the gap from the first line's baseline to the second's. It is set only in drawTexts,
     * so until the first draw it is 0 and startAnimation animates an empty range.
     */
    private var centerY: Float = 0f
    private var firstColor: Int = 0
    private var secondColor: Int = 0
    private var spacing: Float = 0.toFloat()
    private var step: Int = 0
    private var halfTextHeight: Float = 0.toFloat()

    /**
     * 0 draws whole numbers, 1 draws prefix plus suffixes, and any other value draws nothing.
     */
    private var mode: Int = 0
    private var increasing = false

    // animated by name through ObjectAnimator, so the accessors stay public
    var yOffset: Float = 0f
        set(value) {
            field = value
            invalidate()
        }


    init {
        var a = mContext.obtainStyledAttributes(attrs, R.styleable.ThumbsTextView, defStyleAttr, 0)
        count = a.getInteger(R.styleable.ThumbsTextView_count, 0)
        textSize = spToPx(a.getFloat(R.styleable.ThumbsTextView_text_size, 16f))
        firstColor = a.getColor(R.styleable.ThumbsTextView_first_color, Color.GRAY)
        secondColor = a.getColor(R.styleable.ThumbsTextView_second_color, Color.GRAY)
        // Read as a plain float and used directly as pixels; only the default is converted from
        // dp.
        spacing = a.getFloat(R.styleable.ThumbsTextView_spacing, dpToPx(3f))
        step = a.getInteger(R.styleable.ThumbsTextView_step, 1)
        mode = a.getInt(R.styleable.ThumbsTextView_strategy, 1)
        increasing = a.getBoolean(R.styleable.ThumbsTextView_increasing, false)
        a.recycle()

        paint = Paint()
        paint.textSize = textSize
        paint.typeface = Typeface.DEFAULT_BOLD

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        refreshTexts()
        drawTexts(canvas)

    }

    private fun drawTexts(canvas: Canvas) {
        val fontMetrics = paint.fontMetrics
        // This is the baseline that centers text vertically. With top -30 and bottom 8 in a 100 px
        // view, h = 50 - (-15 + 4) = 61.
        val h = height / 2 - (fontMetrics.top / 2 + fontMetrics.bottom / 2)

        halfTextHeight = (fontMetrics.bottom - fontMetrics.top) / 2
        // The second line sits centerY below h, so a yOffset of -centerY puts the new text exactly
        // where the old one was.
        centerY = height / 2 + halfTextHeight

        if (mode == 0) {
            paint.color = secondColor
            canvas.drawText(texts[1], width / 2f - measureTextWidth(texts[1]), h + yOffset, paint)
            canvas.drawText(texts[2], width / 2f - measureTextWidth(texts[2]), h + height / 2 + halfTextHeight + yOffset, paint)

        } else if (mode == 1) {
            // measureTextWidth returns half a width, hence the doubling. The prefix, spacing and
            // suffix are centered as one run, and both suffixes share one x.
            firstTextX = width / 2f - (2 * measureTextWidth(texts[0]) + spacing + 2 * measureTextWidth(texts[1])) / 2
            paint.color = firstColor
            canvas.drawText(texts[0], firstTextX, h, paint)
            paint.color = secondColor
            canvas.drawText(texts[1], firstTextX + 2 * measureTextWidth(texts[0]) + spacing, h + yOffset, paint)
            canvas.drawText(texts[2],
                    firstTextX + 2 * measureTextWidth(texts[0]) + spacing, h + height / 2 + halfTextHeight + yOffset, paint)
        }

    }

    private fun measureTextMetrics() {
        val fontMetrics = paint.fontMetrics
        minHeight = fontMetrics.bottom - fontMetrics.top
    }

    private fun refreshTexts() {
        advanceTexts(step)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureTextMetrics()
        val height = measureHeight(heightMeasureSpec)
        val width = measureWidth(widthMeasureSpec)
        setMeasuredDimension(width, height)
    }

    private fun measureWidth(widthMeasureSpec: Int): Int {
        val mode = MeasureSpec.getMode(widthMeasureSpec)
        val size = MeasureSpec.getSize(widthMeasureSpec)
        return when (mode) {
            // An exact size is never allowed to go below the 60dp minimum.
            MeasureSpec.AT_MOST, MeasureSpec.UNSPECIFIED -> minWidth.toInt()
            MeasureSpec.EXACTLY -> Math.max(minWidth.toInt(), size)
            else -> minWidth.toInt()
        }
    }

    private fun measureHeight(heightMeasureSpec: Int): Int {
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        val size = MeasureSpec.getSize(heightMeasureSpec)
        return when (mode) {
            MeasureSpec.AT_MOST, MeasureSpec.UNSPECIFIED -> minHeight.toInt()
            MeasureSpec.EXACTLY -> Math.max(minHeight.toInt(), size)
            else -> minHeight.toInt()
        }
    }

    /**
     * dp to px
     *
     * @param dp dp value
     * @return px value
     */
    private fun dpToPx(dp: Float): Float {
        val scale = context.resources.displayMetrics.density
        return dp * scale + 0.5f
    }

    /**
     * sp to px
     *
     * @param sp sp value
     * @return px value
     */
    private fun spToPx(sp: Float): Float {
        val scale = context.resources.displayMetrics.scaledDensity
        return sp * scale + 0.5f
    }

    private fun measureTextWidth(text: String): Float {
        val textRect = Rect()
        paint!!.getTextBounds(text, 0, text.length, textRect)
        // Tight glyph bounds are halved so callers can subtract the result from a center x.
        return (textRect.right - textRect.left).toFloat() / 2
    }

    private fun advanceTexts(value: Int) {
        val before = count.toString()
        val after = (count + value).toString()

        val lenBefore = before.length
        val lenAfter = after.length

        // An equal digit count in mode 0 switches the view to prefix mode for this draw and later
        // ones.
        if (mode == 0 && lenBefore == lenAfter) {
            mode = 1
        }

        if (mode == 0) {
            texts[0] = ""
            texts[1] = before
            texts[2] = after
        } else {
            if (lenBefore == lenAfter) {
                // This finds the first differing digit. For 11 to 12, that gives prefix "1", old
                // "1" and new "2"; for 19 to 20 the digits differ at index 0, so no prefix is
                // kept. If no digit differs, the texts keep their earlier values.
                for (i in 0 until lenBefore) {
                    val cb = before[i]
                    val ca = after[i]
                    if (cb != ca) {
                        if (i == 0) {
                            texts[0] = ""
                        } else {
                            texts[0] = after.substring(0, i)
                        }
                        texts[1] = before.substring(i)
                        texts[2] = after.substring(i)
                        break
                    }
                }
            } else {
                // A change in digit count, such as 99 to 100, draws whole numbers and falls back
                // to mode 0.
                texts[0] = ""
                texts[1] = before
                texts[2] = after
                mode = 0
            }
        }

    }

    fun startAnimation() {
        if (increasing) {
            // The lines slide up so the second line rises into place. count changes right after
            // start, not when the animation ends.
            val animator = ObjectAnimator.ofFloat(this, "yOffset", 0f, -centerY)
            animator.duration = 500
            animator.start()

            count += step
        } else {
            // After count -= step, the second line holds the previous value; it starts in place
            // and slides down to reveal the new count.
            val animator = ObjectAnimator.ofFloat(this, "yOffset", -centerY, 0f)
            animator.duration = 500
            animator.start()

            count -= step
        }
    }

}
