/*
 * Collects a phone number through a country code picker, hands it to the shared
 * PhoneNumberViewModel for verification, and reacts to the Resource results received over the
 * event bus. initViews wires the picker, keyboard and buttons once the view exists. onResume
 * registers for events and onPause unregisters, so results only reach the fragment while it is in
 * the foreground. Each success code from the view model picks the next screen: SMS code entry,
 * registration or home. That screen is pushed onto the main navigation controller unless it is
 * already on top.
 */
package com.zentafen.date.welo.presentation.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import cc.zenlabex.common.util.CommonUtils
import com.hbb20.CountryCodePicker
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.presentation.home.HomeFragment
import com.zentafen.date.welo.presentation.register.RegistSexAndBirthdayFragment
import com.rentavik.architecture.config.AppConfig
import com.rentavik.architecture.event.EventBusHelper
import com.rentavik.architecture.core.base.viewmodel.DefaultViewResponses
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import framework.loading.LoadingController.LoadingDialog
import timber.log.Timber

class PhoneNumberFragment : InjectionFragment() {

    /**
     * Obtained with sharedViewModel, so it lives as long as the host activity, and other fragments
     * of that activity that ask for it get this same instance.
     */
    private val phoneNumberViewModel: PhoneNumberViewModel by sharedViewModel()

