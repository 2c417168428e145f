/*
 * Runs two end-to-end checks through App: a fresh launch shows the phone-login button, and a user
 * who finishes the quick registration reaches home with a four-item bottom bar.
 */
package com.zentafen.date.welo

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun tearDown() { stopKoin() }

    @Test
    fun newUserSeesLogin() {
        val activity = App.launch()
        assertNotNull(activity.findViewById(R.id.btn_phone_login))
    }

    @Test
    fun registeredUserSeesHomeWithFourTabs() {
        val activity = App.registered()
        val tabs = activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigationView)
        assertEquals(4, tabs.menu.size())
    }
}
