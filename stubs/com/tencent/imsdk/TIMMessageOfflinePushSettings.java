/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, v4 TIM* API), which ships only with native code and needs Tencent's
 * server: conversations and messages are kept in memory by TIMManager and delivered to its listeners. */
package com.tencent.imsdk;

/** The text a push notification shows for one message. */
public class TIMMessageOfflinePushSettings {
    private String title;
    private String descr;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
