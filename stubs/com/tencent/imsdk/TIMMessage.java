/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, v4 TIM* API), which ships only with native code and needs Tencent's
 * server: conversations and messages are kept in memory by TIMManager and delivered to its listeners. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private static long nextSeq = 1;

    private final List<TIMElem> elements = new ArrayList<>();
    private final long seq;
    private final long timestamp;
    String sender = "";
    boolean self;
    boolean read;
    TIMConversation conversation;
    private TIMMessageOfflinePushSettings offlinePushSettings;

    public TIMMessage() {
        synchronized (TIMMessage.class) {
            seq = nextSeq++;
        }
        timestamp = System.currentTimeMillis() / 1000;
    }

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public int getElementCount() {
        return elements.size();
    }

    public String getSender() {
        return sender;
    }

    public String getSenderNickname() {
        TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(sender);
        return profile == null ? "" : profile.getNickName();
    }

    public boolean isSelf() {
        return self;
    }

    public String getMsgId() {
        return String.valueOf(seq);
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        this.offlinePushSettings = settings;
    }

    /** Deletes the message from its conversation's store; false if it was not stored. */
    public boolean remove() {
        return conversation != null && conversation.removeMessage(this);
    }

    @Override
    public String toString() {
        return "TIMMessage{seq=" + seq + ", sender=" + sender + ", elements=" + elements.size() + "}";
    }
}
