/*
 * Handles Firebase Cloud Messaging callbacks for this app. When Firebase issues a new token and a
 * user id is stored, the token goes to ThirdPushTokenMgr for upload. A non-null token is also sent
 * to the server in an UpdateUserReq, on an IO coroutine. Both the reply and any exception pass
 * through ResponseHandler. Incoming messages are only logged, and scheduleJob does nothing beyond
 * logging.
 */
package com.zentafen.date.welo.base.google.messaging

import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zentafen.date.welo.presentation.chat.thirdpush.ThirdPushTokenMgr
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.weloapps.protocol.ResultRsp2004
import com.rentavik.weloapps.protocol.UpdateUserReq
import com.rentavik.weloapps.protocol.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class GooglePushMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        Timber.d("Refreshed token: $token".plus(ArchUtils.getInstance().saveCallStack(null)))

        sendRegistrationToServer(token)
    }

    /**
     * Persist token to third-party servers.
     *
     * @param token The new token.
     */
    private fun sendRegistrationToServer(token: String?) {
        Timber.d("sendRegistrationTokenToServer($token)".plus(ArchUtils.getInstance().saveCallStack(null)))

        // No token work happens while uid is 0: the method returns before the manager is given
        // the token, so nothing here keeps it for later.
        if (UserPrefs.getInstance().uid == 0) {
            return
        }
        val tokenMgr = ThirdPushTokenMgr.getInstance()
        tokenMgr.setPushToken(token)
        ThirdPushTokenMgr.getInstance().uploadPushToken()
        // The manager above receives the token even when it is null, but the user-update request
        // is only built for a non-null token.
        if (token != null) {
            // The request runs on an IO-dispatcher coroutine, so onNewToken returns without
            // waiting for the network call to finish.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val req = UpdateUserReq()
                    val userInfo = UserInfo()
                    userInfo.setUid(UserPrefs.getInstance().uid)
                    userInfo.setFirebaseToken(token)
                    req.setUserInfo(userInfo)
                    // The checksum is taken from the request only after the uid and token are set
                    // on it.
                    req.checksum(req.getDefaultCheckSumInfo())
                    // runBlocking lets this block call the suspending send, and it holds the IO
                    // thread until the reply arrives.
                    runBlocking {
                        // If the reply is not a ResultRsp2004, the cast throws and the catch below
                        // handles it like a network failure.
                        val ack = NetworkManager.getHttpProtoApi2().send(req) as ResultRsp2004
                        ResponseHandler.handle(ack)
                    }
                } catch (e: Exception) {
                    // This catch covers building the request, the send and the cast, and passes
                    // each exception to ResponseHandler.handleError.
                    Timber.e(e, "processProtoResponse ")
                    ResponseHandler.handleError(e)
                }
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("From: ${remoteMessage.from}".plus(ArchUtils.getInstance().saveCallStack(null)))

        remoteMessage.data.isEmpty()
        val payload = remoteMessage.data
        Timber.d("Message data payload: ${remoteMessage.data}: ".plus(ArchUtils.getInstance().saveCallStack(payload)))
        // Runs for every message, with or without a data payload.
        scheduleJob()

        // Only messages that carry a notification part reach this log.
        remoteMessage.notification?.let {
            Timber.d("Message Notification Body: ${it.body}".plus(ArchUtils.getInstance().saveCallStack(null)))
        }
    }

    private fun scheduleJob() {
        Timber.d("scheduleJob".plus(ArchUtils.getInstance().saveCallStack(null)))
    }
}
