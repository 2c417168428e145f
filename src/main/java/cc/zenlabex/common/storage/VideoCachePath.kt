package cc.zenlabex.common.storage

import com.rentavik.architecture.core.base.application.BaseApplication
import java.io.File

/** Folder in the app's cache where played videos are kept. */
fun getVideoCachePath(): String {
    val dir = File(BaseApplication.app.cacheDir, "video")
    if (!dir.exists()) dir.mkdirs()
    return dir.path
}
