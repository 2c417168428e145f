/*
 * Applies text styles to one remembered character range of its own text and returns itself from
 * each call so calls can be chained. The range starts as the whole text, and markText replaces it
 * with the first case-insensitive match of a target. Every styling call then places its span on
 * that range through applySpan or applyStyleSpan. markText must come before the styling calls
 * meant for that substring, and the range stays in force until the next markText.
 */
package com.rentavik.architecture.spans

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface.BOLD
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

class SpanBuilder constructor(
        private val context: Context,
        text: CharSequence
) : SpannableString(text) {
    
    private val spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    /**
     * Holds at most one start/end pair, because init adds one and markText clears the list before
     * adding its single pair.
     */
    private val ranges = mutableListOf<Pair<Int, Int>>()

    init {
        ranges.add(Pair(0, text.length))
    }

    fun markText(target: String): SpanBuilder {
        ranges.clear()
        // indexOf returns -1 when the target is absent, so a 4-character miss stores (-1, 3).
        with(toString().indexOf(target, ignoreCase = true)) {
            ranges.add(Pair(this, this + target.length))
        }
        return this
    }

    fun underline(): SpanBuilder {
        applySpan(this, UnderlineSpan())
        return this
    }

    fun relativeSize(size: Float): SpanBuilder {
        applySpan(this, RelativeSizeSpan(size))
        return this
    }

    fun bold(): SpanBuilder {
        applyStyleSpan(this, BOLD)
        return this
    }

    private fun applyStyleSpan(target: SpanBuilder, style: Int): SpanBuilder = target.apply {
        ranges.forEach {
            // A start below zero is set to 0, so the stored (-1, 3) is styled as 0 to 3; a new
            // StyleSpan is made for each range.
            target.setSpan(StyleSpan(style), if (it.first < 0) 0 else it.first, it.second, spanFlags)
        }
    }

    fun applySpan(target: SpanBuilder, span: Any): SpanBuilder = target.apply {
        ranges.forEach {
            // The same span object is passed for every range.
            target.setSpan(span, if (it.first < 0) 0 else it.first, it.second, spanFlags)
        }
    }

    fun foregroundColor(@ColorRes color: Int): SpanBuilder {
        applySpan(this, ForegroundColorSpan(ContextCompat.getColor(context, color)))
        return this
    }

    fun clickable(textView: TextView, span: ClickableSpan): SpanBuilder {
        applySpan(this, span)
        // A transparent highlight color and LinkMovementMethod are set on the TextView so that
        // taps on the ClickableSpan are delivered to it.
        with(textView) {
            highlightColor = Color.TRANSPARENT
            movementMethod = LinkMovementMethod.getInstance()
        }
        return this
    }

}