    /**
     * Uses requireView, so it must run after onCreateView has inflated the layout; it is called
     * from onActivityCreated for that reason, and calling it earlier throws.
     */
    fun initViews() {
        val ccp = requireView().findViewById(R.id.ccp_countryCodePicker) as CountryCodePicker
        val _phone = requireView().findViewById(R.id.et_phone_number) as EditText
        // Binding the edit text lets the picker judge the typed digits against the selected
        // country, which drives the validity listener below and isValidFullNumber.
        ccp.registerCarrierNumberEditText(_phone)
        // In debug builds these countries are listed first in the picker.
        if (AppConfig.debugMode) ccp.setCountryPreference("us,br,cn")

        // Next is enabled only while the picker reports a valid number; the click handler still
        // checks validity again before sending anything.
        ccp.setPhoneNumberValidityChangeListener {
            val _next = requireView().findViewById(R.id.btn_next) as Button
            _next.isEnabled = it
        }

        (requireView().findViewById(R.id.et_phone_number) as EditText).requestFocus()
        CommonUtils.showKeyboard(
            requireView().findViewById(R.id.et_phone_number) as EditText,
            context
        )

        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            val _ccp = (requireView().findViewById(R.id.ccp_countryCodePicker)) as CountryCodePicker
            // An invalid number only shows a toast; no verification starts and no loading dialog
            // appears.
            if (!_ccp.isValidFullNumber) {
                ToastUtils.show(resources.getString(R.string.key_logging_toast_myphonen))
            }
            else {
                phoneNumberViewModel.displayPhoneNumber =
                    "(${_ccp}.selectedCountryCodeWithPlus) " + _phone.text
                // Sends the full international number with its plus sign, with isResendCode false
                // so no resend token is used. The outcome arrives later through
                // onResponsesObserver.
                phoneNumberViewModel.verifyPhoneNumber(((requireView().findViewById(R.id.ccp_countryCodePicker)) as CountryCodePicker).fullNumberWithPlus, false)
                // The dialog stays up until onResponsesObserver dismisses it on the next event it
                // receives.
                LoadingDialog.show(
                    null,
                    resources.getString(R.string.key_logging_text_verifying)
                )
            }
        }
        // The keyboard is hidden before navigating back so it does not remain over the previous
        // screen.
        requireView().findViewById<ImageButton>(R.id.btn_back).setOnClickListener {
            CommonUtils.hideKeyboardForEditText(
                requireView().findViewById(R.id.et_phone_number) as EditText,
                context
            )
            navigateBack()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_phone_number, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("PhoneNumberFragment onDestroy --->> " + AppUtils.callerInfo.format(null))

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Pairs with the registration in onResume; events posted while the fragment is paused are not
     * delivered to it.
     */
    override fun onPause() {
        super.onPause()
        EventBusHelper.unregister(this)
        CommonUtils.hideKeyboardForEditText(
            requireView().findViewById(R.id.et_phone_number) as EditText,
            context
        )
    }

    override fun onResume() {
        super.onResume()
        EventBusHelper.register(this)
    }



    /**
     * Runs on the main thread for each Resource event, so it can safely touch views and
     * navigation; the what codes it matches are the view model's companion constants.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResponsesObserver(resource: Resource<DefaultViewResponses>) {
        Timber.d("eventbus receive DefaultViewState: ${resource.state}  ${resource.message},  ${resource.value?.what}" + AppUtils.callerInfo.format(null))
        // Dismisses the verifying dialog on every received event, whatever its state.
        when (LoadingDialog.dismiss()) {
            else -> {

            }
        }
        when (resource.state) {
            State.SUCCESS -> {
                // The what code selects the next screen; any code other than these three is
                // ignored.
                when (resource.value?.what) {

                    PhoneNumberViewModel.CODE_SENT_STATE -> {
                        Timber.d("show next fragment" + AppUtils.callerInfo.format(null))
                        navigator.apply {
                            try {
                                // The top check stops a repeated event from pushing a second copy
                                // of the same screen.
                                if (!isFragmentOnTop(
                                        PhoneSMSFragment::class.java.simpleName,
                                        mainNavigationController
                                    )
                                ) {
                                    mainNavigationController.pushFragment(
                                        PhoneSMSFragment().apply {
                                            setResumeCallback(navigator.mainKeyEventDispatcher)
                                            setPanelCloseListener(navigator.mainNavigationController)
                                        },
                                        false,
                                        false
                                    )
                                }
                            } catch (e: Exception) {
                                // Navigation failures are ignored
                            }
                        }
                    }
                    PhoneNumberViewModel.NEW_USER_STATE -> {
                        Timber.d("show next fragment STATE_SIGNIN_SUCCESS" + AppUtils.callerInfo.format(null))
                        navigator.apply {
                            try {
                                if (!isFragmentOnTop(
                                        RegistSexAndBirthdayFragment::class.java.simpleName,
                                        mainNavigationController
                                    )
                                ) {
                                    mainNavigationController.pushFragment(
                                        RegistSexAndBirthdayFragment().apply {
                                            setResumeCallback(navigator.mainKeyEventDispatcher)
                                            setPanelCloseListener(navigator.mainNavigationController)
                                        },
                                        false,
                                        false
                                    )
                                }
                            } catch (e: Exception) {
                                // Navigation failures are ignored
                            }
                        }
                        // Called after pushing registration or home, but not after pushing the SMS
                        // code screen.
                        navigator.trimBackStack()
                    }
                    PhoneNumberViewModel.SIGNED_IN_STATE -> {
                        navigator.apply {
                            try {
                                if (!isFragmentOnTop(
                                        HomeFragment::class.java.simpleName,
                                        mainNavigationController
                                    )
                                ) {
                                    mainNavigationController.pushFragment(
                                        HomeFragment().apply {
                                            setResumeCallback(mainKeyEventDispatcher)
                                            setPanelCloseListener(mainNavigationController)
                                        },
                                        false,
                                        false
                                    )
                                }
                            } catch (e: Exception) {
                                // Navigation failures are ignored
                            }
                        }
                        navigator.trimBackStack()
                    }
                    else -> {

                    }
                }
            }
            State.FAILURE -> {
                // Only a message exactly equal to the one the view model emits for unclassified
                // verification failures gets the bad-network toast. Every other failure, including
                // invalid credentials, quota and timeout, shows the invalid-number toast.
                if (resource.message=="network error,等提示"){
                    ToastUtils.show(resources.getString(R.string.key_discovery_dialog_networkisbad))
                }else{
                    ToastUtils.show(resources.getString(R.string.key_logging_toast_myphonen))
                }
                // The exception is logged for every failure, after the toast.
                Timber.d(resource.exception, "verifyPhoneNumber error")
            }
            else -> {
            }
        }
    }

}
