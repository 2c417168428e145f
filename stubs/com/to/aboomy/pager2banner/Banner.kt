// Stand-in for the pager banner library com.to.aboomy:pager2banner (Banner), which no registry
// serves. A RelativeLayout around a ViewPager2 that turns its pages on a timer and hosts an
// IndicatorView, with the members the app calls.
package com.to.aboomy.pager2banner

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    val viewPager2 = ViewPager2(context)
    private var indicator: IndicatorView? = null
    private var outerPageChangeListener: ViewPager2.OnPageChangeCallback? = null
    private var autoPlay = true
    private var autoTurningTime = 3000L
    private var pagerScrollDuration = 800L
    private var turning = false

    private val turnTask = object : Runnable {
        override fun run() {
            val count = viewPager2.adapter?.itemCount ?: 0
            if (!autoPlay || count <= 1) return
            viewPager2.setCurrentItem((viewPager2.currentItem + 1) % count, true)
            postDelayed(this, autoTurningTime)
        }
    }

    init {
        addView(viewPager2, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                outerPageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                indicator?.setCurrentPosition(position)
                outerPageChangeListener?.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                outerPageChangeListener?.onPageScrollStateChanged(state)
            }
        })
    }

    fun setAutoPlay(autoPlay: Boolean): Banner {
        this.autoPlay = autoPlay
        if (autoPlay) startTurning() else stopTurning()
        return this
    }

    fun setIndicator(indicator: IndicatorView): Banner {
        this.indicator?.let { removeView(it) }
        this.indicator = indicator
        addView(indicator, indicator.params ?: LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        indicator.setCount(viewPager2.adapter?.itemCount ?: 0, viewPager2.currentItem)
        return this
    }

    fun setOrientation(orientation: Int): Banner {
        viewPager2.orientation = orientation
        return this
    }

    fun setAutoTurningTime(millis: Long): Banner {
        autoTurningTime = millis
        return this
    }

    /** Kept for the caller; the platform's smooth scroll decides how long a page turn takes. */
    fun setPagerScrollDuration(millis: Long): Banner {
        pagerScrollDuration = millis
        return this
    }

    fun setOuterPageChangeListener(listener: ViewPager2.OnPageChangeCallback?): Banner {
        outerPageChangeListener = listener
        return this
    }

    @JvmOverloads
    fun setAdapter(adapter: RecyclerView.Adapter<*>, startPosition: Int = 0): Banner {
        viewPager2.adapter = adapter
        viewPager2.setCurrentItem(startPosition, false)
        indicator?.setCount(adapter.itemCount, startPosition)
        startTurning()
        return this
    }

    fun getAdapter(): RecyclerView.Adapter<*>? = viewPager2.adapter

    fun getCurrentPager(): Int = viewPager2.currentItem

    fun startTurning() {
        stopTurning()
        if (autoPlay) {
            turning = true
            postDelayed(turnTask, autoTurningTime)
        }
    }

    fun stopTurning() {
        turning = false
        removeCallbacks(turnTask)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoPlay) startTurning()
    }

    override fun onDetachedFromWindow() {
        stopTurning()
        super.onDetachedFromWindow()
    }
}
