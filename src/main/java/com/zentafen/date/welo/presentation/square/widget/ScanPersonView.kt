/*
 * Draws a rotating radar bitmap with a portrait in its centre. A CountDownTimer started by start2
 * adds one degree to rotation every tick and invalidates the view. onDraw rotates the canvas by
 * that angle to draw the radar, then turns it back before drawing the portrait. The portrait is
 * loaded by Glide from the URL in WeloUserinfoDB, and the bundled default image stands in until it
 * arrives; stopScan cancels the timer.
 */
package com.zentafen.date.welo.presentation.square.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.bumptech.glide.Glide
import re.vilo.framework.utils.BitmapUtil

class ScanPersonView : View {

    private var scanTimer: CountDownTimer? = null
    private var iconPadding: Int = 0
    var src = Rect()
    var icon = Rect()
    /**
     * With Long.MAX_VALUE as the total, the timer in practice never finishes, so rotation runs
     * until stopScan or another startScan cancels it.
     */
    private val maxDuration = Long.MAX_VALUE
    /**
     * At 20 ms per degree, one full turn takes 360 × 20 = 7200 ms.
     */
    private val tickInterval: Long = 20
    private var paint: Paint? = null

    private var rotation = 0


    private fun startScan(target: ScanPersonView) {

        // Cancelling first stops repeated calls from running two timers that would both advance
        // rotation.
        scanTimer?.cancel()
        scanTimer = object : CountDownTimer(maxDuration, tickInterval) {

            override fun onTick(millisUntilFinished: Long) {
                rotation++
                target.invalidate()
                // invalidate only schedules a redraw, so resetting here means onDraw sees 0 rather
                // than 360.
                if (rotation == 360) {
                    rotation  = 0
                }
            }

            override fun onFinish() {
            }
        }.start()
    }

    private var radarBitmap: Bitmap? = null
    private var defaultBitmap: Bitmap? = null
    private var portraitBitmap: Bitmap? = null

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // 1 is Paint.ANTI_ALIAS_FLAG, which smooths the scaled bitmaps.
        this.paint = Paint(1)
        this.radarBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.radar)
        this.defaultBitmap =
            BitmapFactory.decodeResource(context.resources, R.mipmap.icon_default_portrait)
        var portraitUrl = WeloUserinfoDB.create().portraitUrl
        // TextUtils.isEmpty treats null and empty alike, so a missing portrait URL falls back to
        // the default portrait URL.
        if (TextUtils.isEmpty(portraitUrl))
            portraitUrl = WeloUserinfoDB.create().userDefaultPortrait
        // If both URLs are empty, no request is made and onDraw keeps drawing defaultBitmap.
        if (portraitUrl.isNotEmpty())
            Glide.with(context)
                .asBitmap()
                .load(portraitUrl)
                .into(object : CustomTarget<Bitmap>(256, 256) {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        portraitBitmap = resource
                        // The result of BitmapUtil.toCircle replaces the bitmap assigned just
                        // above, and it is what onDraw draws.
                        this@ScanPersonView.portraitBitmap = BitmapUtil.toCircle(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
    }

    fun stopScan(){
        scanTimer?.cancel()
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The pivot (width/2, width/2) and src spanning 0..width on both axes assume a square
        // drawing area.
        canvas.rotate(rotation.toFloat(), width.toFloat() / 2, width.toFloat() / 2)
        radarBitmap?.run {
            canvas.drawBitmap(this, null, src, paint)
        }
        canvas.rotate(-rotation.toFloat(), width.toFloat() / 2, width.toFloat() / 2)
        // icon is the centre quarter grown by iconPadding on each side; for width 400 and padding
        // 0 it spans 150..250 on both axes.
        icon.left = width * 3 / 8 - iconPadding
        icon.top = width * 3 / 8 - iconPadding
        icon.right = width / 2 + width / 8 + iconPadding
        icon.bottom = width / 2 + width / 8 + iconPadding
        portraitBitmap?.run {
            canvas.drawBitmap(this, null, icon, paint)
        } ?: kotlin.run {
            defaultBitmap?.run {
                canvas.drawBitmap(this, null, icon, paint)
            }
        }
    }

    /**
     * w and h are both cut to the smaller side before reaching super, while src is set from width;
     * for example, 400x300 passes 300x300 to super.
     */
    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        var w = w
        var h = h
        // 防止组件被拉伸
        w = if (w > h) {
            h
        } else if (h > w) {
            w
        } else {
            w
        }
        h = w
        src.top = 0
        src.left = 0
        src.right = width
        src.bottom = width
        super.onSizeChanged(w, h, oldW, oldH)
    }

    fun start2() {
        startScan(this)
    }

}
