/*
 * Drives the SMS step of phone login. It shows where the code was sent and runs a 60-second resend
 * countdown. It sends the entered code to the shared PhoneNumberViewModel, either automatically
 * when the code box fills or through the next button. Results come back as Resource events on the
 * EventBus, received while the fragment is registered between onStart and onPause. A success
 * pushes either the registration or the home fragment onto the main navigation controller and pops
 * this one, and a failure shows a toast.
 */
package com.zentafen.date.welo.presentation.login

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import cc.zenlabex.common.util.CommonUtils
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.presentation.home.HomeFragment
import com.zentafen.date.welo.presentation.register.RegistSexAndBirthdayFragment
import com.rentavik.architecture.event.EventBusHelper
import com.rentavik.architecture.core.base.navigation.NavigationFragment
import com.rentavik.architecture.core.base.viewmodel.DefaultViewResponses
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.core.util.ArchUtils
import framework.loading.LoadingController.LoadingDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class PhoneSMSFragment : InjectionFragment() {

    /**
     * Held so that a restart or onDestroyView can cancel the running timer; it stays null until
     * startCountdown first runs.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Number of digits that counts as a complete code, both for auto-verify and for keeping the
     * next button enabled.
     */
    private val codeLength = 6
    /**
     * 60 000 ms in total with 1 000 ms ticks, so the countdown label steps down once a second.
     */
    private val countDownMillis = 1000L * 60
    private val tickIntervalMillis = 1000L

    /**
     * Shared through Koin with the activity scope, so it is the same instance the phone-number
     * screen used; mFullPhoneNumberWithPlus is read from it here.
     */
    private val phoneNumberViewModel: PhoneNumberViewModel by sharedViewModel()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_phone_sms, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Views are wired here, after inflation, because every setup step looks them up through
        // requireView().
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Closes any verifying dialog that is still open and stops the timer, whose callbacks call
        // requireView() and would throw once the view is gone.
        LoadingDialog.dismiss()

        countDownTimer?.cancel()

        try {
            // Returns to the phone-number screen whenever this view is torn down; any navigation
            // exception is swallowed.
            navigator.navigateToFragment(PhoneNumberFragment::class.java.simpleName)
        } catch (e: Exception) {
        }
    }

    override fun onStart() {
        super.onStart()

        // Registration lasts from onStart to onPause, so verification results are delivered only
        // in that window.
        EventBusHelper.register(this)
    }

    override fun onPause() {
        super.onPause()

        EventBusHelper.unregister(this)
    }

    /**
     * 观察 PhoneNumberViewModel 的数据改变的事件。
     *
     * onResponsesObserver 接收如下消息：
     * @see DefaultViewResponses
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResponsesObserver(it: Resource<DefaultViewResponses>) {
        Timber.d("receive DefaultViewState: ${it.state}  ${it.message}, ${it.value?.what}${ArchUtils.instance.toLogString(null)}")

        // Every response closes the verifying dialog first, whatever its state.
        LoadingDialog.dismiss()

        when (it.state) {
            State.SUCCESS -> {

                when {
                    // A sent code needs no UI change here; the countdown is started by setupViews
                    // and by the resend click.
                    it.value?.what == PhoneNumberViewModel.CODE_SENT_STATE -> {

                    }
                    it.value?.what == PhoneNumberViewModel.NEW_USER_STATE -> {
                        Timber.d("show next fragment STATE_SIGNIN_SUCCESS${ArchUtils.instance.toLogString(null)}")
                        navigator.apply {
                            try {
                                // The registration screen is pushed only if it is not already on
                                // top, so a repeated event does not stack it twice; either way
                                // this fragment then pops itself.
                                if (!isFragmentOnTop(RegistSexAndBirthdayFragment::class.java.simpleName, mainNavigationController)) {
                                    val fragment: NavigationFragment = RegistSexAndBirthdayFragment()
                                    fragment.setResumeCallback(mainKeyEventDispatcher)
                                    fragment.setPanelCloseListener(mainNavigationController)
                                    mainNavigationController.pushFragment(fragment, false, false)
                                }
                            } catch (e: Exception) {
                                // 不要闪退
                            }
                            this@PhoneSMSFragment.navigateBack()
                        }
                    }
                    it.value?.what == PhoneNumberViewModel.SIGNED_IN_STATE -> {
                        // The keyboard is hidden before leaving, since the code field may still
                        // hold focus.
                        val et = requireView().findViewById<SmsCodeEditText>(R.id.text_phone_sms)
                        CommonUtils.hideKeyboardForView(requireContext(), et)

                        navigator.apply {
                            try {
                                if (!isFragmentOnTop(HomeFragment::class.java.simpleName, mainNavigationController)) {
                                    val fragment: NavigationFragment = HomeFragment()
                                    fragment.setResumeCallback(mainKeyEventDispatcher)
                                    fragment.setPanelCloseListener(mainNavigationController)
                                    mainNavigationController.pushFragment(fragment, false, false)
                                }
                            } catch (e: Exception) {
                                // 不要闪退
                            }
                            this@PhoneSMSFragment.navigateBack()
                        }
                    }
                }

            }

            State.FAILURE -> {
                // Failures are toasted only when the code field holds text; with an empty field
                // the failure is dropped silently.
                val et = requireView().findViewById<SmsCodeEditText>(R.id.text_phone_sms)
                if (TextUtils.isEmpty(et.text)) {
                    return
                }

                ToastUtils.show(resources.getString(R.string.key_logging_toast_verificationcode))
            }
            else -> {}
        }
    }

    private fun startCountdown() {
        // Cancelling first means a resend click restarts from the full minute instead of running
        // two timers that write to the same labels.
        countDownTimer?.cancel()

        countDownTimer = object : CountDownTimer(countDownMillis, tickIntervalMillis) {

            // When time runs out, the counter is hidden and the tips label turns back into an
            // enabled resend action.
            override fun onFinish() {
                requireView().findViewById<TextView>(R.id.tv_sms_countdown).apply {
                    visibility = View.GONE
                }
                requireView().findViewById<TextView>(R.id.tv_sms_tips).apply {
                    text = this@PhoneSMSFragment.resources.getString(R.string.key_logging_btn_verificationcodeResend)
                    isEnabled = true
                }
            }

            // Each tick disables the tips label, so it cannot be clicked, and shows whole seconds
            // left; for example, 42 350 ms becomes "42s".
            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.tv_sms_countdown).apply {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<TextView>(R.id.tv_sms_tips).apply {
                    text = this@PhoneSMSFragment.resources.getString(R.string.key_logging_btn_verificationcodeclintResend)
                    isEnabled = false
                }
                requireView().findViewById<TextView>(R.id.tv_sms_countdown).apply {
                    text = "${millisUntilFinished / 1000}s"
                }
            }
        }
        countDownTimer?.start()
    }

    private fun setupSmsListener() {
        val smsEt = requireView().findViewById<SmsCodeEditText>(R.id.text_phone_sms)
        // The code box reports true once its length equals its maxInput, and false on any other
        // edit.
        smsEt.onListener = { isComplete ->
            if (isComplete) {
                val content = smsEt.text
                // Auto-verify needs at least codeLength digits. It enables next, hides the
                // keyboard and starts verification behind a loading dialog that
                // onResponsesObserver later dismisses.
                if (content.length >= codeLength) {
                    Timber.d("start verifyPhoneNumberWithCode${ArchUtils.instance.toLogString(null)}")

                    val btn = requireView().findViewById<Button>(R.id.btn_next)
                    btn.isEnabled = true
                    CommonUtils.hideKeyboardForView(requireContext(), smsEt)

                    phoneNumberViewModel.verifyCode(content)
                    LoadingDialog.show(null, resources.getString(R.string.key_logging_text_verifying))
                }
            } else {
                val btn = requireView().findViewById<Button>(R.id.btn_next)
                // Next is disabled again whenever the code drops below six digits.
                if (smsEt.text.length < codeLength) {
                    btn.isEnabled = false
                }
            }
        }
    }

    private fun setupViews() {
        // Fills the format placeholder of the string resource with the full number, including its
        // plus sign.
        requireView().findViewById<TextView>(R.id.tv_sendto_tips).apply {
            val phoneNumberSend = this@PhoneSMSFragment.resources.getString(R.string.key_logging_text_verificationcodesendto)
            text = String.format(phoneNumberSend, phoneNumberViewModel.mFullPhoneNumberWithPlus)
        }

        setupSmsListener()

        // Manual submit sends whatever text is in the box with no length check, unlike the
        // auto-verify path.
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            val et = requireView().findViewById<SmsCodeEditText>(R.id.text_phone_sms)
            CommonUtils.hideKeyboardForView(requireContext(), et)

            phoneNumberViewModel.verifyCode(et.text)
            LoadingDialog.show(null, resources.getString(R.string.key_logging_text_verifying))
        }

        requireView().findViewById<ImageButton>(R.id.btn_back).setOnClickListener {
            navigateBack()
        }

        // Resend asks the view model for a new code and restarts the countdown, which disables
        // this label until onFinish.
        requireView().findViewById<TextView>(R.id.tv_sms_tips).setOnClickListener {
            phoneNumberViewModel.resendCode()
            startCountdown()
        }

        // The countdown starts as soon as the screen is set up, so resend is locked for the first
        // minute.
        startCountdown()
    }
}
