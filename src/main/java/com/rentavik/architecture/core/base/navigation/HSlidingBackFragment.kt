/*
 * Optionally wraps a fragment's content in a horizontal sliding pane with a layout shown beneath
 * it. Sliding is used only when both a flag and a layout id are set; otherwise onCreateView
 * returns createContentView's result directly. Pane callbacks arrive through slideListener and
 * reach the open onPanel* methods. Those methods forward to paneSlideListener and dim the
 * background as the pane moves. closePane dismisses by opening the pane, or calls onPanelClosed
 * directly when there is no pane.
 */
package com.rentavik.architecture.core.base.navigation

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

open class HSlidingBackFragment : BaseFragment(), HSlidingPaneLayout.PanelSlideListener {
    private var slidingPanel: HSlidingPaneLayout? = null
    private var paneSlideListener: HSlidingPaneLayout.PanelSlideListener? = null
    /**
     * Together with contentViewId, this decides in onCreateView whether a sliding pane is built,
     * so it must be set before the view is created.
     */
    private var slideEnable = false
    private var backgroundView: View? = null
    /**
     * -1 means no background layout; shouldUseSlidingLayout requires a value above 0.
     */
    private var contentViewId = -1
    fun setDragEnabled(enable: Boolean) {
        // Does nothing until onCreateView has built the pane.
        slidingPanel?.setDragable(enable)
    }

    fun setContentLayoutId(@LayoutRes id: Int) {
        contentViewId = id
    }

    fun setSlidingEnabled(enable: Boolean) {
        slideEnable = enable
    }

    fun closePane() {
        if (slidingPanel != null) {
            // Resets the pane and re-enables dragging before openPane, so the dismissing slide can
            // run even if dragging had been disabled.
            slidingPanel?.resetPane()
            setDragEnabled(true)
            slidingPanel?.openPane()
        } else {
            // With no pane there is nothing to animate, so the closed callback runs at once and
            // subclass close handling still takes place.
            onPanelClosed(null)
        }
    }

    fun createContentView(
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Always returns null here. The sliding branch then adds only the background layout, and
        // the plain branch returns a null view.
        return null
    }

    fun shouldUseSlidingLayout(): Boolean {
        return slideEnable && contentViewId > 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val parentContainer: ViewGroup?
        if (shouldUseSlidingLayout()) {
            slidingPanel = HSlidingPaneLayout(requireActivity())
            slidingPanel?.let {
                it.setPanelSlideListener(slideListener)
                // 0 is a fully transparent colour, so the pane adds no fade of its own; dimming
                // comes from onPanelSlide.
                it.setSliderFadeColor(0)
                backgroundView = View.inflate(requireActivity(), contentViewId, null)
                val contentParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // The background is added first so that the sliding view, added second, sits above
                // it and is the one dragged.
                it.addView(backgroundView, contentParams)
                val slidingView = createContentView(container, savedInstanceState)
                if (slidingView != null) {
                    it.addView(slidingView, contentParams)
                    it.setDragView(slidingView)
                }
            }
            // The pane is returned inside a FrameLayout rather than on its own.
            parentContainer = FrameLayout(requireActivity())
            parentContainer.addView(slidingPanel)
        } else {
            return createContentView(container, savedInstanceState)
        }
        return parentContainer
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops references tied to the destroyed view; onPanelSlide then skips the background
        // update.
        backgroundView = null
        paneSlideListener = null
    }

    /**
     * Routes the layout's closed event to onPanelOpened and its opened event to onPanelClosed.
     * This matches closePane, which calls openPane to dismiss.
     */
    private val slideListener: HSlidingPaneLayout.PanelSlideListener = object : HSlidingPaneLayout.PanelSlideListener {
        override fun onPanelClosed(panel: View) {
            this@HSlidingBackFragment.onPanelOpened(panel)
        }

        override fun onPanelOpened(panel: View) {
            this@HSlidingBackFragment.onPanelClosed(panel)
        }

        override fun onPanelSlide(panel: View, slideOffset: Float) {
            this@HSlidingBackFragment.onPanelSlide(panel, slideOffset)
        }
    }

    override fun onPanelClosed(panel: View?) {
        paneSlideListener?.onPanelClosed(panel)
    }

    override fun onPanelOpened(panel: View?) {
        paneSlideListener?.onPanelOpened(panel)
    }

    override fun onPanelSlide(panel: View?, slideOffset: Float) {
        paneSlideListener?.onPanelSlide(panel, slideOffset)
        // Alpha is 150·(1−offset) over black: offset 0 gives 150, 0.5 gives 75, and 1 gives 0, so
        // the dim fades out as the pane slides open.
        backgroundView?.setBackgroundColor(Color.argb((150 * (1 - slideOffset)).toInt(), 0, 0, 0))
    }
}
