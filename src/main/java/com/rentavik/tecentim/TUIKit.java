/*
 * Static facade for the IM SDK. init() keeps the configs, starts the SDK and installs one message
 * listener and one refresh listener; each of these first updates the chat or conversation manager,
 * then loops over the registered IMEventListeners. login() adapts the SDK callback to
 * IUIKitCallBack, and unInit() clears the managers' state.
 */
package com.rentavik.tecentim;

import android.content.Context;

import com.rentavik.tecentim.base.IMEventListener;
import com.rentavik.tecentim.base.IUIKitCallBack;
import com.rentavik.tecentim.config.TUIKitConfigs;
import com.rentavik.tecentim.modules.chat.C2CChatManagerKit;
import com.rentavik.tecentim.modules.conversation.ConversationManagerKit;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMRefreshListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the IM UI module: starts the IM SDK, logs in, and hands IM events on to the chat,
 * the conversation list and every added IMEventListener.
 */
public class TUIKit {

    private static final String TAG = "TUIKit";

    private static TUIKitConfigs configs;
    /**
     * The list is copy-on-write, so a listener may add or remove listeners during a dispatch loop
     * without breaking the iteration.
     */
    private static final List<IMEventListener> listeners = new CopyOnWriteArrayList<>();

    public static void init(Context context, int sdkAppId, TUIKitConfigs configs) {
        TUIKit.configs = configs;
        TIMManager manager = TIMManager.getInstance();
        // The application context is passed rather than the given one, so an activity context is
        // never handed to the SDK.
        manager.init(context.getApplicationContext(), sdkAppId);
        manager.addMessageListener(msgs -> {
            // The chat manager sees new messages before any registered listener does.
            C2CChatManagerKit.getInstance().onNewMessages(msgs);
            for (IMEventListener l : listeners) {
                l.onNewMessages(msgs);
            }
            return false;
        });
        manager.setRefreshListener(new TIMRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onRefreshConversation(List<TIMConversation> conversations) {
                ConversationManagerKit.getInstance().onRefreshConversation(conversations);
                for (IMEventListener l : listeners) {
                    l.onRefreshConversation(conversations);
                }
            }
        });
    }

    public static void login(String userid, String usersig, final IUIKitCallBack callback) {
        TIMManager.getInstance().login(userid, usersig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // Errors are tagged with TAG as the module. callback must not be null, since it is
                // used without a check.
                callback.onError(TAG, code, desc);
            }

            @Override
            public void onSuccess() {
                // Success carries no data.
                callback.onSuccess(null);
            }
        });
    }

    /** Drops the conversation cache and the chat state kept for the logged-in user. */
    public static void unInit() {
        ConversationManagerKit.getInstance().destroyConversation();
        C2CChatManagerKit.getInstance().destroyChat();
    }

    public static TUIKitConfigs getConfigs() {
        // This is null until init() has run.
        return configs;
    }

    public static void addIMEventListener(IMEventListener listener) {
        // Null listeners and listeners already added are ignored, so each listener is called at
        // most once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** A null listener removes them all. */
    public static void removeIMEventListener(IMEventListener listener) {
        if (listener == null) {
            listeners.clear();
        } else {
            listeners.remove(listener);
        }
    }
}
