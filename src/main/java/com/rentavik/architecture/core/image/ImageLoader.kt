/*
 * Singleton wrapper around Glide that loads URLs into image views, with an optional placeholder or
 * blur.
 */
package com.rentavik.architecture.core.image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.rentavik.architecture.core.util.ArchUtils
import jp.wasabeef.glide.transformations.BlurTransformation
import timber.log.Timber

object ImageLoader {
    /**
     * Exposes the object itself as a static field for Java callers, alongside getInstance.
     */
    @JvmField
    val instance = this

    @JvmStatic
    fun getInstance() = this

    fun with(fragment: androidx.fragment.app.Fragment) = Glide.with(fragment)

    fun loadWithPlaceholder(context: Context?, url: String?, view: ImageView?, placeHolder: Int) {
        // The !! operators throw NullPointerException for a null context or view instead of
        // skipping the load.
        Glide.with(context!!).load(url).placeholder(placeHolder).into(view!!)
    }

    fun load(context: Context?, url: Any?, view: ImageView?) {
        Glide.with(context!!).load(url).into(view!!)
    }

    fun loadBlur( context: Context, url: Any?, imageView: ImageView, placeHolder: Int, radius: Int, sampling: Int) {

        Timber.d("tomas loadBlurImage~~~~" + ArchUtils.AppUtils.getTag(null))

        // bitmapTransform applies the blur, built from radius and sampling, as the request's
        // bitmap transformation.
        Glide.with(context).load(url).placeholder(placeHolder)
            .apply(RequestOptions.bitmapTransform(BlurTransformation(radius, sampling)))
            .into(imageView)
    }
}
