/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, v4 TIM* API), which ships only with native code and needs Tencent's
 * server: conversations and messages are kept in memory by TIMManager and delivered to its listeners. */
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private TIMRefreshListener refreshListener;
    private String loginUser = "";
    private int sdkAppId;
    private TIMOfflinePushSettings offlinePushSettings = new TIMOfflinePushSettings();
    private TIMOfflinePushToken offlinePushToken;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public int init(Context context, int sdkAppId) {
        this.sdkAppId = sdkAppId;
        return 0;
    }

    /** There is no IM server here to check the signature against, so any non-empty pair logs in. */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            callBack.onError(6017, "invalid identifier or user sig");
            return;
        }
        synchronized (this) {
            if (!identifier.equals(loginUser)) conversations.clear();
            loginUser = identifier;
        }
        callBack.onSuccess();
    }

    public void logout(TIMCallBack callBack) {
        synchronized (this) {
            loginUser = "";
            conversations.clear();
        }
        if (callBack != null) callBack.onSuccess();
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    /** Most recently active first. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list;
        synchronized (this) {
            list = new ArrayList<>(conversations.values());
        }
        Collections.sort(list, (a, b) -> Long.compare(lastTime(b), lastTime(a)));
        return list;
    }

    private static long lastTime(TIMConversation c) {
        TIMMessage m = c.getLastMsg();
        return m == null ? 0 : m.timestamp();
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        TIMConversation c = conversations.get(peer);
        if (c == null) {
            c = new TIMConversation(type, peer);
            conversations.put(peer, c);
        }
        return c;
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        synchronized (this) {
            return conversations.remove(peer) != null;
        }
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) messageListeners.add(listener);
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public synchronized void setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * The inbound side of the stand-in (what the IM server would push): stores a message from
     * sender in the C2C conversation with sender, unread, and hands it to the message listeners.
     */
    public void deliverMessage(String sender, TIMMessage msg) {
        msg.sender = sender;
        msg.self = false;
        msg.read = false;
        TIMConversation c = getConversation(TIMConversationType.C2C, sender);
        c.store(msg);
        List<TIMMessageListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(messageListeners);
        }
        List<TIMMessage> batch = Collections.singletonList(msg);
        for (TIMMessageListener l : listeners) l.onNewMessages(batch);
        notifyRefresh(c);
    }

    void notifyRefresh(TIMConversation c) {
        TIMRefreshListener l;
        synchronized (this) {
            l = refreshListener;
        }
        if (l != null) l.onRefreshConversation(Collections.singletonList(c));
    }

    /** Nothing is pushed while in the foreground; the stand-in has no push channel to switch. */
    public void doForeground(TIMCallBack callBack) {
        callBack.onSuccess();
    }

    public void doBackground(TIMBackgroundParam param, TIMCallBack callBack) {
        callBack.onSuccess();
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack callBack) {
        if (loginUser.isEmpty()) {
            if (callBack != null) callBack.onError(6014, "not logged in");
            return;
        }
        offlinePushToken = token;
        if (callBack != null) callBack.onSuccess();
    }
}
