/*
 * Extension and plain-function helpers that load a URL into an ImageView through Glide, optionally
 * showing a drawable placeholder while loading.
 */
package com.rentavik.architecture.core.image

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

fun ImageView.loadImage(url: String?) {
    Glide.with(this).load(url).into(this)
}

fun ImageView.loadImage(url: String?, @DrawableRes placeHolder: Int) {
    Glide.with(this).load(url).apply(RequestOptions.placeholderOf(placeHolder)).into(this)
}

/**
 * Renamed on the JVM because it would otherwise share the extension's compiled static signature
 * (ImageView, String).
 */
@JvmName("loadImageInto")
fun loadImage(view: ImageView, url: String?) = view.loadImage(url)
fun loadImageWithPlaceholder(view: ImageView, url: String?, @DrawableRes placeHolder: Int) = view.loadImage(url, placeHolder)
