/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, v4 TIM* API), which ships only with native code and needs Tencent's
 * server: conversations and messages are kept in memory by TIMManager and delivered to its listeners. */
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** The locally known profile of identifier, or null. */
    public synchronized TIMUserProfile queryUserProfile(String identifier) {
        return profiles.get(identifier);
    }

    /** Keeps the nick and image of the logged-in user's profile; other keys are accepted and dropped. */
    public void modifySelfProfile(HashMap<String, Object> profile, TIMCallBack callBack) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self.isEmpty()) {
            callBack.onError(6014, "not logged in");
            return;
        }
        synchronized (this) {
            TIMUserProfile p = profiles.get(self);
            if (p == null) {
                p = new TIMUserProfile();
                profiles.put(self, p);
            }
            Object nick = profile.get("Tag_Profile_IM_Nick");
            Object face = profile.get("Tag_Profile_IM_Image");
            if (nick != null) p.nickName = nick.toString();
            if (face != null) p.faceUrl = face.toString();
        }
        callBack.onSuccess();
    }
}
