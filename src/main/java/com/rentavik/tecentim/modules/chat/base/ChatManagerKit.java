package com.rentavik.tecentim.modules.chat.base;

import com.rentavik.tecentim.base.IUIKitCallBack;
import com.rentavik.tecentim.modules.message.MessageInfo;
import com.rentavik.tecentim.modules.message.MessageInfoUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sends, loads and deletes the messages of the current chat and keeps its ChatProvider up to date.
 */
public abstract class ChatManagerKit {

    private static final String TAG = "ChatManagerKit";
    private static final int MSG_PAGE_COUNT = 20;

    protected ChatInfo currentChatInfo;
    protected ChatProvider currentProvider;
    private TIMConversation currentConversation;

    public ChatInfo getCurrentChatInfo() {
        return currentChatInfo;
    }

    public void setCurrentChatInfo(ChatInfo chatInfo) {
        currentChatInfo = chatInfo;
        currentConversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
    }

    public ChatProvider getCurrentProvider() {
        return currentProvider;
    }

    /**
     * Loads a page of stored messages older than lastMessage (the latest page when it is null) into
     * the provider, and marks the chat read. The provider is the callback's data.
     */
    public void loadChatMessages(MessageInfo lastMessage, final IUIKitCallBack callBack) {
        if (currentConversation == null) {
            callBack.onError(TAG, -1, "no current chat");
            return;
        }
        if (currentProvider == null) {
            currentProvider = new ChatProvider();
        }
        final boolean first = lastMessage == null;
        currentConversation.getLocalMessage(MSG_PAGE_COUNT, first ? null : lastMessage.getTIMMessage(),
                new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        callBack.onError(TAG, code, desc);
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> timMessages) {
                        List<MessageInfo> infos = new ArrayList<>();
                        for (TIMMessage m : timMessages) {
                            List<MessageInfo> list = MessageInfoUtil.TIMMessage2MessageInfo(m, false);
                            if (list != null) {
                                infos.addAll(list);
                            }
                        }
                        Collections.reverse(infos);
                        if (first) {
                            currentProvider.addMessageList(infos, true);
                            currentConversation.setReadMessage(null, null);
                        } else {
                            currentProvider.addMessageListToFront(infos);
                        }
                        callBack.onSuccess(currentProvider);
                    }
                });
    }

    /**
     * Sends message to the current chat. A new message (retry false) is shown at once with status
     * sending; retry resends one that is already shown. The status becomes success or fail.
     */
    public void sendMessage(final MessageInfo message, boolean retry, final IUIKitCallBack callBack) {
        if (currentConversation == null) {
            callBack.onError(TAG, -1, "no current chat");
            return;
        }
        message.setStatus(MessageInfo.MSG_STATUS_SENDING);
        if (!retry && currentProvider != null) {
            currentProvider.addMessageList(Collections.singletonList(message), false);
        }
        currentConversation.sendMessage(message.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                message.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                refresh();
                callBack.onError(TAG, code, desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                message.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                refresh();
                callBack.onSuccess(currentProvider);
            }
        });
    }

    /** Sends message to the peer only if it is online; it is neither stored nor shown. */
    public void sendOnlineMessage(MessageInfo message, boolean retry, final IUIKitCallBack callBack) {
        if (currentConversation == null) {
            callBack.onError(TAG, -1, "no current chat");
            return;
        }
        currentConversation.sendOnlineMessage(message.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(TAG, code, desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                callBack.onSuccess(null);
            }
        });
    }

    /** Deletes the message at position of the provider from the chat and from the local store. */
    public void deleteMessage(int position, MessageInfo message) {
        message.remove();
        if (currentProvider != null && position >= 0 && position < currentProvider.getDataSource().size()) {
            currentProvider.remove(position);
        }
    }

    /** Adds messages that arrive for the current chat to it and marks them read. */
    public void onNewMessages(List<TIMMessage> msgs) {
        if (currentConversation == null || currentProvider == null) {
            return;
        }
        List<MessageInfo> infos = new ArrayList<>();
        for (TIMMessage m : msgs) {
            if (m.getConversation() == currentConversation) {
                List<MessageInfo> list = MessageInfoUtil.TIMMessage2MessageInfo(m, false);
                if (list != null) {
                    infos.addAll(list);
                }
            }
        }
        if (!infos.isEmpty()) {
            currentProvider.addMessageList(infos, false);
            currentConversation.setReadMessage(null, null);
        }
    }

    /** Leaves the current chat; its messages stay in the store. */
    public void destroyChat() {
        currentChatInfo = null;
        currentConversation = null;
        currentProvider = null;
    }

    private void refresh() {
        if (currentProvider != null) {
            currentProvider.updateMessageList(currentProvider.getDataSource());
        }
    }
}
