/*
 * Signs a user in through Firebase Authentication, registers that Firebase account with the app's
 * protobuf backend, and then logs the resulting numeric uid into the IM SDK. Control enters
 * through signInWithCredential or signInWithToken, whose completion listener calls registerUser.
 * registerUser blocks on the register request, starts the IM login, saves the uid, writes it into
 * the Firebase profile and uploads the FCM token. It then fetches the user record in
 * updateUserInfo, which reports newUserCode or existingUserCode through the success callback. The
 * loggingIn flag is the only instance state; everything else goes through shared singletons such
 * as UserPrefs, WeloUserInfoRepository and the IM manager.
 */
package com.zentafen.date.welo.domain.Repository

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.UserProfileChangeRequest
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.presentation.chat.IMStartRTCServiceEvent
import com.zentafen.date.welo.presentation.chat.custommessage.WeloCustomMessage
import com.zentafen.date.welo.presentation.login.LoginFragment
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMOfflinePushSettings
import com.tencent.imsdk.TIMTextElem
import com.rentavik.architecture.config.AppConfig
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import com.rentavik.architecture.preferences.SharedPrefs
import com.rentavik.tecentim.TUIKit
import com.rentavik.tecentim.base.IUIKitCallBack
import com.rentavik.tecentim.config.Constants
import com.rentavik.tecentim.config.LanguageResConfig
import com.rentavik.weloapps.protocol.GetUserListAck
import com.rentavik.weloapps.protocol.GetUserListReq
import com.rentavik.weloapps.protocol.RegisterUserReq
import com.rentavik.weloapps.protocol.RegisterUserAck
import com.rentavik.weloapps.protocol.UpdateUserReq
import com.rentavik.weloapps.protocol.UserInfo
import com.rentavik.weloapps.protocol.UpdateUserAck
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.converter.hasStatusOne
import cc.zenlabex.common.util.CommonUtils
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import com.zentafen.date.welo.event.GoogleStatisticsAgent
import com.zentafen.date.welo.analytics.Analytics
import com.zentafen.date.welo.presentation.chat.thirdpush.ThirdPushTokenMgr
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import re.vilo.framework.utils.JsonUtil as GsonUtils
import timber.log.Timber

/**
 * Holds no data besides the login guard, so separate instances share state only through the
 * singletons they call.
 */
class FireBaseUserRepository {
    companion object {
        /**
         * Passed to success on every path of updateUserInfo that does not qualify as
         * existingUserCode; that path also sets Constants.firstRegist.
         */
        val newUserCode = 111
        /**
         * Passed to success only when the register result is 3 and the fetched user has a positive
         * uid and a username.
         */
        val existingUserCode = 112
    }

