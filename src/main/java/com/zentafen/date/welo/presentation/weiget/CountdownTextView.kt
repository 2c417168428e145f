/*
 * Shows a four-character time string in four single-character views. Every constructor inflates
 * the layout, and setTimesData then fills the two minute slots and the two second slots.
 */
package com.zentafen.date.welo.presentation.weiget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.zentafen.date.welo.R

class CountdownTextView : FrameLayout {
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
        inflate(context, R.layout.layout_countdown_text, this)
    }

    /**
     * Characters map by index, so "0905" puts 0 and 9 in the minute slots and 0 and 5 in the
     * second slots. With fewer than four characters the index error is swallowed, so earlier slots
     * update and later ones keep their old text. Characters past the fourth are ignored.
     */
    fun setTimesData(timesMMSS:String){
        var cChars = timesMMSS.toCharArray()

        try {
            findViewById<TextView>(R.id.tv_minute1).apply {
                text = cChars[0].toString()
            }

            findViewById<TextView>(R.id.tv_minute2).apply {
                text = cChars[1].toString()
            }

            findViewById<TextView>(R.id.tv_second1).apply {
                text = cChars[2].toString()
            }

            findViewById<TextView>(R.id.tv_second2).apply {
                text = cChars[3].toString()
            }
        }catch (e:Exception){}

    }
}
