/*
 * Tracks the Firebase Auth user and tears down per-user state on logout. At construction it loads
 * the current Firebase user into a LiveData and asks WeloUserInfoRepository to refresh.
 * refreshUser compares the new uid with the cached one and fires logoutEvent when they differ.
 * logout2 signs out of Firebase, shows the login screen and trims the back stack, then clears
 * prefs, local caches, the IM conversation layer and the TIM session. It finishes by posting an
 * event to stop the RTC service and recording analytics.
 */
package com.zentafen.date.welo.domain.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.zentafen.date.welo.analytics.Analytics
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.data.database.DallySelectionCache
import com.zentafen.date.welo.data.database.LikeYouDB
import com.zentafen.date.welo.domain.Repository.FireBaseUserRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.chat.IMStopRTCServiceEvent
import com.zentafen.date.welo.presentation.login.LoginFragment
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.architecture.core.base.livedata.SingleLiveEvent
import com.rentavik.architecture.core.base.navigation.NavigationFragment
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.TUIKit
import com.rentavik.tecentim.modules.conversation.ConversationManagerKit
import org.greenrobot.eventbus.EventBus
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

/**
 * Auth state is read straight from FirebaseAuth.getInstance() on each call rather than through a
 * stored field.
 */
class FirebaseUserViewModel(fireBaseUserRepository: FireBaseUserRepository) : ViewModel(), KoinComponent {
    /**
     * Holds the last user passed in by refreshUser, and its uid is the baseline for spotting a
     * user change; it starts empty, so the first comparison is against a null uid.
     */
    private val userLiveData = MutableLiveData<FirebaseUser>()

    /**
     * Typed Void, so it carries no payload; observers react only to the fact that it fired.
     */
    private val logoutEvent = SingleLiveEvent<Void>()

    /** Fires when the signed-in user changes (see refreshUser). */
    val authUpdate get() = logoutEvent

    /**
     * Koin resolves this lazily on first access, so it must not be read before Koin has started.
     */
    val navigator: AppNavigator by inject()

    /**
     * The empty userLiveData decides the first result: a signed-in start compares a real uid
     * against null and fires logoutEvent at once, while a signed-out start compares null with null
     * and does not.
     */
    init {
        refreshUser()
        WeloUserInfoRepository.refreshUserInfo()
    }

    fun getLogoutEvent(): SingleLiveEvent<Void> {
        return logoutEvent
    }

    fun isLogin(): Boolean {
        // built but never logged
        "isLogin: uid: ${FirebaseAuth.getInstance().currentUser?.displayName} , firebase uid: ${FirebaseAuth.getInstance().currentUser?.uid}, "
        Timber.d("uid : ${UserPrefs.getInstance().uid}${ArchUtils.getInstance().getDeviceInfo(null)}")
        // Login is judged only by Firebase having a current user; the UserPrefs uid is just
        // logged.
        return (FirebaseAuth.getInstance().currentUser != null)
    }

    fun logout2() {
        // After sign-out, isLogin returns false even while the rest of this teardown is still
        // running.
        FirebaseAuth.getInstance().signOut()
        val nav = navigator
        // Any exception while building or pushing the login screen is swallowed, so the cleanup
        // below still runs.
        try {
            // open the login screen unless it is already in the stack
            if (!nav.containsFragment(LoginFragment::class.java.simpleName, nav.mainNavigationController)) {
                val fragment: NavigationFragment = LoginFragment()
                fragment.setResumeCallback(nav.mainKeyEventDispatcher)
                fragment.setPanelCloseListener(nav.mainNavigationController)
                nav.mainNavigationController.pushFragment(fragment, false, false)
            }
        } catch (e: Exception) {
        }
        navigator.trimBackStack()
        UserPrefs.getInstance().clear()
        WeloUserInfoRepository.clearUserInfo()
        LikeYouDB.clearUids()
        DallySelectionCache.clear()
        ConversationManagerKit.getInstance().destroyConversation()
        // The IM listener is removed and the UI kit uninitialised before the TIM logout, whose
        // result arrives later in LogoutCallback.
        TUIKit.removeIMEventListener(null)
        TUIKit.unInit()
        TIMManager.getInstance().logout(LogoutCallback())
        // Posting on the default EventBus lets whichever subscriber owns the RTC service stop it
        // without holding a direct reference.
        EventBus.getDefault().post(IMStopRTCServiceEvent())

        Analytics.onLogout()
    }

    fun refreshUser() {
        val user = FirebaseAuth.getInstance().currentUser
        // Example: a cached uid "a" and no current user give "a" != null, so the event fires; the
        // same uid on two calls does not fire it.
        if (user?.uid != userLiveData.value?.uid) {
            logoutEvent.setNullValue()
        }
        // postValue delivers on the main thread later, so a refreshUser call made right afterwards
        // may still compare against the previous value.
        userLiveData.postValue(user)
    }

    /**
     * Success needs no action, and a failure is only logged with the IM error code and message.
     */
    private class LogoutCallback : TIMCallBack {
        override fun onSuccess() {

        }

        override fun onError(code: Int, msg: String) {
            Timber.e("logou error : code=$code , mes =$msg")
        }
    }
}
