package cc.zenlabex.common.endpoints

import com.rentavik.architecture.core.base.application.BaseApplication
import java.io.File

/**
 * The app's working folder for files it makes itself (photos taken, cropped or picked before
 * upload). It sits in the app's cache and is emptied at start-up.
 */
object FileDirectory {
    @JvmStatic
    fun getPath(): String {
        val dir = File(BaseApplication.app.cacheDir, "files")
        if (!dir.exists()) dir.mkdirs()
        return dir.path
    }
}
