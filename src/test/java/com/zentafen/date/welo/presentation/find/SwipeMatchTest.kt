package com.zentafen.date.welo.presentation.find

import android.Manifest
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.weloapps.protocol.UserInfo
import com.zentafen.date.welo.App
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.find.widget.DragStackView
import com.zentafen.date.welo.presentation.register.RegistGuideFragment
import com.zentafen.date.welo.server.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SwipeMatchTest {
    @After
    fun tearDown() { stopKoin() }

    /** A registered user with [people] on the server (name to liked-me); [before] runs once the user exists. */
    private fun feed(vararg people: Pair<String, Boolean>, before: () -> Unit = {}): DragStackView {
        UserPrefs.getInstance().setFeedGuide(true) // a new phone: the swipe guide has not been seen
        val activity = App.registered()
        val me = WeloUserInfoRepository.userInfoLiveData.value!!.uid
        // Everyone already on the server (uids from 100001) was passed before: these people come first.
        val uids = people.map { (name, likesMe) ->
            LocalServer.addUser(UserInfo().setGender(2).setUsername(name)).also { if (likesMe) LocalServer.like(it, me) }
        }
        for (uid in 100001 until uids.first()) if (uid != me) LocalServer.like(me, uid, 0)
        before()
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        App.click(activity.window.decorView, R.id.likes)
        App.click(activity.window.decorView, R.id.nearby_content)
        val stack = App.top<FeedFragment>().requireView().findViewById<DragStackView>(R.id.stack_view)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        App.until("${people.first().first}'s card") { stack.showingCard?.takeIf { it.user.username == people.first().first } }
        // The swipe guide comes over the first cards; the user taps through it.
        val guide = App.top<RegistGuideFragment>().requireView()
        for (id in intArrayOf(R.id.btn_next, R.id.guide2_btn_next, R.id.click_content)) App.click(guide, id)
        App.top<FeedFragment>()
        return stack
    }

    /** Drags the top card [dx] pixels sideways and lets it fly off. */
    private fun swipe(stack: DragStackView, dx: Int) {
        val x = stack.width / 2f
        val y = stack.height / 3f
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, step: Int) =
            MotionEvent.obtain(t, t + step * 10L, action, x + dx * step / 5f, y, 0).also { stack.dispatchTouchEvent(it); it.recycle() }
        send(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..5) send(MotionEvent.ACTION_MOVE, step)
        send(MotionEvent.ACTION_UP, 5)
        // The card flies off frame by frame; Robolectric draws no frames, so the test steps them.
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); stack.computeScroll() }
    }

    private fun showing(stack: DragStackView) = stack.showingCard?.user?.username

    /** Gives the like requests time to come back. */
    private fun settle() = repeat(50) { App.idle(); Thread.sleep(20) }

    /** The match screen's message, when it is on top. */
    private fun matchMessage(): String? = (AppNavigator.instance.mainNavigationController.topFragment as? MatchOKFragment)
        ?.view?.findViewById<TextView>(R.id.tv_matchok_msg)?.text?.toString()

    @Test
    fun aRightSwipeOnSomeoneWhoLikedTheUserShowsTheMatch() {
        val stack = feed("Ann" to true)
        swipe(stack, 300)
        assertTrue(App.until("the match screen") { matchMessage() }.contains("Ann"))
    }

    @Test
    fun aPassOrALikeNotReturnedGivesNoMatch() {
        val stack = feed("Bea" to true, "Cid" to false, "Dot" to false)
        swipe(stack, -300)
        App.until("Cid's card after the pass") { showing(stack)?.takeIf { it == "Cid" } }
        swipe(stack, 300)
        App.until("Dot's card after the like") { showing(stack)?.takeIf { it == "Dot" } }
        settle()
        assertEquals(null, matchMessage())
    }

    @Test
    fun atTheDailySwipeLimitARightSwipeIsBlocked() {
        val stack = feed("Eve" to true) { WeloUserinfoDB.create().feedLikeCount = 10_000 }
        swipe(stack, 300)
        settle()
        assertEquals("Eve", showing(stack))
        assertEquals(null, matchMessage())
    }
}
