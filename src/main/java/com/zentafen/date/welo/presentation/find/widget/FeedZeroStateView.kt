/*
 * A ConstraintLayout that shows feed states when no cards are shown: a scanning radar, a prompt to
 * change settings, or a network error. It hides itself once inflation finishes, and each show
 * method makes it visible again with one group of children. The retry button switches to the radar
 * and then calls onCardsChanged. The settings button only calls onCardsReset, and stopRadar stops
 * the scan and hides the whole view.
 */
package com.zentafen.date.welo.presentation.find.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.zentafen.date.welo.R
import com.zentafen.date.welo.presentation.square.widget.ScanPersonView
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.weloapps.protocol.UserInfo
import timber.log.Timber

class FeedZeroStateView : ConstraintLayout {

    /**
     * May be null; clicks then only change what this view shows.
     */
    var btnClickListener: CardActionCallback? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Children are looked up here because findViewById only finds them once inflation has
     * finished.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    private fun initViews() {
        Timber.d("initView" + ArchUtils.getInstance().getInfo(null))
        visibility = View.GONE
        // The radar is shown before the callback runs, so the user sees the scan while the host
        // reloads.
        findViewById<Button>(R.id.btn_feed_zero_state_retry).setOnClickListener {
            showRadar()
            btnClickListener?.onCardsChanged()
        }
        findViewById<Button>(R.id.btn_feed_zero_state_settings).setOnClickListener {
            btnClickListener?.onCardsReset()
        }
    }

    fun set(userInfo: UserInfo?) {
    }

    /**
     * Also hides the whole view, so it serves as the exit from every state.
     */
    fun stopRadar() {
        findViewById<ScanPersonView>(R.id.view_feed_zero_state_radar).stopScan()
        visibility = View.GONE
    }

    /**
     * Same layout as showRadar with the radar still scanning, except that the settings text and
     * button replace the finding text.
     */
    fun showSettingsPrompt() {
        visibility = View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.layout_feed_zero_state_networ).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layout_feed_zero_state_radar).visibility = View.VISIBLE
        findViewById<ScanPersonView>(R.id.view_feed_zero_state_radar).start2()
        findViewById<TextView>(R.id.tv_feed_zero_state_finding).visibility = View.GONE
        findViewById<TextView>(R.id.tv_feed_zero_state_settings).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_feed_zero_state_settings).visibility = View.VISIBLE
    }

    fun showNetworkError() {
        visibility = View.VISIBLE
        // Stops the scan before hiding the radar layout, so no animation keeps running while it is
        // hidden.
        findViewById<ScanPersonView>(R.id.view_feed_zero_state_radar).stopScan()
        findViewById<ConstraintLayout>(R.id.layout_feed_zero_state_radar).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.layout_feed_zero_state_networ).visibility =
            View.VISIBLE
    }

    /**
     * Hides the network error group and the settings prompt, then starts the scan under the
     * finding text.
     */
    fun showRadar() {
        Timber.d("showRadar" + ArchUtils.getInstance().getInfo(null))
        visibility = View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.layout_feed_zero_state_networ).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layout_feed_zero_state_radar).visibility = View.VISIBLE
        findViewById<ScanPersonView>(R.id.view_feed_zero_state_radar).start2()
        findViewById<TextView>(R.id.tv_feed_zero_state_finding).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_feed_zero_state_settings).visibility = View.GONE
        findViewById<Button>(R.id.btn_feed_zero_state_settings).visibility = View.GONE
    }
}
