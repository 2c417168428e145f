/*
 * Configures app-wide Glide caching with a named disk cache in the app's internal cache directory
 * and an LRU memory cache, and turns manifest module parsing off.
 */
package com.rentavik.architecture.core.image

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.module.AppGlideModule

class GlideModule : AppGlideModule() {

    /**
     * Returns a fixed name; the context is not used.
     */
    private fun getCacheName(context: Context): String {
        return "ImageCache"
    }
    private fun getDiskCacheSize(): Long = 536870912L // 512 MB
    private fun getMemoryCacheSize(): Int = 104857600 // 100 MB

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, getCacheName(context), getDiskCacheSize()))
        // LruResourceCache takes a Long byte size, hence the conversion of the Int.
        builder.setMemoryCache(LruResourceCache(getMemoryCacheSize().toLong()))
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {}

    // 避免重复解析 android manifest
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
