package com.zentafen.date.welo.presentation.register.photo

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter

/**
 * Accepts images at least minWidth x minHeight pixels and at most maxSize bytes.
 */
class ImageSizeFilter(private val minWidth: Int, private val minHeight: Int, private val maxSize: Int) : Filter() {

    override fun filter(context: Context, uri: Uri): String? {
        val resolver = context.contentResolver
        val size = resolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: -1L
        if (size > maxSize) return "The photo is larger than ${maxSize / 1024 / 1024} MB"
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        if (options.outWidth < minWidth || options.outHeight < minHeight) {
            return "The photo must be at least $minWidth x $minHeight pixels"
        }
        return null
    }

    companion object {
        @JvmStatic
        fun supportedTypes(): Set<MimeType> = MimeType.ofImage()
    }
}
