package re.vilo.framework.utils

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.rentavik.architecture.core.base.application.BaseApplication

/**
 * Screen sizes and dp conversion from the application's display metrics, plus the navigation bar
 * and keyboard heights that the screens measure and keep here.
 */
object ScreenUtils {
    private val metrics get() = BaseApplication.app.resources.displayMetrics

    /** Set by MainActivity from the window insets while a navigation bar is shown. */
    @JvmField
    var navigationBarHeight = 0

    /** Set by the login screen when the keyboard first shows. */
    @JvmField
    var keyboardHeight = 0

    /** Set by the home screen from its bottom navigation view. */
    @JvmField
    var bottomBarHeight = 0

    @JvmStatic
    val density: Float get() = metrics.density

    @JvmStatic
    val screenWidth: Int get() = metrics.widthPixels

    @JvmStatic
    val screenHeight: Int get() = metrics.heightPixels

    @JvmStatic
    val statusBarHeight: Int get() = systemDimension(BaseApplication.app, "status_bar_height")

    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * density + 0.5f).toInt()

    @JvmStatic
    fun dp2px(dp: Float): Int = dpToPx(dp)

    // The names the screens use for the values above.
    @JvmStatic fun dip2px(dp: Float): Int = dpToPx(dp)
    @JvmStatic fun convertDpToPixel(dp: Float): Int = dpToPx(dp)
    @JvmStatic fun height(dp: Float): Int = dpToPx(dp)
    @JvmStatic fun setBottomBarHeight(height: Int) { bottomBarHeight = height }
    val densityScale: Float get() = density
    val width: Int get() = screenWidth
    val SCREEN_WIDTH: Int get() = screenWidth
    val statuHeitht: Int get() = statusBarHeight
    val navBarHeight: Int get() = navigationBarHeight
    val bottomInset: Int get() = navigationBarHeight
    val otherHeight: Int get() = navigationBarHeight
    val virtualBarHeight: Int get() = navigationBarHeight

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun hasNavigationBar(context: Context): Boolean {
        val id = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return id > 0 && context.resources.getBoolean(id)
    }

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int = systemDimension(context, "navigation_bar_height")

    private fun systemDimension(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Reports whether a navigation bar is shown, and its height, each time the window insets change. */
    @JvmStatic
    fun observeNavigationBar(activity: Activity, listener: NetworkStateListener) {
        ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView) { view, insets ->
            val height = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            listener.onStateChanged(height > 0, height)
            ViewCompat.onApplyWindowInsets(view, insets)
        }
    }

    /** Reports whether the soft keyboard is shown, and its height, each time the window insets change. */
    @JvmStatic
    fun observeKeyboardState(activity: Activity, listener: KeyboardStateListener) {
        val content = activity.findViewById<View>(android.R.id.content) ?: return
        ViewCompat.setOnApplyWindowInsetsListener(content) { view, insets ->
            listener.onStateChanged(insets.isVisible(WindowInsetsCompat.Type.ime()), insets.getInsets(WindowInsetsCompat.Type.ime()).bottom)
            ViewCompat.onApplyWindowInsets(view, insets)
        }
    }
}
