/*
 * Builds the login screen, which offers Facebook sign-in, phone-number login and a quick login
 * that fetches a custom token from the network. Each button first records the chosen login type,
 * then starts its own flow. Facebook results arrive as LiveData from the handler's operation and
 * are handled by loginStateObserver. Quick-login results come through the acceptPolicy callback of
 * signInWithToken. Both paths compare a user code with FireBaseUserRepository's constants to
 * choose between registration and home. The handler must be initialised in onActivityCreated
 * before setupViews observes it and wires the buttons.
 */
package com.zentafen.date.welo.presentation.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.google.firebase.auth.FirebaseAuth
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.base.google.auth.AuthUI
import com.zentafen.date.welo.base.google.auth.IdpResponse
import com.zentafen.date.welo.base.google.auth.data.remote.FacebookSignInHandler
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.FireBaseUserRepository
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.presentation.home.HomeFragment
import com.zentafen.date.welo.presentation.register.RegistSexAndBirthdayFragment
import com.rentavik.architecture.core.base.navigation.ActivityStack
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import com.rentavik.architecture.spans.SpanBuilder
import framework.loading.LoadingController
import kotlinx.android.synthetic.main.fragment_login.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import re.vilo.framework.utils.KeyboardStateListener
import re.vilo.framework.utils.ScreenUtils
import timber.log.Timber

class LoginFragment : InjectionFragment() {
    private var tosSpan: SpanBuilder? = null

    private val facebookSignInHandler: FacebookSignInHandler by viewModel()

    /**
     * The dialog is dismissed on every emission before branching, so it stays on screen only after
     * a LOADING state.
     */
    private val loginStateObserver = object : Observer<Resource<IdpResponse?>> {
        override fun onChanged(it: Resource<IdpResponse?>) {
            LoadingController.LoadingDialog.dismiss()
            when(it.state) {
                State.LOADING -> {
                    LoadingController.LoadingDialog.show(null, "")

                    Timber.d("idpFBResponse , loading${AppUtils.getInstance().logSuffix(null)}")
                }
                State.SUCCESS -> {
                    Timber.d("idpFBResponse succ, name: ${FirebaseAuth.getInstance().currentUser?.displayName}${
                    AppUtils.getInstance().logSuffix(null)}")
                    // The message must hold an integer code, because toInt throws
                    // NumberFormatException on anything else.
                    val f = it.message.toInt()

                    // A code that matches neither constant navigates nowhere, so the user stays on
                    // this screen.
                    if(f== FireBaseUserRepository.newUserCode) {
                        navigator.mainActivityNavigateTo(RegistSexAndBirthdayFragment::class.java.simpleName) { RegistSexAndBirthdayFragment() }
                        navigator.trimBackStack()
                    } else if(f == FireBaseUserRepository.existingUserCode) {
                        navigator.mainActivityNavigateTo(HomeFragment::class.java.simpleName) { HomeFragment() }
                        navigator.trimBackStack()
                    }
                }
                State.FAILURE -> {
                    Timber.d(it.exception, "idpFBResponse failure, ${it.exception?.message}")
                    ToastUtils.show("facebook login failure")
                }
                else -> {
                    // ignore
                }
            }
        }

    }

    /**
     * Any state other than existingUserCode goes to registration here, including unknown codes,
     * and that branch skips trimBackStack, so the login screen stays in the back stack. This
     * differs from the Facebook path, which ignores unknown codes. QuickLoginLogger also dismisses
     * the loading dialog for each logged message.
     */
    private fun signInAndNavigate(loginType: String) {
        facebookSignInHandler.signInWithToken(
            acceptPolicy = { state ->
                LoadingController.LoadingDialog.dismiss()
                val log = "state : $state , f : ${FireBaseUserRepository.existingUserCode}, ack : 3"
                Timber.d("$log${AppUtils.getInstance().logSuffix(null)}")

                if(state == FireBaseUserRepository.existingUserCode) {
                    navigator.mainActivityNavigateTo(HomeFragment::class.java.simpleName) { HomeFragment() }
                    navigator.trimBackStack()
                } else {
                    navigator.mainActivityNavigateTo(RegistSexAndBirthdayFragment::class.java.simpleName) { RegistSexAndBirthdayFragment() }
                }
            },
            loggingAction = QuickLoginLogger,
            type = loginType
        )
    }

    /**
     * The margin is 60dp plus the stored keyboard height, so with a keyboard height of 0 it is
     * just 60dp in pixels. It returns early when the view or its params are gone. Any exception,
     * such as params that are not ConstraintLayout.LayoutParams, leaves the margin unchanged.
     */
    private fun applyLoginTipsMargin() {
        try {
            if(iv_login_tips?.layoutParams == null) { return }
            (iv_login_tips?.layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomMargin = ScreenUtils.dp2px(60f) + ScreenUtils.keyboardHeight
            }
            iv_login_tips?.requestLayout()
        } catch (e: Exception) {

        }
    }

