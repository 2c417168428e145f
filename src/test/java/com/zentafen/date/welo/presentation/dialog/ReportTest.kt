/*
 * Tests the report flow from two entry points: the chat page's menu, on a chat with a user added
 * to the local server, and a profile report dialog opened for uid "99". Each path ends the same
 * way in pickFirstReason, which taps the first reason and waits for a toast:
 * key_herprofilereport_toast_Others for the known user and the network tip for the other. tearDown
 * stops Koin and signs out of Firebase so each test starts signed out with a fresh container.
 */
package com.zentafen.date.welo.presentation.dialog

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.rentavik.weloapps.protocol.UserInfo
import com.zentafen.date.welo.App
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.presentation.chat.chat.ChatFragment
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.server.LocalServer
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReportTest {
    @After fun tearDown() { stopKoin(); FirebaseAuth.getInstance().signOut() }

    private val app get() = RuntimeEnvironment.getApplication()

    /** Picks the first reason in [reasons] and waits for the toast [expected]. */
    private fun pickFirstReason(reasons: RecyclerView, expected: Int) {
        App.until("reasons") { reasons.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        // takeIf turns any other toast text, including an older toast, into null, so the wait
        // continues until the expected string is the latest toast.
        App.until("toast") { ShadowToast.getTextOfLatestToast()?.takeIf { it == app.getString(expected) } }
    }

    @Test
    fun reportFromTheChatIsThanked() {
        App.registered()
        val ann = LocalServer.addUser(UserInfo().setGender(2).setUsername("Ann"))
        // The chat uid is built from the id the local server gave Ann, so the page that opens is
        // the chat with that user.
        AppNavigator.instance.openChat(ChatHelper.buildChatUid("$ann"), false, "Ann", "from_conversation")
        App.click(App.top<ChatFragment>().requireView(), R.id.page_title_right_group)
        val items = ArrayList<View>()
        // The menu item's text is formatted with the user's name, so it is found by that text in
        // the latest dialog's window; single() fails unless exactly one view matches.
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(items,
            app.getString(R.string.key_dailychat_btn_moreReport, "Ann"), View.FIND_VIEWS_WITH_TEXT)
        items.single().performClick()
        App.idle()
        // After idling, the reasons list is looked up inside the latest popup window.
        pickFirstReason(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.report_bid_content), R.string.key_herprofilereport_toast_Others)
    }

    @Test
    fun reportingAnUnknownUserIsRefused() {
        val activity = App.launch()
        // No user with uid 99 is added in this test, and the expected toast is the network tip.
        AppNavigator.instance.showReportDialog(ReportDialogFragment.profileType, "99")
        // The dialog fragment is found by its simple class name used as the tag, and the wait
        // lasts until its view exists.
        val dialog = App.until("report dialog") { activity.supportFragmentManager.findFragmentByTag(ReportDialogFragment::class.java.simpleName)?.view }
        pickFirstReason(dialog.findViewById(R.id.recycler), R.string.key_discovery_dialog_networkisbad)
    }
}
