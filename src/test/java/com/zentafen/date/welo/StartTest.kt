package com.zentafen.date.welo

import android.os.Looper
import com.zentafen.date.welo.presentation.MainActivity
import com.zentafen.date.welo.server.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { LocalServer.start() }
    }

    @After
    fun tearDown() { stopKoin() }

    @Test
    fun newUserSeesLogin() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.findViewById(R.id.btn_phone_login))
    }

    @Test
    fun registeredUserSeesHomeWithFourTabs() {
        val activity = App.registered()
        val tabs = activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigationView)
        assertEquals(4, tabs.menu.size())
    }
}