    fun setupViews() {
        val tos = resources.getString(R.string.key_logging_sever_agreement)
        val tosLink = resources.getString(R.string.key_logging_btn_termsofuse)
        val pp = resources.getString(R.string.key_logging_btn_privacycookies)
        // The terms link and the privacy link get the same size, colour, underline and bold
        // styling, and differ only in which click span they carry. Both link strings are looked up
        // inside the agreement text.
        tosSpan = SpanBuilder(requireContext(), tos).apply {
                    markText(tosLink)
                    relativeSize(1f)
                    clickable(tv_tos_pp, termsSpan)
                    foregroundColor(R.color.white)
                    underline()
                    bold()
                    markText(pp)
                    relativeSize(1f)
                    clickable(tv_tos_pp, privacySpan)
                    foregroundColor(R.color.white)
                    underline()
                    bold()
        }
        tv_tos_pp.text = tosSpan
        btn_fb_login.setOnClickListener {
            recordLoginType(facebookLoginType)
            // If there is no top activity, the tap is recorded but sign-in never starts.
            ActivityStack.getTopActivity()?.let { facebookSignInHandler.startSignIn(it) }

        }

        btn_phone_login.setOnClickListener {
            recordLoginType(mobileLoginType)

            navigator.mainActivityNavigateTo(PhoneNumberFragment::class.java.simpleName) { PhoneNumberFragment() }

        }

        // The loading dialog shown here is dismissed in the failure callback or, on success, by
        // the quick-login callbacks. The value from the success callback is passed on as the type
        // argument.
        btn_quick_login_click.setOnClickListener {
            recordLoginType(quicklyLoginType)
            LoadingController.LoadingDialog.show(null)
            NetworkRepository.getFirebaseCustomToken({
                signInAndNavigate(it)
            }) {
                ToastUtils.show(resources.getString(R.string.key_discovery_dialog_networkisbad))
                LoadingController.LoadingDialog.dismiss()

            }
        }

        // Which panel is showing is tracked only by the quick-login panel's visibility. Each tap
        // swaps the two panels and switches the arrow icon and label to match.
        content_change_login.setOnClickListener {
            state_quick_login.apply {
                if(visibility == View.VISIBLE) {
                    visibility = View.GONE
                    state_old_login_type.visibility = View.VISIBLE
                    iv_login_tips.setImageResource(R.drawable.icon_login_arrow_up)
                    tv_login_tips.text = this@LoginFragment.resources.getString(R.string.key_login_btn_back)
                } else {
                    visibility = View.VISIBLE
                    state_old_login_type.visibility = View.GONE
                    iv_login_tips.setImageResource(R.drawable.icon_login_arrow_down)
                    tv_login_tips.text = this@LoginFragment.resources.getString(R.string.key_login_btn_userlog)

                }
            }
        }

        observeLiveData(facebookSignInHandler.getOperation(), loginStateObserver)
        // A keyboard height stored by an earlier call lets the margin be applied at once.
        // Otherwise the first visible keyboard height is saved into ScreenUtils, so later calls
        // take this direct branch.
        if(ScreenUtils.keyboardHeight > 0) {
            applyLoginTipsMargin()
        } else {
            ScreenUtils.observeKeyboardState(requireActivity(), object : KeyboardStateListener {
                override fun onStateChanged(visible: Boolean, height: Int) {
                    if(visible) {
                        ScreenUtils.keyboardHeight = height
                        applyLoginTipsMargin()
                    }
                }
            })
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This must run before setupViews, which observes the handler's operation and lets the
        // Facebook button start sign-in.
        facebookSignInHandler.init(AuthUI.IdpConfig.FacebookBuilder().build())

        setupViews()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // tosSpan is null if setupViews never ran, and then nothing is removed.
        tosSpan?.run {
            removeSpan(termsSpan)
            removeSpan(privacySpan)
        }
    }

    /**
     * Checking resolveActivity first avoids launching an intent that no installed app can handle.
     * Even when an app is found, nothing opens if there is no top activity.
     */
    private val termsSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl))
            val packageManager =  requireActivity().packageManager

            if (intent.resolveActivity(packageManager) != null) {
                ActivityStack.getTopActivity()?.run {
                    this@LoginFragment.startActivity(intent)
                }
            } else {
                ToastUtils.show(" You don't have any browser to open web page")
            }
        }

    }

    /**
     * Unlike the terms span, this one launches without checking for a top activity, and it starts
     * a copy of the intent.
     */
    private val privacySpan = object : ClickableSpan() {
        override fun onClick(widget: View) {

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl))
            val packageManager =  requireActivity().packageManager

            if (intent.resolveActivity(packageManager) != null) {
                startActivity(Intent(intent))
            } else {
                ToastUtils.show(" You don't have any browser to open web page")
            }
        }

    }

    /**
     * The three type strings are the values recordLoginType stores and reports.
     */
    companion object LoginConstants {
        val termsUrl = "http://dating-app.example/en/pages/service.html"
        val privacyUrl = "http://dating-app.example/en/pages/privacy_policy.html"

        val facebookLoginType = "facebook"
        val mobileLoginType = "mobile"
        val quicklyLoginType = "quickly"
    }

    override fun handleBackKey(keyCode: Int): Boolean {
        // Returns false for every key code.
        return false
    }

    /**
     * The type is written before the flow starts, so it reflects the last button tapped even if
     * that login then fails. The same value is sent as the page_type parameter of
     * eventChooseLogin.
     */
    fun recordLoginType(loginAction: String) {
        WeloUserinfoDB.create().loginType = loginAction

        BaseStatisticsAgent.report(EventCodes.eventChooseLogin,"page_type",loginAction)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
