package com.zentafen.date.welo.presentation.weiget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Card number field: shows the digits in groups of four separated by spaces and reports each change.
 */
class SpaceEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    fun interface TextChangeListener {
        fun onTextChanged(text: String?)
    }

    private var textChangeListener: TextChangeListener? = null
    private var formatting = false

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (formatting || s == null) return
                val grouped = s.toString().replace(" ", "").chunked(4).joinToString(" ")
                if (grouped != s.toString()) {
                    formatting = true
                    s.replace(0, s.length, grouped)
                    formatting = false
                }
                textChangeListener?.onTextChanged(s.toString())
            }
        })
    }

    fun setTextChangeListener(listener: TextChangeListener) {
        textChangeListener = listener
    }
}
