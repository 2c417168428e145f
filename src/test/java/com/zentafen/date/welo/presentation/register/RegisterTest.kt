/*
 * Tests the quick sign-in's sex-and-birthday step. It finds the year wheel, scrolls it far one way
 * to get a birthday refused as under 18, and checks that the same step stays. It then picks woman,
 * scrolls back to an accepted year and expects the home screen. Finally it waits for the fetched
 * profile to carry that birthday, gender 2 and a non-empty username.
 */
package com.zentafen.date.welo.presentation.register

import android.view.View
import android.view.ViewGroup
import com.contrarywind.view.WheelView
import com.zentafen.date.welo.App
import com.zentafen.date.welo.R
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.home.HomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    @After
    fun tearDown() { stopKoin() }

    /** A new user takes the quick sign-in: the sex and birthday step shows. */
    private fun signedIn(): RegistSexAndBirthdayFragment {
        App.click(App.launch().window.decorView, R.id.btn_quick_login_click)
        return App.top()
    }

    /** The picker's first wheel is the year. */
    private fun View.yearWheel(): WheelView? = this as? WheelView
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).yearWheel() } }

    /** Under 18 is refused and the step stays; then she picks an adult birthday and registration completes. */
    @Test
    fun newUserChoosesSexAndBirthdayAndTheServerHoldsTheProfile() {
        val fragment = signedIn()
        val step = fragment.requireView()
        val year = step.findViewById<View>(R.id.frame_layout_fragment).yearWheel()!!
        // A scroll of -100000 pixels takes the wheel to its end on that side, and the test expects
        // that year to be refused as under 18.
        year.scrollBy(0, -100000)
        App.click(step, R.id.btn_next)
        assertEquals(fragment.getString(R.string.key_registered_toast_agetoolittle), ShadowToast.getTextOfLatestToast())
        assertTrue(App.top<RegistSexAndBirthdayFragment>() === fragment)

        App.click(step, R.id.sex_woman)
        // Scrolling back 2000 pixels must land on a year that is accepted.
        year.scrollBy(0, 2000)
        // The birthday is encoded as yyyymmdd, with index 0 of the wheel taken as 1901 and the day
        // as January 1; for example, value 99 gives 2000 * 10000 + 101 = 20000101.
        val birthday = (1901 + year.value) * 10000 + 101
        App.click(step, R.id.btn_next)
        App.top<HomeFragment>()
        // The wait lasts until a profile with exactly this birthday arrives, so an earlier copy of
        // the profile does not pass.
        val profile = App.until("the profile the app fetches") {
            WeloUserInfoRepository.userInfoLiveData.value?.takeIf { it.birthday == birthday }
        }
        assertEquals(2, profile.gender)
        assertTrue(profile.username.isNotEmpty())
    }
}
