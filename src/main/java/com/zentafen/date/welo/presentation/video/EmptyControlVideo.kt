/*
 * A GSY video player variant with its own layout and a Glide-loaded cover image, and with touch
 * seeking, volume and brightness turned off. At init the cover layout is made visible while the
 * player is idle or errored. The surface callbacks here hide it once rendering starts.
 * setViewShowState ignores every other request to hide it, so only those callbacks take it down.
 * loadCover depends on init having run, since it draws into the thumbImage view that init looks
 * up.
 */
package com.zentafen.date.welo.presentation.video

import android.content.Context
import android.util.AttributeSet
import android.view.Surface
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zentafen.date.welo.R
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class EmptyControlVideo : StandardGSYVideoPlayer {

    // 原urL
    var mCoverOriginUrl: String = ""

    var mDefaultRes: Int = 0

    // 封面View
    var mCoverImage: ImageView? = null


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag)


    /**
     * The base player inflates this layout, which must contain a view with id thumbImage for init
     * and loadCover to find.
     */
    override fun getLayoutId(): Int {
        return R.layout.empty_control_video
    }

    // 加载封面
    fun loadCover(url: String, defaultRes: Int, senior: Boolean) {
        mCoverOriginUrl = url
        mDefaultRes = defaultRes
        // frame(1000000) asks Glide for the frame at one second (the value is in microseconds), so
        // a video URL gives a still image. senior only adds centerCrop, and defaultRes is both
        // placeholder and error image.
        Glide.with(context.applicationContext)
            .applyDefaultRequestOptions(if (senior) RequestOptions().frame(1000000).placeholder(defaultRes).centerCrop().error(defaultRes) else RequestOptions().frame(1000000).placeholder(defaultRes).error(
                defaultRes)
            )
            .load(url)
            .into(mCoverImage ?: throw NullPointerException())
    }


    override fun init(context: Context?) {
        super.init(context)
        mCoverImage = findViewById(R.id.thumbImage)


        // Shows the cover only in state -1, normal or error; in other states visibility stays as
        // the base class left it.
        if (mThumbImageViewLayout != null &&
            (mCurrentState == -1 ||
                mCurrentState == CURRENT_STATE_NORMAL ||
                mCurrentState == CURRENT_STATE_ERROR
            )
        ) {
            mThumbImageViewLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Left empty, so a double tap does nothing.
     */
    override fun touchDoubleUp() {

    }

    override fun onSurfaceAvailable(surface: Surface?) {
        super.onSurfaceAvailable(surface)
        // With texture rendering the cover stays until onSurfaceUpdated, when a frame has been
        // drawn; other render types hide it as soon as the surface exists.
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE) {
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.visibility == View.VISIBLE
            ) {
                mThumbImageViewLayout.visibility = View.INVISIBLE
            }
        }
    }

    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.visibility == View.VISIBLE) {
            mThumbImageViewLayout.visibility = View.INVISIBLE
        }
    }

    override fun setViewShowState(view: View?, visibility: Int) {
        // Drops hide requests for the cover layout, so base-class state changes can only show it.
        if (view === mThumbImageViewLayout && visibility != View.VISIBLE
        ) {
            return
        }
        super.setViewShowState(view, visibility)
    }

    override fun touchSurfaceMoveFullLogic(absDeltaX: Float, absDeltaY: Float) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY)
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false

        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false

        //不給觸摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false
    }

}
