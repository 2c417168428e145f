/*
 * Runs Firebase phone sign-in: it validates the number, fetches the instance id, then starts
 * PhoneAuthProvider verification. It then signs in with either an automatically verified
 * credential or one built from a typed code. Results go out through emitValue as Resource values,
 * and successes carry one of the companion what codes. CODE_SENT_STATE means an SMS was sent;
 * SIGNED_IN_STATE or NEW_USER_STATE follows the repository sign-in. verifyCode needs onCodeSent to
 * have stored a verification id, and resendCode needs a number stored by an earlier valid
 * verifyPhoneNumber call.
 */
package com.zentafen.date.welo.presentation.login

import androidx.lifecycle.viewModelScope
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.zentafen.date.welo.base.google.auth.FirebaseUiException
import com.zentafen.date.welo.base.google.auth.data.model.PhoneNumberValidator
import com.zentafen.date.welo.domain.Repository.FireBaseUserRepository
import com.rentavik.architecture.core.base.viewmodel.DefaultViewResponses
import com.rentavik.architecture.core.base.viewmodel.OperableViewModel
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.concurrent.TimeUnit

class PhoneNumberViewModel(fireBaseUserRepository: FireBaseUserRepository) :
    OperableViewModel<Any, Resource<DefaultViewResponses>>() {

    /**
     * What codes carried by success responses; the fragment switches screens on these exact
     * values.
     */
    companion object {
        var CODE_SENT_STATE = 2
        var NEW_USER_STATE = 6
        var SIGNED_IN_STATE = 7
    }

    private val userRepository = fireBaseUserRepository
    /**
     * Passed with TimeUnit.SECONDS, giving Firebase 45 seconds to auto-retrieve the SMS before
     * onCodeAutoRetrievalTimeOut is called.
     */
    private val timeoutSeconds = 45L
    /**
     * Set only after the number passes validation; reading it earlier, as resendCode would, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mFullPhoneNumberWithPlus: String

    /**
     * Written by the fragment just before it calls verifyPhoneNumber.
     */
    lateinit var displayPhoneNumber: String

    // Set by Firebase once the SMS code has been sent
    var verificationId: String? = null

    // Token used when the SMS code is sent again
    var resendToken: PhoneAuthProvider.ForceResendingToken? = null

    init {
        setLoading(true)

    }

    /**
     * Does nothing while verificationId is null, that is before onCodeSent has run. Otherwise the
     * typed code and stored id form a credential that takes the same sign-in path as auto
     * verification.
     */
    fun verifyCode(code: String) {
        verificationId?.let {
            val _credential = PhoneAuthProvider.getCredential(it, code)
            signInWithPhoneAuthCredential(_credential)
        }
    }

    fun resendCode() {
        verifyPhoneNumber(mFullPhoneNumberWithPlus, true)
    }

    /**
     * Emits loading first. It then either emits a failure for a number the validator rejects, or
     * starts the asynchronous chain whose callbacks emit the later results.
     */
    fun verifyPhoneNumber(phoneNumber: String, isResendCode: Boolean) {
        emitValue(Resource.loading())
        if (!PhoneNumberValidator.isValid(phoneNumber)) {
            emitValue(Resource.failure(Exception(), "手机号无效,等提示"))
            return
        }

        mFullPhoneNumberWithPlus = phoneNumber
        Timber.d("verifyPhoneNumber: ${mFullPhoneNumberWithPlus}" + AppUtils.callerInfo.format(null))

        // Verification starts only if the instance id request succeeds; its token is only logged.
        // A failed request emits a failure and no SMS is sent.
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                override fun onComplete(task: Task<InstanceIdResult>) {
                    if (task.isSuccessful) {
                        var fcmToken: String? = null
                        task.result?.token?.let {
                            fcmToken = it
                            Timber.d("test connect google srv, fcm token: $fcmToken" + AppUtils.callerInfo.format(null))
                        }

                        // Callbacks run on the main thread executor. The final argument passes the
                        // stored resend token only when resending, so a first request starts a
                        // fresh verification.
                        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                            mFullPhoneNumberWithPlus,
                            timeoutSeconds,
                            TimeUnit.SECONDS,
                            TaskExecutors.MAIN_THREAD,
                            object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                                // Firebase verified the number without a typed code, so sign-in
                                // follows directly and the code screen may never be shown.
                                override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                                    Timber.d("onVerificationCompleted:success, 直接登陆中" + AppUtils.callerInfo.format(null))
                                    signInWithPhoneAuthCredential(credential)
                                }

                                override fun onVerificationFailed(e: FirebaseException) {
                                    Timber.d(e, "onVerificationFailed")
                                    // Of these three messages, only the last matches the string
                                    // the fragment tests for its bad-network toast.
                                    if (e is FirebaseAuthInvalidCredentialsException) {
                                        emitValue(Resource.failure(e, "Invalid request FirebaseAuthInvalidCredentialsException,等提示"))
                                        // Invalid request
                                    } else if (e is FirebaseTooManyRequestsException) {
                                        // The SMS quota for the project has been exceeded
                                        emitValue(Resource.failure(e, "The SMS quota for the project has been exceeded,等提示"))
                                    } else {
                                        // Any other failure is reported as a network error
                                        emitValue(Resource.failure(Exception(e), "network error,等提示"))
                                    }
                                }
                                // Stores the id that verifyCode needs and the token that
                                // resendCode reuses, then tells the fragment to show the code
                                // screen.
                                override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
                                    this@PhoneNumberViewModel.verificationId = verificationId
                                    resendToken = token

                                    Timber.d("mVerificationId: ${this@PhoneNumberViewModel.verificationId}" + AppUtils.callerInfo.format(null))
                                    emitValue(Resource.success(DefaultViewResponses(CODE_SENT_STATE)))
                                }

                                // Reported as a failure although the SMS was sent; verificationId
                                // stays set, so a typed code can still be verified.
                                override fun onCodeAutoRetrievalTimeOut(verificationId: String) {
                                    emitValue(Resource.failure(Exception("Sms auto retrieval timed-out"), " Sms auto retrieval timed-out,等提示"))
                                }

                            },
                            if (isResendCode) resendToken else null
                        )
                    } else {
                        emitValue(Resource.failure(task.exception, "key_discovery_dialog_networkisbad"))
                    }
                }

            })
    }

    /**
     * Both repository callbacks emit inside viewModelScope.launch. A returned code equal to
     * existingUserCode maps to SIGNED_IN_STATE (the fragment shows home); any other code maps to
     * NEW_USER_STATE (registration).
     */
    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        userRepository.signInWithCredential(credential, mFullPhoneNumberWithPlus, { userCode ->
            viewModelScope.launch {
                val state = when (userCode) {
                    FireBaseUserRepository.existingUserCode -> SIGNED_IN_STATE
                    else -> NEW_USER_STATE
                }
                emitValue(Resource.success(DefaultViewResponses(state)))
            }
        }, { errMsg ->
            viewModelScope.launch {
                Timber.e("signInFireBaseAndWelo error, $errMsg")
                // Error code 0 with the repository message plus a suffix; the fragment shows the
                // invalid-number toast for it, since it never matches the network message.
                emitValue(Resource.failure(FirebaseUiException(0, errMsg + "Invalid code")))
            }
        })
    }

}
