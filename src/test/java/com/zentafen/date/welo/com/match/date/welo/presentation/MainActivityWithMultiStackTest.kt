/*
 * Launches the multi-stack activity against the local server and checks three things: its bottom
 * bar has three items, the square screen shows first, and selecting the profile item makes the
 * profile fragment the shown screen.
 */
package com.zentafen.date.welo.com.match.date.welo.presentation

import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.presentation.profile.ProfileFragment
import com.zentafen.date.welo.presentation.square.SquareFragment
import com.zentafen.date.welo.server.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityWithMultiStackTest {
    @After
    fun tearDown() { stopKoin() }

    @Test
    fun eachGraphIsATabWithItsOwnStack() {
        LocalServer.start()
        val activity = Robolectric.buildActivity(MainActivityWithMultiStack::class.java).setup().get()
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottomNav)
        // The shown screen is the primary navigation fragment inside the activity's primary
        // navigation host, which is the current tab's destination.
        fun shown() = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment
        assertEquals(3, bar.menu.size())
        assertTrue(shown() is SquareFragment)
        bar.selectedItemId = R.id.profile_nav
        // Runs the tab switch's fragment transaction before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown() is ProfileFragment)
    }
}
