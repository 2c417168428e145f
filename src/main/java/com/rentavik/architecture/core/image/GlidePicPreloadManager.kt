/*
 * Preloads image URLs into Glide's caches one at a time on a background coroutine tied to a
 * fragment. After starting each request, the loop waits on an ImageWH that the request's listener
 * signals on success or failure. The job is kept so cancelPreLoad can stop it. The companion holds
 * shared request options and a helper that loads an image, optionally blurred, into a view.
 */
package com.rentavik.architecture.core.image

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.rentavik.architecture.logging.LogUtils
import com.rentavik.architecture.core.util.ArchUtils
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import re.vilo.framework.utils.concurrent.lock.ImageWH
import timber.log.Timber

class GlidePicPreloadManager {

    /**
     * Holds the most recent preload job; each call to startPreLoadPic overwrites it, so
     * cancelPreLoad reaches only the latest one.
     */
    private var preloadJob: Job? = null
    /** * preloadurls图片 * * @param beans 图片列表*/
    fun startPreLoadPic(fragment: Fragment, beans: List<String>) {
        // GlobalScope keeps the job outside any lifecycle, so it runs until the list ends or
        // cancelPreLoad is called.
        this.preloadJob = GlobalScope.launch(Dispatchers.Default) {
            // The labelled run block gives return@loop a target that ends the whole iteration, not
            // just the current URL.
            run loop@{
                beans.forEachIndexed { index, url ->
                    val imageWH = ImageWH(false)
                    val startTime = System.currentTimeMillis()
                    // A request is started only while the fragment is attached, because
                    // Glide.with(fragment) needs an attached fragment.
                    if (fragment.isAdded) {
                        Glide.with(fragment)
                            .load(url)
                            .apply(getCacheOptions())
                            .listener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    val spendTime = System.currentTimeMillis() - startTime
                                    Timber.e("preload onLoadFailed, error: ${e?.message}, url $url,  $spendTime ms${ArchUtils.AppUtils.getTag(null)}")
                                    // Also signalled on failure, so the waiting loop is released
                                    // and moves on to the next URL.
                                    imageWH.onReady(true)
                                    // Returning false leaves Glide's normal failure handling in
                                    // place.
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable?, model: Any?,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {

                                    val spendTime = System.currentTimeMillis() - startTime
                                    Timber.d("preload onResourceReady: ${resource?.intrinsicWidth}, ${resource?.intrinsicHeight} url: $url ,  $spendTime ms${ArchUtils.AppUtils.getTag(null)}")
                                    imageWH.onReady(true)
                                    return false
                                }
                            })
                            .preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    }
                    // Waits for a callback to signal before the next URL starts; runCatching
                    // swallows any exception thrown by the wait.
                    runCatching {
                        imageWH.waitReady()
                    }
                    // Checked after each URL, so a cancel takes effect only once the current image
                    // finishes or fails. For example, cancelling during the third URL logs
                    // currIndex 2.
                    if (!isActive) {
                        Timber.d("preloadpic 协程取消, currIndex: ${index}, total: ${beans.size}${ArchUtils.AppUtils.getTag(null)}")
                        return@loop
                    }
                }
            }
        }
    }

    fun cancelPreLoad() {
        preloadJob?.cancel()
    }

    companion object {
        /**
         * DATA writes the fetched source data to disk before decoding, so one cached download
         * serves later loads at any size.
         */
        private val cacheOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
        /**
         * Same disk strategy plus a blur with radius 18 and sampling 4.
         */
        private val blurOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).transform(BlurTransformation(18, 4))
        fun getCacheOptions(): RequestOptions = cacheOptions
        fun getBlurOptions(): RequestOptions = blurOptions

        /**
         * Shows defaultResId while loading and picks blurred or plain cached options from
         * isLoadBlur; the listener only logs the loaded size.
         */
        fun loadImage(itemView: ImageView, url: String, defaultResId: Int, isLoadBlur: Boolean) {
            Glide.with(itemView).load(url)
                .placeholder(defaultResId)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        LogUtils.d("mira", "width : ${resource.intrinsicWidth} h: ${resource.intrinsicHeight}url: $url")
                        return false
                    }
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        return false
                    }
                })
                .apply(if (isLoadBlur) getBlurOptions() else getCacheOptions())
                .into(itemView)
        }
    }
}
