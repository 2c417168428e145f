package com.zentafen.date.welo.presentation.chat.thirdpush;

import android.text.TextUtils;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;

import timber.log.Timber;

/**
 * Keeps the FCM token and hands it to the IM SDK, which pushes messages to this device while the
 * app is in the background.
 */
public class ThirdPushTokenMgr {

    /** Id of the push certificate registered with the IM service; none is configured. */
    private static final long BUSS_ID = 0;

    private static final ThirdPushTokenMgr instance = new ThirdPushTokenMgr();

    private String pushToken;

    public static ThirdPushTokenMgr getInstance() {
        return instance;
    }

    public void setPushToken(String token) {
        this.pushToken = token;
    }

    /** Does nothing until a token is known; the IM SDK refuses it until the user is logged in. */
    public void uploadPushToken() {
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }
        TIMManager.getInstance().setOfflinePushToken(new TIMOfflinePushToken(BUSS_ID, pushToken), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Timber.w("setOfflinePushToken err code = %d, desc = %s", code, desc);
            }

            @Override
            public void onSuccess() {
                Timber.d("setOfflinePushToken success");
            }
        });
    }
}
