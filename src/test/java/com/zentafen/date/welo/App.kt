package com.zentafen.date.welo

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.presentation.MainActivity
import com.zentafen.date.welo.server.LocalServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The program as a user meets it: MainActivity through WeloApplication, against the local server. */
object App {
    fun launch(): MainActivity {
        if (System.getProperty("welo.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        LocalServer.start()
        // A new user on a device of its own: the app's prefs and Firebase's user live for the whole JVM,
        // and the quick sign-in's account is the device id's.
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut()
        com.rentavik.architecture.config.UserPrefs.getInstance().deviceID = java.util.UUID.randomUUID().toString()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds; the app's requests finish on other threads. */
    fun <T : Any> until(what: String, seconds: Int = 30, done: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            idle()
            done()?.let { return it }
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
        throw IllegalStateException()
    }

    inline fun <reified T : Fragment> top(): T = until("${T::class.java.simpleName} on top") {
        AppNavigator.instance.mainNavigationController.topFragment as? T
    }

    fun click(root: View, id: Int) {
        until("view $id") { root.findViewById<View>(id)?.takeIf { it.isShown } }.performClick()
        idle()
    }

    /** A new user takes the quick sign-in and registers as a man (or a woman): home shows. */
    fun registered(woman: Boolean = false): MainActivity {
        val activity = launch()
        click(activity.window.decorView, R.id.btn_quick_login_click)
        val step = top<com.zentafen.date.welo.presentation.register.RegistSexAndBirthdayFragment>()
        if (woman) click(step.requireView(), R.id.sex_woman)
        click(step.requireView(), R.id.btn_next)
        top<com.zentafen.date.welo.presentation.home.HomeFragment>()
        return activity
    }
}
