/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, v4 TIM* API), which ships only with native code and needs Tencent's
 * server: conversations and messages are kept in memory by TIMManager and delivered to its listeners. */
package com.tencent.imsdk;

public class TIMUserProfile {
    String nickName = "";
    String faceUrl = "";

    TIMUserProfile() {
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
