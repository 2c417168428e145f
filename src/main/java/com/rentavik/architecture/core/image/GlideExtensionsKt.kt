package com.rentavik.architecture.core.image

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.request.RequestOptions

/**
 * The same view scopes the request and receives the image.
 */
fun ImageView.loadImage(url: String?) {
    CreditCardPaymentHelper.with(this).load(url).into(this)
}

fun ImageView.loadImage(url: String?, @DrawableRes placeHolder: Int) {
    CreditCardPaymentHelper.with(this).load(url).apply(RequestOptions.c(placeHolder)).into(this)
}
