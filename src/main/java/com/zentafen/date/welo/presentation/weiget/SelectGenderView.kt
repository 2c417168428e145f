/*
 * Provides a three-way selector whose options are identified by codes 1, 2 and 3, tied to the
 * male, female and both views. A tap marks one option's background and line views as selected and
 * reports its code to the single registered listener. selectGender applies the same marking from a
 * code without notifying anyone. The remaining setters restyle backgrounds, lines, text and price
 * labels and leave the selection state alone.
 */
package com.zentafen.date.welo.presentation.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.zentafen.date.welo.R

class SelectGenderView : FrameLayout {
    interface GenderSelectListener {
        fun onGenderSelected(position: Int)
    }

    /**
     * Holds one listener, and a later registration replaces it. Taps before any registration still
     * update the selection but report nothing.
     */
    private var listener: GenderSelectListener? = null


    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        inflate(context, R.layout.layout_gender, this)

        setClickListeners()
    }

    /**
     * Codes 1, 2 and 3 select male, female and both, and any other value leaves the current
     * selection unchanged. The listener is not called, so a programmatic selection does not echo
     * back.
     */
    fun selectGender(gender: Int) {
        when (gender) {
            1 -> setGenderSelected(false, true, false)
            2 -> setGenderSelected(false, false, true)
            3 -> setGenderSelected(true, false, false)
        }
    }

    fun setGenderTextColor(color: Int) {
        findViewById<TextView>(R.id.tv_both).apply {
            setTextColor(color)
        }
        findViewById<TextView>(R.id.tv_male).apply {
            setTextColor(color)
        }
        findViewById<TextView>(R.id.tv_female).apply {
            setTextColor(color)
        }
    }

    /**
     * Uses the same codes as selectGender: for 2, tv_female gets colorSelect and the other two get
     * colorUnSelect. Any other code changes no colours. It does not read the current selection, so
     * callers must pass the code that matches it.
     */
    fun setGenderTextColors(selectPosition: Int, colorSelect: Int, colorUnSelect: Int) {
        when (selectPosition) {
            1 -> {
                findViewById<TextView>(R.id.tv_both).apply {
                    setTextColor(colorUnSelect)
                }
                findViewById<TextView>(R.id.tv_male).apply {
                    setTextColor(colorSelect)
                }
                findViewById<TextView>(R.id.tv_female).apply {
                    setTextColor(colorUnSelect)
                }
            }

            2 -> {
                findViewById<TextView>(R.id.tv_both).apply {
                    setTextColor(colorUnSelect)
                }
                findViewById<TextView>(R.id.tv_male).apply {
                    setTextColor(colorUnSelect)
                }
                findViewById<TextView>(R.id.tv_female).apply {
                    setTextColor(colorSelect)
                }
            }

            3 -> {
                findViewById<TextView>(R.id.tv_both).apply {
                    setTextColor(colorSelect)
                }
                findViewById<TextView>(R.id.tv_male).apply {
                    setTextColor(colorUnSelect)
                }
                findViewById<TextView>(R.id.tv_female).apply {
                    setTextColor(colorUnSelect)
                }
            }
        }
    }


    /**
     * Sets the same drawable on all three line views. The selected state set by setGenderSelected
     * is what lets a state-list drawable show which line is active.
     */
    fun setLineSelectBg(@DrawableRes res: Int) {

        findViewById<View>(R.id.line_both).apply {
            setBackgroundResource(res)
        }

        findViewById<View>(R.id.line_male).apply {
            setBackgroundResource(res)
        }

        findViewById<View>(R.id.line_female).apply {
            setBackgroundResource(res)
        }
    }

    /**
     * Sets only the male and female price labels. tv_both_price keeps its text, even though
     * setPriceTextColor recolours all three.
     */
    fun setPriceText(tv:CharSequence) {
        findViewById<TextView>(R.id.tv_male_price).apply {
            text = tv
        }

        findViewById<TextView>(R.id.tv_female_price).apply {
            text = tv
        }
    }

    fun setPriceTextColor(color:Int) {
        findViewById<TextView>(R.id.tv_both_price).apply {
            setTextColor(color)
        }

        findViewById<TextView>(R.id.tv_male_price).apply {
            setTextColor(color)
        }

        findViewById<TextView>(R.id.tv_female_price).apply {
            setTextColor(color)
        }
    }

    fun setSelectGenderLisener(lisener: GenderSelectListener) {
        this.listener = lisener
    }

    fun setSingleSelectBg(@DrawableRes res: Int) {
        findViewById<View>(R.id.bg_both).apply {
            setBackgroundResource(res)
        }
        findViewById<View>(R.id.bg_male).apply {
            setBackgroundResource(res)
        }
        findViewById<View>(R.id.bg_female).apply {
            setBackgroundResource(res)
        }
    }

    /**
     * Each tap updates the selected flags before calling the listener, so a listener that reads
     * the views sees the new state. The codes are both 3, male 1 and female 2.
     */
    fun setClickListeners() {
        findViewById<View>(R.id.bg_both).setOnClickListener {
            setGenderSelected(true, false, false)
            listener?.onGenderSelected(3 )
        }

        findViewById<View>(R.id.bg_male).setOnClickListener {
            setGenderSelected(false, true, false)
            listener?.onGenderSelected(1 )
        }

        findViewById<View>(R.id.bg_female).setOnClickListener {
            setGenderSelected(false, false, true)
            listener?.onGenderSelected(2 )
        }
    }

    /**
     * Every call in this class passes exactly one true argument, so exactly one option is marked
     * selected. Each option's background and line always share the same state.
     */
    private fun setGenderSelected(isAll: Boolean, isMale: Boolean, isFemale: Boolean) {
        findViewById<View>(R.id.bg_both).apply {
            isSelected = isAll
        }
        findViewById<View>(R.id.bg_female).apply {
            isSelected = isFemale
        }
        findViewById<View>(R.id.bg_male).apply {
            isSelected = isMale
        }

        findViewById<View>(R.id.line_both).apply {
            isSelected = isAll
        }

        findViewById<View>(R.id.line_male).apply {
            isSelected = isMale
        }

        findViewById<View>(R.id.line_female).apply {
            isSelected = isFemale
        }
    }
}
