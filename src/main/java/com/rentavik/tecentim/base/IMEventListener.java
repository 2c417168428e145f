package com.rentavik.tecentim.base;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

/**
 * IM events handed on by TUIKit to every listener added with TUIKit.addIMEventListener. Subclasses
 * override the events they care about.
 */
public abstract class IMEventListener {

    /** Another device logged in with the same account. */
    public void onForceOffline() {
    }

    /** The user signature has expired; the user must log in again. */
    public void onUserSigExpired() {
    }

    public void onDisconnected(int code, String desc) {
    }

    public void onNewMessages(List<TIMMessage> msgs) {
    }

    public void onRefreshConversation(List<TIMConversation> conversations) {
    }
}
