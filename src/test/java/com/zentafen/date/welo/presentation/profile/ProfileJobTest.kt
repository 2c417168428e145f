/*
 * Tests profile editing and the host application. Name edits go through the edit screen and its
 * name editor: a new name must show trimmed on the edit screen, on the profile tab and on the
 * server, while a cleared name leaves the shown name and the server's name unchanged. A registered
 * woman applies as host from the profile banner: with a photo she reaches the diamonds screen, the
 * tab then shows the host wallet, and the server holds hostLevel 1. When the server no longer
 * knows the uid, or the profile has no portraits, the application is refused with a toast.
 * serverCopy checks server state through the app's own getUserList request.
 */
package com.zentafen.date.welo.presentation.profile

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.weloapps.protocol.UserInfo
import com.zentafen.date.welo.App
import com.zentafen.date.welo.R
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.home.HomeFragment
import com.zentafen.date.welo.presentation.profile.anchor.AnchorApplyFragment
import com.zentafen.date.welo.presentation.profile.anchor.AnchorDiamondsFragment
import com.zentafen.date.welo.presentation.profile.anchor.AnchorUploadPhotoFragment
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditFragment
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditNameFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileJobTest {
    @After
    fun tearDown() { stopKoin() }

    /** What the server holds for the signed-in user, read through the program's own request. */
    private fun serverCopy(check: (UserInfo) -> Boolean): UserInfo = App.until("the server's copy") {
        var copy: UserInfo? = null
        // Each outer attempt sends a fresh request, and the inner wait ends once the callback has
        // set copy; takeIf gives null when check fails, so the outer wait keeps asking until an
        // answer passes.
        NetworkRepository.getUserList(WeloUserInfoRepository.userInfoLiveData.value!!.uid, { copy = it })
        App.until("an answer") { copy }.takeIf(check)
    }

    /**
     * first throws NoSuchElementException if no child fragment of the home screen is a
     * ProfileFragment.
     */
    private fun profileTab(): View =
        App.top<HomeFragment>().childFragmentManager.fragments.first { it is ProfileFragment }.requireView()

    /** A registered man opens the profile tab, taps edit, then the name row: the edit screen and the name editor. */
    private fun openNameEditor(): Pair<View, View> {
        val root = App.registered().window.decorView
        App.click(root, R.id.profile)
        App.click(root, R.id.iv_edt)
        val edit = App.top<ProfileEditFragment>().requireView()
        App.click(edit, R.id.name_click_content)
        return edit to App.top<ProfileEditNameFragment>().requireView()
    }

    /** A registered woman opens the profile tab and taps the host banner, then apply. */
    private fun openHostUpload(root: View): View {
        App.click(root, R.id.profile)
        App.click(root, R.id.top_bg)
        App.click(App.top<AnchorApplyFragment>().requireView(), R.id.tv_apply)
        return App.top<AnchorUploadPhotoFragment>().requireView()
    }

    @Test
    fun editNameShowsOnProfileAndServer() {
        val (edit, editor) = openNameEditor()
        // The name is typed with spaces around it, yet the edit screen and the server are both
        // expected to show "Bob", so surrounding spaces are dropped; tapping back is the only step
        // before the change shows.
        editor.findViewById<EditText>(R.id.edt_nickname).setText(" Bob ")
        App.click(editor, R.id.iv_back)
        App.until("the new name") { edit.findViewById<TextView>(R.id.tv_name).text.takeIf { it == "Bob" } }
        App.click(edit, R.id.iv_back)
        // startsWith "Bob " checks that the name comes first in that text, followed by a space.
        assertTrue(profileTab().findViewById<TextView>(R.id.tv_nickname_age).text.startsWith("Bob "))
        serverCopy { it.username == "Bob" }
    }

    @Test
    fun emptiedNameIsNotSaved() {
        val (edit, editor) = openNameEditor()
        val shown = edit.findViewById<TextView>(R.id.tv_name)
        // The name is read only once it is non-empty, so the later comparison uses the loaded name
        // rather than an empty view.
        val old = App.until("the old name") { shown.text.toString().takeIf { it.isNotEmpty() } }
        // Clearing the field and going back must leave both the edit screen and the server with
        // the old name.
        App.click(editor, R.id.iv_clear)
        App.click(editor, R.id.iv_back)
        App.top<ProfileEditFragment>()
        assertEquals(old, shown.text.toString())
        serverCopy { it.username == old }
    }

    @Test
    fun womanBecomesHostFromProfile() {
        val root = App.registered(woman = true).window.decorView
        App.click(openHostUpload(root), R.id.btn_next)
        val wallet = App.top<AnchorDiamondsFragment>().requireView()
        // The wait ends only when the diamonds text reads "0", the balance expected right after
        // applying.
        App.until("the diamonds") { wallet.findViewById<TextView>(R.id.tv_diamonds_tips).text.takeIf { it == "0" } }
        App.click(wallet, R.id.iv_back)
        // isShown is true only while the view and all its ancestors are visible and attached, so
        // this waits for the wallet entry to actually appear on the profile tab.
        App.until("host status") { profileTab().findViewById<View>(R.id.tv_anchor_wallet).takeIf { it.isShown } }
        // The check accepts the first answer, and the server's copy must hold hostLevel 1.
        assertEquals(1, serverCopy { true }.hostLevel)
    }

    /** An update the server refuses shows the network tip; without a photo the apply is refused with a tip. */
    @Test
    fun hostApplyRefusals() {
        val root = App.registered(woman = true).window.decorView
        // The test waits for a portrait first, so the first refusal comes from the unknown uid and
        // not from a missing photo.
        App.until("the portrait") { WeloUserInfoRepository.userInfoLiveData.value?.takeIf { it.hasPortraits() } }
        var upload = openHostUpload(root)
        UserPrefs.getInstance().uid = 0 // the server no longer knows this user
        App.click(upload, R.id.btn_next)
        val networkTip = root.context.getString(R.string.key_discovery_dialog_networkisbad)
        App.until("the network tip") { ShadowToast.getTextOfLatestToast()?.takeIf { it == networkTip } }
        App.click(upload, R.id.iv_back)
        WeloUserInfoRepository.userInfoLiveData.value!!.clearPortraits() // a woman without a photo
        // Applying again opens a new upload screen, so upload is looked up again before next is
        // tapped.
        App.click(App.top<AnchorApplyFragment>().requireView(), R.id.tv_apply)
        upload = App.top<AnchorUploadPhotoFragment>().requireView()
        App.click(upload, R.id.btn_next)
        assertEquals(root.context.getString(R.string.key_registered_toast_blankcomplete), ShadowToast.getTextOfLatestToast())
        App.top<AnchorUploadPhotoFragment>()
    }
}
