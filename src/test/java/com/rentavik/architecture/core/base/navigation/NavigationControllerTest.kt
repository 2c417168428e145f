/*
 * Robolectric tests of the fragment stack that NavigationController keeps on a bare
 * FragmentActivity. Page is the smallest fragment that has a view. idle runs the main looper's
 * queue, so pending fragment transactions and lifecycle calls finish before the test makes its
 * assertions.
 */
package com.rentavik.architecture.core.base.navigation

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NavigationControllerTest {
    class Page : NavigationFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(requireContext())
    }

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val navigation = NavigationController(activity)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun backKeyClosesOnlyTheTopPage() {
        val first = Page()
        val second = Page()
        navigation.pushFragment(first, false, false)
        idle()
        navigation.pushFragment(second, false, false)
        idle()
        assertEquals(2, navigation.stackSize)

        // A handled back key returns true, removes only the top page, and leaves the page below as
        // the top with its view enabled.
        assertTrue(navigation.dispatchKeyDown(KeyEvent.KEYCODE_BACK))
        idle()

        assertEquals(1, navigation.stackSize)
        assertSame(first, navigation.topFragment)
        assertFalse(second.isAdded)
        assertTrue(first.requireView().isEnabled)
    }

    @Test
    fun aPushIsRefusedUntilThePreviousPageHasResumed() {
        // The second push comes before idle has run, while the first page has not resumed yet, so
        // it is refused and the stack ends up holding one page.
        navigation.pushFragment(Page(), false, false)
        navigation.pushFragment(Page(), false, false)
        idle()
        assertEquals(1, navigation.stackSize)
    }
}
