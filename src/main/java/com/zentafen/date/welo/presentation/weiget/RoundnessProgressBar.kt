package com.zentafen.date.welo.presentation.weiget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zentafen.date.welo.R

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max (the free rose
 * countdown in the lobby).
 */
class RoundnessProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val stroke = 3f * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = Color.argb(80, 255, 255, 255)
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
        color = ContextCompat.getColor(context, R.color.colorPrimary)
    }
    private val oval = RectF()
    private var progress = 0

    var max: Int = 100
        set(value) {
            field = value
            invalidate()
        }

    fun setProgress(progress: Int) {
        this.progress = progress.coerceIn(0, maxOf(max, 0))
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        oval.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        if (max > 0) canvas.drawArc(oval, -90f, 360f * progress / max, false, progressPaint)
    }
}