    /**
     * Set at the start of login and cleared on each of its three callback paths (IM success, IM
     * error, signature network error); a login call made in between returns at once and is
     * dropped, not queued.
     */
    private var loggingIn = false
    /**
     * Fetches the current FCM instance token and sends it to the backend together with the stored
     * uid2 and the device language code; a failed token task or a null token ends silently with no
     * request.
     */
    private fun updateFCMToken() {
        com.google.firebase.iid.FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener { task ->

                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }

                // Get new Instance ID token
                val token = task.getResult()?.token
                if (token != null) {
                    Timber.d("fcm token: " + token + AppUtils.getInstance().formatLog(null))
                    // The send runs on the IO dispatcher, and runBlocking only waits for the
                    // suspending send on that worker thread. Exceptions, including a failed cast
                    // of the reply, are logged and passed to ResponseHandler instead of
                    // propagating.
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            val req = UpdateUserReq()
                            val up = UserInfo()
                            up.setUid(UserPrefs.getInstance().uid2)
                            up.setFirebaseToken(token)
                            up.setLanguage(CommonUtils.getLanguageCode())
                            req.setUserInfo(up)
                            req.checksum(req.getDefaultCheckSumInfo())
                            runBlocking {
                                val ack = NetworkManager.getHttpProtoApi2().send(req) as UpdateUserAck
                                ResponseHandler.handle(ack)
                            }
                        } catch (e: Exception) {
                            Timber.e(e, "processProtoResponse ")
                            ResponseHandler.handle<Any>(e)
                        }
                    }

                }

            })
    }

    /**
     * Writes the backend uid as the Firebase display name, so 1234 becomes "1234"; a failed update
     * is only logged and nothing waits for the result.
     */
    private fun updateProfileUid(user: FirebaseUser, welo_uid: Int) {
        val up = UserProfileChangeRequest.Builder()
        up.setDisplayName(welo_uid.toString())
        user.updateProfile(up.build()).addOnFailureListener(OnFailureListener { e ->
            Timber.e(e, "updateWeloUidToProfile")
        })

    }

    /**
     * Registers the signed-in Firebase account with the backend, sending s as the mobile number
     * only when it is not null, and blocks the calling thread on the request. Results 1 and 3 run
     * the full sign-in chain, while 4 and 0, 2, 9 call error. Any other result calls neither
     * callback from the when block.
     */
    fun registerUser(
        firebaseUser: FirebaseUser,
        s: String?,
        success: (Int) -> Unit,
        error: (String) -> Unit
    ) {

        // Stored before the request, so the Firebase uid is kept even when registration fails.
        UserPrefs.getInstance().setFirebaseUid(firebaseUser.uid)

        // The try expression yields whatever ResponseHandler.handle returns, either for the ack at
        // the end of runBlocking or for the caught exception; only its state and message are used
        // below.
        val result = try {
            val req = RegisterUserReq()
            req.checksum(req.getDefaultCheckSumInfo())
            if (s != null) {
                req.setMobile(s);
            }
            req.setFirebaseUid(firebaseUser.uid)

            runBlocking {
                val result2 = NetworkManager.getHttpProtoApi2().send(req) as RegisterUserAck
                when (result2.getResult()) {
                    1, 3 -> {
                        // Starts the IM login, which completes asynchronously; the steps after it
                        // run without waiting for it.
                        login(result2.getUid(), result2.getResult())
                        Timber.e("FireBaseUserRepository , 登录成功" + AppUtils.getInstance().formatLog(null))
                        // The new uid is saved before the profile and token updates that follow.
                        UserPrefs.getInstance().uid = result2.getUid()
                        updateProfileUid(firebaseUser, result2.uid)
                        updateFCMToken()
                        // Runs synchronously inside this runBlocking and is the step that invokes
                        // success with newUserCode or existingUserCode, or invokes error.
                        updateUserInfo(result2, success, error)
                        // Analytics receives the login type only when it differs from the
                        // quick-login type.
                        if (WeloUserinfoDB.create().loginType.equals(LoginFragment.quicklyLoginType)) {
                            Analytics.onProfileSignIn(result2.getUid().toString())
                        } else {
                            Analytics.onProfileSignIn(
                                result2.getUid().toString(),
                                WeloUserinfoDB.create().loginType
                            )
                        }
                    }
                    // Result 4 is reported through error with a duplicate-mobile message after a
                    // toast.
                    4 -> {
                        ToastUtils.show("TODO: MOBILE_DUPLICATED  by jordan 2020/3/7")
                        Timber.w("TODO: MOBILE_DUPLICATED  by jordan 2020/3/7 ")
                        error.invoke("MOBILE_DUPLICATED: " + result2.getResult())
                    }

                    // These codes only report the raw result through error, with no IM login and
                    // no user fetch.
                    0, 2, 9 -> {
                        error.invoke("pb ack error result: " + result2.getResult())
                    }
                }
                // Runs for every result code, and its return value becomes the result checked
                // after the try.
                ResponseHandler.handle(result2)
            }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handle<Any>(e)
        }

        // A FAILURE state, whether from the ack handler or from a caught exception, calls error
        // with the handler's message.
        if (result.state == State.FAILURE) {
            error.invoke("RegisterUserReq " + result.message + " ERROR_PROTO_REQ_NETWORK");
        }
    }

    /**
     * Fetches the record for uid2 and publishes the first user to both user-info streams via
     * postValue. With at least one user it picks existingUserCode or newUserCode, then refreshes
     * VIP state from that user's status flag and the gold balance. With no users it calls error
     * with the server's message. Exceptions are logged and handled but call neither callback.
     */
    private fun updateUserInfo(
        ack: RegisterUserAck,
        success: (Int) -> Unit,
        error: (String) -> Unit
    ) {
        try {
            val req = GetUserListReq()
            // Puts uid2 at index 0, so the request carries a single uid.
            req.setUid(0, UserPrefs.getInstance().uid2)
            req.checksum(req.getDefaultCheckSumInfo())
            runBlocking {
                val userListAck = NetworkManager.getHttpProtoApi2().send(req) as GetUserListAck
                if (userListAck.getUsersCount() > 0) {
                    WeloUserInfoRepository.userInfoLiveData.postValue(userListAck.getUsers(0))
                    WeloUserInfoRepository.getUserInfoEvent().postValue(userListAck.getUsers(0))
                    // Result 3 with uid 500 and a username gives existingUserCode; result 1, or a
                    // user without a username, gives newUserCode.
                    if (ack.getResult() == 3 && userListAck.getUsers(0).getUid() > 0 && userListAck.getUsers(0).hasUsername()) {
                        WeloUserinfoDB.create().complete_regist = true
                        success.invoke(existingUserCode)
                    } else {

                        Constants.firstRegist = true
                        success.invoke(newUserCode)
                    }
                    WeloUserInfoRepository.pullUserVipInfo(userListAck.getUsers(0).hasStatusOne())
                    NetworkRepository.updateGoldBalance()
                } else {
                    error.invoke("pb ack error resul , updateUserInfo error: " + userListAck.getErrorMsg())
                }
                ResponseHandler.handle(userListAck)
            }
        } catch (e: Exception) {
            Timber.e(e, "processProtoResponse ")
            ResponseHandler.handle<Any>(e)
        }
    }

    /**
     * Builds the IM identifier, fetches its signature from NetworkRepository and logs in through
     * TUIKit. type is the register result code and only matters when it is 1, which stores a
     * welcome text message.
     */
    fun login(uid: Int, type: Int) {

        if (loggingIn) return
        loggingIn = true
        // uid 42 becomes "T42" in a debug build and "P42" otherwise.
        val uid_sign = StringBuilder().append(if (AppConfig.DEBUG) 'T' else 'P').append(uid)
            .toString()

        NetworkRepository.getTimSign(
            { usersig ->
                TUIKit.login(uid_sign, usersig, object : IUIKitCallBack {
                    override fun onSuccess(data: Any?) {
                        loggingIn = false
                        Timber.e("FireBaseUserRepository im登录成功,uid = " + uid_sign + "  ，type = " + type + AppUtils.getInstance().formatLog(null))

                        // Reads whatever the live data holds at this moment; if it is still null,
                        // the current user name becomes null.
                        val userInfo = WeloUserInfoRepository.userInfoLiveData.value
                        LanguageResConfig.currentUserName = userInfo?.getUsername()

                        // A second FCM token fetch; here the token goes to ThirdPushTokenMgr for
                        // IM push rather than to the backend.
                        com.google.firebase.iid.FirebaseInstanceId.getInstance().instanceId
                            .addOnCompleteListener(OnCompleteListener { task ->

                                if (!task.isSuccessful) {
                                    return@OnCompleteListener
                                }

// Get new Instance ID token
                                val token = task.getResult()?.token
                                if (token != null) {
                                    Timber.d("set loginIM fcm token: " + token + AppUtils.getInstance().formatLog(null))

                                    val tokenMgr = ThirdPushTokenMgr.getInstance()
                                    tokenMgr.setPushToken(token)
                                    ThirdPushTokenMgr.getInstance().uploadPushToken()
                                }

                            })
                        // When registerUser passed result 1, a text message built from a string
                        // resource is stored in the C2C conversation with Constants.WELLO_CHAT.
                        if (type == 1) {
                            val timConversation: TIMConversation =
                                TIMManager.getInstance().getConversation(
                                    TIMConversationType.C2C, Constants.WELLO_CHAT
                                )
                            val timMessageFirst = TIMMessage()
                            val firstTip = TIMTextElem()
                            //welo官方消息
                            firstTip.text =
                                WeloApplication.INSTANCE.resources.getString(R.string.key_chatsin_text_systemchat)
                            timMessageFirst.addElement(firstTip)
                            timConversation.saveMessage(
                                timMessageFirst,
                                Constants.WELLO_CHAT,
                                false
                            )
                        }

                        // Only when openCount is exactly 2, a custom JSON message with text, link
                        // text and link position is stored in that same conversation.
                        if (WeloUserinfoDB.create().openCount == 2) {
                            val timConversation: TIMConversation =
                                TIMManager.getInstance().getConversation(
                                    TIMConversationType.C2C, Constants.WELLO_CHAT
                                )
                            val timMessageFirst = TIMMessage()
                            val firstTip = TIMCustomElem()
                            var customMessage = WeloCustomMessage()
                            customMessage.setMsg_type("official_number")
                            customMessage.setText(
                                WeloApplication.INSTANCE.resources.getString(
                                    R.string.key_chatsin_text_systemchattwo
                                )
                            )
                            customMessage.setLink_text(
                                WeloApplication.INSTANCE.resources.getString(
                                    R.string.key_chatsin_btn_systemchattwo
                                )
                            )
                            // The link position string depends on the current user's status flag.
                            if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusOne()) {
                                customMessage.setLink_position("5,1")
                            } else {
                                customMessage.setLink_position("4,1")
                            }

                            // The custom element carries the serialized message as UTF-8 bytes,
                            // the default of Kotlin's toByteArray.
                            firstTip.data = GsonUtils.toJson(customMessage).toByteArray()
                            timMessageFirst.addElement(firstTip)
                            timConversation.saveMessage(
                                timMessageFirst,
                                Constants.WELLO_CHAT,
                                false
                            )
                        }

                        // Offline push is enabled on every successful IM login.
                        val settings = TIMOfflinePushSettings()
                        settings.setEnabled(true)
                        TIMManager.getInstance().setOfflinePushSettings(settings)

                        // The signature and the IM identifier are persisted under these two keys.
                        SharedPrefs.putString("userSign", usersig)
                        SharedPrefs.putString("userUID", uid_sign)

                        // Posts an event marked as login success on the default EventBus for any
                        // subscriber.
                        var event = IMStartRTCServiceEvent()
                        event.setLoginSuccess(true)
                        org.greenrobot.eventbus.EventBus.getDefault().post(event)


                        // uid 42 gives "uid=42&deviceId=<id>&loginType=<type>", with the values
                        // inserted without URL encoding.
                        val paramTmp = "uid" + "=" + uid + "&" + "deviceId" + "=" + CommonUtils.getDeviceId() + "&" + "loginType" + "=" + WeloUserinfoDB.create().loginType;

                        GoogleStatisticsAgent.toServer(paramTmp);
                    }

                    // IM failure only clears the guard and logs; no caller callback is informed.
                    override fun onError(module: String, code: Int, desc: String) {
                        loggingIn = false
                        Timber.e("im登录失败,uid = " + uid_sign + " ,errCode = " + code + " , errInfo = " + desc + " " + AppUtils.getInstance().formatLog(null))

                    }
                })
            },
            {
                // The signature fetch failed; clearing the guard lets a later login call proceed.
                loggingIn = false
                Timber.e("im登录失败  network error" + AppUtils.getInstance().formatLog(null))
            }
        )
    }


    /**
     * Signs in with a Firebase credential and passes s on to registerUser as the mobile number,
     * but only when the task succeeds and a current user exists; otherwise error receives the
     * task's exception text.
     */
    fun signInWithCredential(
        credential: AuthCredential,
        s: String?,
        success: (Int) -> Unit,
        error: (String) -> Unit
    ) {
        val mAuth = FirebaseAuth.getInstance()
        mAuth.signInWithCredential(credential)
            .addOnCompleteListener(OnCompleteListener { task: Task<AuthResult> ->
                var user = FirebaseAuth.getInstance().currentUser
                if (task.isSuccessful && user != null) {
                    // The current user is read again here, and the let block runs only if it is
                    // still non-null.
                    FirebaseAuth.getInstance()?.currentUser?.let { firebaseUser ->
                        registerUser(firebaseUser, s, success, error)
                    }
                } else {
                    error.invoke("signin fails " + task.exception)

                }

            })
    }

    /**
     * Same flow as signInWithCredential, but with a Firebase custom token and no mobile number.
     */
    fun signInWithToken(
        success: (Int) -> Unit,
        error: (String) -> Unit,
        token: String
    ) {
        val mAuth = FirebaseAuth.getInstance()
        mAuth.signInWithCustomToken(token).addOnCompleteListener(OnCompleteListener { task ->
            var user = FirebaseAuth.getInstance().currentUser
            if (task.isSuccessful && user != null) {
                FirebaseAuth.getInstance()?.currentUser?.let { firebaseUser ->
                    registerUser(firebaseUser, null, success, error)
                }
            } else {
                error.invoke("signin fails " + task.exception)
            }

        })
    }

}
