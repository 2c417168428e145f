/*
 * Hosts the app's single activity. On creation it sets a transparent full-screen bar style, binds
 * itself to the navigator and loading dialog, and pushes one root fragment chosen by login and
 * registration state. It stays registered on EventBus from onCreate to onDestroy and handles
 * snackbar, call-service, payment and incoming-call events on the main thread. An incoming call
 * shows an accept/reject overlay that hides itself after 30 seconds, on acceptance with
 * permissions, or through refreshDisturbState while do-not-disturb applies. Once an IM start event
 * reports login success, an IM listener turns "userEnter" custom messages into a sliding banner.
 */
package com.zentafen.date.welo.presentation

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import cc.zenlabex.common.converter.getFirstPortraitUrl
import cc.zenlabex.common.util.CommonUtils
import com.afollestad.assent.Permission
import com.afollestad.assent.askForPermissions
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.analytics.Analytics
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.base.google.billing.BillingLogic
import com.zentafen.date.welo.base.location.WeloLocationHelper
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionActivity
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.domain.viewmodel.FirebaseUserViewModel
import com.zentafen.date.welo.domain.viewmodel.MainActivityViewModel
import com.zentafen.date.welo.presentation.billing.goldcoin.VideoCallCoinPayHintFragment
import com.zentafen.date.welo.presentation.chat.ConversationFragment
import com.zentafen.date.welo.presentation.chat.DisturbCallMesEvent
import com.zentafen.date.welo.presentation.chat.IMStartRTCServiceEvent
import com.zentafen.date.welo.presentation.chat.IMStopRTCServiceEvent
import com.zentafen.date.welo.presentation.chat.PaySuccessEvent
import com.zentafen.date.welo.presentation.chat.custommessage.UserEnterCustomMessage
import com.zentafen.date.welo.presentation.chat.rtc.CallService
import com.zentafen.date.welo.presentation.chat.rtc.IMRTCVideoCallFragment
import com.zentafen.date.welo.presentation.chat.rtc.QuickVoiceFragment
import com.zentafen.date.welo.presentation.chat.rtc.model.TRTCAudioCallImpl
import com.zentafen.date.welo.presentation.chat.showSnackbarEvent
import com.zentafen.date.welo.presentation.find.MatchOKFragment
import com.zentafen.date.welo.presentation.home.HomeFragment
import com.zentafen.date.welo.presentation.keyboard.AnimationHelper
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.login.LoginFragment
import com.zentafen.date.welo.presentation.register.RegistSexAndBirthdayFragment
import com.zentafen.date.welo.presentation.util.permission.PermissionHelper
import com.zentafen.date.welo.presentation.util.permission.PermissionResult
import com.roundedimageview.RoundedImageView
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMMessage
import com.rentavik.architecture.core.base.navigation.NavigationFragment
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.TUIKit
import com.rentavik.tecentim.base.IMEventListener
import com.rentavik.tecentim.modules.conversation.ConversationManagerKit
import com.rentavik.tecentim.utils.FileUtil
import framework.loading.LoadingController
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.inject
import re.vilo.framework.utils.JsonUtil
import re.vilo.framework.utils.NetworkStateListener
import re.vilo.framework.utils.ScreenUtils
import re.vilo.framework.utils.TimeUtil
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Key presses other than volume go to the main navigation controller, so fragments decide what
 * back and other keys do.
 */
class MainActivity : InjectionActivity() {
    /**
     * Both view models are resolved lazily through Koin on first access, which here happens inside
     * onCreate.
     */
    private val mainActivityViewModel: MainActivityViewModel by viewModel()
    private val firebaseUserViewModel: FirebaseUserViewModel by viewModel()
    /**
     * Resolved lazily by Koin; onCreate hands this activity to it as the lifecycle owner through
     * observe2.
     */
    private val billingLogic: BillingLogic by inject()

    /**
     * Kept as fields so showUserEntering can refuse a new banner while either animator is still
     * running.
     */
    private var enterAnimator: ObjectAnimator? = null
    private var exitAnimator: ObjectAnimator? = null

