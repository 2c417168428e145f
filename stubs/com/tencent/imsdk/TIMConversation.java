/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, v4 TIM* API), which ships only with native code and needs Tencent's
 * server: conversations and messages are kept in memory by TIMManager and delivered to its listeners. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    /** Oldest first. */
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public synchronized long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage m : messages) {
            if (!m.self && !m.read) n++;
        }
        return n;
    }

    public synchronized TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Stores a message locally, as sent by sender, without sending it. */
    public TIMMessage saveMessage(TIMMessage msg, String sender, boolean isReaded) {
        msg.sender = sender;
        msg.self = sender != null && sender.equals(TIMManager.getInstance().getLoginUser());
        msg.read = isReaded;
        store(msg);
        TIMManager.getInstance().notifyRefresh(this);
        return msg;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        send(msg, true, callBack);
    }

    /** Sent to the peer only while it is online, and never stored. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        send(msg, false, callBack);
    }

    private void send(TIMMessage msg, boolean keep, TIMValueCallBack<TIMMessage> callBack) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self.isEmpty()) {
            if (callBack != null) callBack.onError(6014, "not logged in");
            return;
        }
        msg.sender = self;
        msg.self = true;
        msg.read = true;
        msg.conversation = this;
        if (keep) {
            store(msg);
            TIMManager.getInstance().notifyRefresh(this);
        }
        if (callBack != null) callBack.onSuccess(msg);
    }

    /** Up to count stored messages older than lastMsg (all when it is null), newest first. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        List<TIMMessage> out = new ArrayList<>();
        synchronized (this) {
            int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
            if (end < 0) end = messages.size();
            for (int i = end - 1; i >= 0 && out.size() < count; i--) out.add(messages.get(i));
        }
        callBack.onSuccess(out);
    }

    public void setReadMessage(TIMMessage lastRead, TIMCallBack callBack) {
        synchronized (this) {
            for (TIMMessage m : messages) m.read = true;
        }
        TIMManager.getInstance().notifyRefresh(this);
        if (callBack != null) callBack.onSuccess();
    }

    synchronized void store(TIMMessage msg) {
        msg.conversation = this;
        if (!messages.contains(msg)) messages.add(msg);
    }

    synchronized boolean removeMessage(TIMMessage msg) {
        return messages.remove(msg);
    }
}
