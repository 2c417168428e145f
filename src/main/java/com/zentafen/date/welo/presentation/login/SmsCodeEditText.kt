/*
 * A code-entry widget that lays a row of maxInput underlined cells beneath an invisible,
 * digit-only EditText filling the same frame. Typing goes into the EditText, and its watcher
 * copies each character into the cell at the same index. The watcher also calls onListener with
 * whether the code is full. The constructors read maxInput and the colors from styled attributes,
 * then call postInvalidate, which builds the EditText and the cells and adds them as children.
 */
package com.zentafen.date.welo.presentation.login

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.children
import cc.zenlabex.common.util.CommonUtils
import com.zentafen.date.welo.R

class SmsCodeEditText : FrameLayout {

    /**
     * Number of cells and the input length limit; a change takes effect only when postInvalidate
     * rebuilds the views.
     */
    var maxInput = 6

    /**
     * Both color setters recolor existing cells with textColor. Before the cells exist,
     * applyTextColor returns early, and newly built cells start gray.
     */
    @ColorInt
    var color = Color.parseColor("#333333")
        set(value) {
            field = value
            applyTextColor()
        }

    @ColorInt
    var textColor = color
        set(value) {
            field = value
            applyTextColor()
        }

    /**
     * Reads the string of the hidden EditText; setting it fires the watcher, which refreshes the
     * cells and calls onListener.
     */
    var text: String
        get() = editText?.text.toString()
        set(value) {
            editText?.setText(value)
        }

    private var editText: EditText? = null
    private var codeContainer: LinearLayout? = null

    /**
     * Called on every text change, with true only when the length equals maxInput.
     */
    var onListener: (Boolean) -> Unit = {}

    constructor(context: Context) : super(context) {
        initAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initAttributes(attrs, defStyle)
    }

    private fun initAttributes(attrs: AttributeSet?, defStyle: Int) {
        // Attributes are read by index: 1 for maxInput, 0 for color and 2 for textColor, each
        // falling back to the current value.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmsCodeEditText, defStyle, 0)
        maxInput = typedArray.getInt(1, maxInput)
        color = typedArray.getColor(0, color)
        textColor = typedArray.getColor(2, textColor)
        postInvalidate()
    }

    // 重新创建隐藏的输入框和验证码格子
    override fun postInvalidate() {
        super.postInvalidate()
        // Zero text size, no background and no cursor keep the EditText invisible while it still
        // takes focus and key input; the length filter stops input at maxInput.
        editText = EditText(context).apply {
            layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            )
            textSize = 0F
            background = null
            isCursorVisible = false
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxInput))
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            requestFocus()
        }

        codeContainer = LinearLayout(context).apply {
            layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.HORIZONTAL
        }
        rebuildCodeViews()

        // Each call adds a new row and EditText. The row goes in first, so the EditText, added
        // last, sits on top of it in the frame and receives touches.
        editText?.let {
            CommonUtils.showKeyboard(it, context)
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                // Cells past the last typed index are cleared. For example, with maxInput 6 and
                // "123", lastIndex is 2, so cells 0–2 show the digits and cells 3–5 go blank.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    onListener(s.length == maxInput)
                    codeContainer!!.children.forEachIndexed { index, v ->
                        v as TextView
                        if (index > s.lastIndex) {
                            v.text = ""
                        } else {
                            v.text = s[index].toString()
                        }
                    }
                }
            })
            addView(codeContainer)
            addView(it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Hides the soft keyboard that postInvalidate opened when the widget leaves the window.
        editText?.let { CommonUtils.hideKeyboardForView(context, it) }
    }

    private fun applyTextColor() {
        (codeContainer ?: return).children.forEach {
            val current = it as TextView
            current.setTextColor(textColor)
            current.setBackgroundResource(R.drawable.shape_sms_underline)
        }
    }

    private fun createUnderlineView(): TextView {
        return TextView(context).apply {
            textSize = 25F
            paint.isFakeBoldText = true
            gravity = Gravity.CENTER
            setTextColor(Color.GRAY)
            setBackgroundResource(R.drawable.shape_sms_underline)

            val params = FrameLayout.LayoutParams(
                    dpToPx(43),
                    dpToPx(47)
            )
            // Each cell is 43×47 dp with 5 dp on both sides, so six cells need 6 × 53 = 318 dp of
            // width.
            params.marginEnd = dpToPx(5)
            params.marginStart = dpToPx(5)
            layoutParams = params
        }
    }

    private fun rebuildCodeViews() {
        // Clears the old cells before adding maxInput new ones.
        codeContainer?.removeAllViews()
        (0 until maxInput).forEach { codeContainer?.addView(createUnderlineView()) }
    }
}