    companion object {
        /**
         * Assigned on every onCreate, so a recreated activity replaces the instance. The private
         * setter limits writes to this class, and the value is null until the first onCreate.
         */
        var firebaseAnalytics: FirebaseAnalytics? = null
            private set
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Makes the status and navigation bars transparent with dark icons and full-screen layout
        // before the content view is set.
        com.gyf.immersionbar.ImmersionBar.with(this).navigationBarColor(R.color.transparent)
            .statusBarDarkFont(true).navigationBarDarkIcon(true)
            .flymeOSStatusBarFontColor(R.color.black).fullScreen(true).init();
        setContentView(R.layout.activity_main)
        // The navigator and loading dialog are bound before any root fragment is pushed, since
        // every push below goes through the navigator.
        navigator.bindMainActivity(this)
        LoadingController.LoadingDialog.bind(this)
        initStartup()

        // Registering delivers any pending sticky DisturbCallMesEvent at once, so the call overlay
        // can appear before a root fragment is pushed.
        EventBus.getDefault().register(this)


        // 判断是否登录

        if (firebaseUserViewModel.isLogin()) {
            // For a returning user, startup waits for the user info load before choosing between
            // home and registration.
            Timber.d("二次登陆时，获取userinfo成功后，再进入，超时时间" + ArchUtils.AppUtils.getInstance().getCallerInfo(null))
            // Blocks the main thread for at most 5 seconds. runCatching swallows any exception,
            // and startup continues with whatever the database holds either way.
            kotlin.runCatching {
                WeloUserInfoRepository.getLoadingFlag().await(5, TimeUnit.SECONDS)
            }
            // A logged-in user with complete_regist false is sent back to the sex and birthday
            // registration screen instead of home.
            if (WeloUserinfoDB.create().complete_regist) {
                // 不在栈中时作为根页面打开
                val nav = navigator
                try {
                    // The class-name check stops a second copy of the root fragment being pushed.
                    // If anything throws, the error is swallowed and no fragment is pushed.
                    if (!nav.containsFragment(HomeFragment::class.java.simpleName, nav.mainNavigationController)) {
                        val fragment: NavigationFragment = HomeFragment()
                        // The resume callback and panel close listener are attached before the
                        // push, so the fragment is wired when it first resumes.
                        fragment.setResumeCallback(nav.mainKeyEventDispatcher)
                        fragment.setPanelCloseListener(nav.mainNavigationController)
                        nav.mainNavigationController.pushFragment(fragment, false, false)
                    }
                } catch (e: Exception) {
                }
            } else {
                val nav = navigator
                try {
                    if (!nav.containsFragment(RegistSexAndBirthdayFragment::class.java.simpleName, nav.mainNavigationController)) {
                        val fragment: NavigationFragment = RegistSexAndBirthdayFragment()
                        fragment.setResumeCallback(nav.mainKeyEventDispatcher)
                        fragment.setPanelCloseListener(nav.mainNavigationController)
                        nav.mainNavigationController.pushFragment(fragment, false, false)
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            val nav = navigator
            try {
                if (!nav.containsFragment(LoginFragment::class.java.simpleName, nav.mainNavigationController)) {
                    val fragment: NavigationFragment = LoginFragment()
                    fragment.setResumeCallback(nav.mainKeyEventDispatcher)
                    fragment.setPanelCloseListener(nav.mainNavigationController)
                    nav.mainNavigationController.pushFragment(fragment, false, false)
                }
            } catch (e: Exception) {
            }
        }
        billingLogic.observe2(this)
        mainActivityViewModel.initLanguageConfig()
    }

    fun initStartup() {
        Timber.d(
            "hasNavigation : " + ScreenUtils.hasNavigationBar(this) + "  ,h2 : " + ScreenUtils.getNavigationBarHeight(this) + " " + ArchUtils.AppUtils.getInstance().getCallerInfo(
                null
            )
        )
        // Each callback stores the height only while a navigation bar exists. When the bar
        // disappears, the last stored height is kept.
        ScreenUtils.observeNavigationBar(this, object : NetworkStateListener {
            override fun onStateChanged(hasNavigation: Boolean, height: Int) {
                Timber.d("hasNavigation : " + hasNavigation + " ,h4 :" + height + " " + ArchUtils.AppUtils.getInstance().getCallerInfo(null))
                if (hasNavigation) {
                    ScreenUtils.navigationBarHeight = height
                }
            }
        })
        // Storage paths are set up only when both read and write are granted. On denial
        // FileUtil.initPath is not called.
        askForPermissions(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE) {
            if (it.isAllGranted(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)) {
                FileUtil.initPath()
            }
        }
        mainActivityViewModel.clearCacheIfNeeded()
    }

    /**
     * The listener cleanup runs before the process ends, because System.exit(0) terminates the
     * process and nothing after it runs.
     */
    override fun onDestroy() {
        super.onDestroy()
        navigator.clearMainKeyEvents()
        EventBus.getDefault().unregister(this)
        ConversationManagerKit.getInstance().destroyConversation();
        Analytics.onKillProcess(this)
        System.exit(0)
    }

    override fun onPause() {
        super.onPause()
        Analytics.onPause(this)
    }

    /**
     * Location listening starts on every resume but stops only in onStop, so it keeps running
     * while the activity is paused but still visible.
     */
    override fun onResume() {
        super.onResume()
        Analytics.onResume(this)
        WeloLocationHelper.startListening(this)
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()
        WeloLocationHelper.stopListening(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        Timber.d("onKeyDown" + ArchUtils.AppUtils.getInstance().getCallerInfo(null))
        // Returning false for volume keys leaves them to the system. Every other key, back
        // included, is forwarded and reported as consumed.
        return if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            false
        } else {
            navigator.mainNavigationController.dispatchKeyDown(keyCode)
            return true
        }
    }

    /**
     * Extras are logged and then handed to the view model as push data, and an intent without
     * extras is ignored. setIntent is not called, so getIntent still returns the launching intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val bundle = intent.extras
        if (bundle != null) {
            for (key in bundle.keySet()) {
                Timber.d("Key : " + key + " Value: " + bundle[key] + ArchUtils.AppUtils.getInstance().getCallerInfo(null))
            }
            mainActivityViewModel.handlePushData(bundle)
        }
    }

    // 有意不调用 super
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(bundle: Bundle) {
    }

    /**
     * Type 1 is shown after 1200 ms, posted on the root view. If that view is missing, the delayed
     * snackbar is never shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowSnackbarEvent(event: showSnackbarEvent) {

        if (event.eventType == 1) {
            // 延迟弹出
            findViewById<CoordinatorLayout>(R.id.root_view)?.postDelayed({
                showSnackbar(event)
            }, 1200L)
        } else {
            showSnackbar(event)
        }

    }

    /**
     * runCatching is inline, so the return inside it exits showSnackbar when a call, quick-voice
     * or match screen is on top. If the top-fragment check throws, the snackbar is still shown.
     */
    private fun showSnackbar(event: showSnackbarEvent) {
        kotlin.runCatching {
            if (AppNavigator.instance.isTopFragment(IMRTCVideoCallFragment::class.java.simpleName)
                || AppNavigator.instance.isTopFragment(QuickVoiceFragment::class.java.simpleName)
                || AppNavigator.instance.isTopFragment(MatchOKFragment::class.java.simpleName)
            ) {
                return
            }
        }
        mainActivityViewModel.showSnackbar(findViewById<CoordinatorLayout>(R.id.root_view), event)
    }

    /**
     * The call service is started for every event. The IM listener is added only on login success,
     * and each such event adds another new listener object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startIMRTCService(arg: IMStartRTCServiceEvent) {
        startCallService()
        if (arg.isLoginSuccess) {
            registerImListener()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopIMRTCService(arg: IMStopRTCServiceEvent) {
        stopCallService()
    }

    /**
     * Any exception from startService is swallowed, so a failed start leaves no trace.
     */
    private fun startCallService() {
        try {
            val cls = Intent(this, CallService::class.java)
            startService(cls)
        } catch (e: Exception) {

        }

    }

    /**
     * Stops the service only when CommonUtils reports it running, so stopping when it is already
     * stopped does nothing.
     */
    private fun stopCallService() {
        val isRun = CommonUtils.isServiceRunning(CallService::class.java.name)
        if (isRun) {
            val cls = Intent(this, CallService::class.java)
            stopService(cls)
        }

    }

    /**
     * Each batch is checked only through its first message and that message's first element. A
     * custom element is decoded as UTF-8 JSON, and a uri of "userEnter" removes the message and
     * shows the banner. Other content, later messages in the batch and any parse error are
     * ignored.
     */
    fun registerImListener() {
        val listener = object : IMEventListener() {
            override fun onNewMessages(msgs: List<TIMMessage>?) {
                super.onNewMessages(msgs)
                if (msgs != null && msgs.size > 0) {
                    val msg = msgs.get(0)
                    if (msg != null) {

                        try {
                            val element = msg.getElement(0)

                            if (element is TIMCustomElem) {
                                //自定义消息

                                val customElem = element
                                val data = customElem.getData()
                                val content = String(data, Charsets.UTF_8)
                                Timber.d(" user enter Msg :   " + content + ArchUtils.AppUtils.getInstance().getCallerInfo(null))
                                val customMessage = JsonUtil.fromJson(
                                    content,
                                    UserEnterCustomMessage::class.java
                                )
                                if ("userEnter" == customMessage.uri) {

                                    msg.remove()
                                    showUserEntering(customMessage)

                                }

                            }
                        } catch (e: Exception) {

                        }

                    }
                }
            }
        }
        TUIKit.addIMEventListener(listener)
    }


    /**
     * A payment success re-checks do-not-disturb, which may reject and hide a visible
     * incoming-call overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
        Timber.d("rejectAudioCall  拒绝请求 = recive paysuccess event -mainactivity" + ArchUtils.AppUtils.getInstance().getCallerInfo(null))

        refreshDisturbState()
    }


    /**
     * With a screen width of 1080, the enter animator gets 1500 with values 1080, 540 and 0. After
     * 5000 ms the exit animator gets 2000 with 0, -270 and -1080.
     */
    fun showUserEntering(customMessage: UserEnterCustomMessage) {
        val span = ScreenUtils.screenWidth.toFloat()

        // A banner is dropped while either animator runs. A new banner arriving between the end of
        // enter and the delayed exit replaces both animators.
        if (
            enterAnimator?.isRunning == true || exitAnimator?.isRunning == true
        ) {
            return
        }
        // The banner is skipped entirely while the video call screen is on top.
        if (AppNavigator.instance.isTopFragment(IMRTCVideoCallFragment::class.java.simpleName)) {
            return
        }

        findViewById<TextView>(R.id.tv_level)!!.setText("Lv" + customMessage.level)

        findViewById<TextView>(R.id.tv_user_comming)!!.setText(customMessage.userName + " comming ...")
        enterAnimator = AnimationHelper.createTranslateAnimator(
            findViewById<ConstraintLayout>(R.id.state_user_broadcast)!!,
            1500,
            span,
            span / 2,
            0.0f
        )
        enterAnimator?.start()

        findViewById<ConstraintLayout>(R.id.state_user_broadcast)?.visibility = View.VISIBLE
        exitAnimator = AnimationHelper.createTranslateAnimator(
            findViewById<ConstraintLayout>(R.id.state_user_broadcast)!!,
            2000,
            0f,
            -span / 4,
            -span
        )
        // The delayed lambda reads exitAnimator when it runs, so it starts whichever animator the
        // field holds at that moment.
        findViewById<ConstraintLayout>(R.id.state_user_broadcast)?.postDelayed(
            {
                exitAnimator?.start()
            },
            5000
        )

    }

    /**
     * The sticky event is removed as soon as it is received, so it is handled once and not
     * delivered again to a later registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onDisturbCallMesEvent(event: DisturbCallMesEvent) {
        Timber.d("onEvent DisturbCallMesEvent receive " + ArchUtils.AppUtils.getInstance().getCallerInfo(null))

        EventBus.getDefault().removeStickyEvent(event)

        // A cancelled call shows no overlay. It only re-checks do-not-disturb, which hides an
        // overlay already on screen if that mode applies.
        if (event.cancel) {

            Timber.d("rejectAudioCall  拒绝请求 = event cancle" + ArchUtils.AppUtils.getInstance().getCallerInfo(null))

            refreshDisturbState()
            return
        }

        // 通话页或快速语音页在顶部时不显示
        kotlin.runCatching {
            if (AppNavigator.instance.isTopFragment(IMRTCVideoCallFragment::class.java.simpleName)
                || AppNavigator.instance.isTopFragment(QuickVoiceFragment::class.java.simpleName)
            ) {
                return
            }
        }

        // Resets the avatar to the default before the user lookup below replaces it.
        findViewById<RoundedImageView>(R.id.iv_call_head)!!.setImageResource(R.drawable.default_head)
        findViewById<Group>(R.id.state_disturb)?.visibility = View.VISIBLE
        var animatorSet: AnimatorSet? = null
        // Pulses the accept button between scales 0.8 and 1.2. The set is kept in a local variable
        // so the 30-second timeout can cancel it.
        animatorSet = AnimationHelper.createScaleAnimator(
            findViewById<ImageView>(R.id.tv_accept)!!,
            1000, 0.8f,
            1.2f, 0.8f, true
        )
        animatorSet?.start()
        // Each tap requests audio and camera permissions. Only Granted hides the overlay and
        // answers through openVideoCall with the event's uid, negated isMatch and price type.
        // Rationale and Denied both show the same voice-permission toast.
        findViewById<ImageView>(R.id.tv_accept)!!.setOnClickListener {
            val permissionHelper = PermissionHelper(this)
            permissionHelper.requestPermissions(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
            ).observe(this, Observer {
                when (it) {
                    is PermissionResult.Granted -> {
                        // 接受对方请求，拨通电话
                        findViewById<Group?>(R.id.state_disturb)?.visibility = View.GONE

                        AppNavigator.instance.openVideoCall(
                            IMRTCVideoCallFragment.answerCallType, event.imUid,
                            VideoCallCoinPayHintFragment.getSource(), !event.isMatch,
                            priceType = event.callPriceType
                        )

                    }
                    is PermissionResult.ShouldShowRationale -> {
                        ToastUtils.show(resources.getString(R.string.key_permission_voice))
                    }
                    is PermissionResult.Denied -> {
                        ToastUtils.show(resources.getString(R.string.key_permission_voice))
                    }
                }
            })
        }

        // The refusal is sent with the numeric uid, and both callbacks do nothing. The overlay is
        // then hidden only if refreshDisturbState finds do-not-disturb in effect.
        findViewById<ImageView>(R.id.tv_reject)!!.setOnClickListener {

            NetworkRepository.refuseQuickVoiceMatch(
                !event.isMatch,
                ChatHelper.stripUidPrefix(event.imUid).toInt(),
                {
                },
                {

                }
            )

            Timber.d("rejectAudioCall  拒绝请求 = click reject" + ArchUtils.AppUtils.getInstance().getCallerInfo(null))
            refreshDisturbState()
        }
        // After 30000 ms the overlay is hidden and the pulse cancelled, whatever the user did. Any
        // Throwable from cancel is ignored.
        findViewById<RoundedImageView>(R.id.iv_call_head)!!.postDelayed(
            {
                findViewById<Group?>(R.id.state_disturb)?.visibility = View.GONE
                try {
                    animatorSet?.cancel()
                } catch (e: Throwable) {

                }
            },
            30000
        )

        // Looks the caller up by numeric uid and loads the first portrait over the default head.
        // On failure the default head stays.
        NetworkRepository.getUserList(
            Integer.parseInt(ConversationFragment.stripPrefix(event.imUid)),
            {
                Glide.with(this)
                    .load(it.getFirstPortraitUrl())
                    .placeholder(R.drawable.default_head)
                    .into(findViewById<RoundedImageView>(R.id.iv_call_head)!!)
            },
            {

            })
    }


    /**
     * Rejects the ringing call and hides the overlay only when the overlay is visible and
     * do-not-disturb applies. A call-state change alone does not hide it.
     */
    private fun refreshDisturbState() {
        Timber.d(
            "rejectAudioCall  拒绝请求 visibilty =" + findViewById<Group>(R.id.state_disturb)?.visibility + "  gone = " + View.GONE + ArchUtils.AppUtils.getInstance().getCallerInfo(
                null
            )
        )
        // Example: a start time set 3 minutes ago gives span 3. Since the start time is above 0
        // and 3 is below 5, the condition holds even if the startDisturbMode flag is off.
        val span =
            TimeUtil.minutesBetween(
                WeloUserinfoDB.create().startDisturbModeTime,
                System.currentTimeMillis()
            )
        // A start time of 0 makes this false however large the span is, so only the
        // startDisturbMode flag can trigger rejection.
        val disturbTimeExpired =
            WeloUserinfoDB.create().startDisturbModeTime > 0 && span < 5

        if (WeloUserinfoDB.create().startDisturbMode || disturbTimeExpired) {
            if (findViewById<Group?>(R.id.state_disturb)?.visibility == View.VISIBLE) {
                Timber.d("rejectAudioCall  拒绝请求--》》》》" + ArchUtils.AppUtils.getInstance().getCallerInfo(null))

                // 拒绝
                TRTCAudioCallImpl.sharedInstance(this@MainActivity).reject()
                findViewById<Group?>(R.id.state_disturb)?.visibility = View.GONE
            }
        }

    }
}
