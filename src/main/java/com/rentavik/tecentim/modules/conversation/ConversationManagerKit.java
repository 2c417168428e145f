/*
 * A process-wide singleton that builds the conversation list from the IM SDK, keeps it in one
 * ConversationProvider and recomputes the unread total after each change. loadConversation has to
 * run first, because onRefreshConversation does nothing while there is no provider. Refresh and
 * delete edit the provider's list in place, and that is the same list handed to the load callback.
 * Each change ends in updateUnreadTotal, which pushes the total to every watcher.
 * destroyConversation resets all of it, and a new load is needed afterwards.
 */
package com.rentavik.tecentim.modules.conversation;

import com.rentavik.tecentim.base.IUIKitCallBack;
import com.rentavik.tecentim.modules.conversation.base.ConversationInfo;
import com.rentavik.tecentim.modules.message.MessageInfo;
import com.rentavik.tecentim.modules.message.MessageInfoUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the conversation list of the logged-in user, updates it when the IM SDK reports changed
 * conversations, and tells the unread watchers the total of unread messages.
 */
public class ConversationManagerKit {

    /**
     * Created eagerly. The private constructor keeps it the only instance.
     */
    private static final ConversationManagerKit instance = new ConversationManagerKit();

    private ConversationProvider provider;
    /**
     * A watcher is kept once at most: contains is checked before adding.
     */
    private final List<MessageUnreadWatcher> unreadWatchers = new ArrayList<>();
    /**
     * The last total computed. It is handed to a watcher as soon as it is added, so the watcher
     * need not wait for the next change.
     */
    private int unreadTotal;

    private ConversationManagerKit() {
    }

    public static ConversationManagerKit getInstance() {
        return instance;
    }

    /** Builds the list from the IM SDK's conversations; the ConversationProvider is the callback's data. */
    public void loadConversation(IUIKitCallBack callBack) {
        // Keeps the SDK's order and drops conversations that have no last message.
        List<ConversationInfo> infos = new ArrayList<>();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            ConversationInfo info = toConversationInfo(conversation);
            if (info != null) {
                infos.add(info);
            }
        }
        // Each load makes a new provider, so later refreshes and deletes edit the new list, not
        // the one returned earlier.
        provider = new ConversationProvider();
        provider.setDataSource(infos);
        updateUnreadTotal();
        // The callback runs synchronously, before this method returns.
        callBack.onSuccess(provider);
    }

    /** Replaces or adds the changed conversations and moves them to the top. */
    public void onRefreshConversation(List<TIMConversation> conversations) {
        if (provider == null) {
            return;
        }
        List<ConversationInfo> data = provider.getDataSource();
        // Each changed conversation loses its old row (the first one matched by peer id) and is
        // inserted at index 0. From [A,B,C], refreshing [C,D] gives [C,A,B] and then [D,C,A,B]. A
        // conversation that now has no last message is removed and not added back.
        for (TIMConversation conversation : conversations) {
            ConversationInfo info = toConversationInfo(conversation);
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getId().equals(conversation.getPeer())) {
                    data.remove(i);
                    break;
                }
            }
            if (info != null) {
                data.add(0, info);
            }
        }
        updateUnreadTotal();
    }

    /** Deletes the conversation at index of the list, with its messages. */
    public void deleteConversation(int index, ConversationInfo conversation) {
        // The conversation is deleted in the SDK first, chosen by group or one-to-one type and by
        // its id, and then locally.
        TIMManager.getInstance().deleteConversation(
                conversation.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C, conversation.getId());
        if (provider != null) {
            List<ConversationInfo> data = provider.getDataSource();
            // The index is used only when it still holds this exact object. ConversationInfo does
            // not override equals, so the fallback also removes only that same object, and a
            // missing one leaves the list unchanged.
            if (index >= 0 && index < data.size() && data.get(index) == conversation) {
                data.remove(index);
            } else {
                data.remove(conversation);
            }
        }
        // Runs even without a provider, in which case the total becomes 0.
        updateUnreadTotal();
    }

    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        // Adding a watcher again is ignored, including the immediate update.
        if (!unreadWatchers.contains(watcher)) {
            unreadWatchers.add(watcher);
            watcher.updateUnread(unreadTotal);
        }
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        unreadWatchers.remove(watcher);
    }

    /** Forgets the list and the watchers, on logout. */
    public void destroyConversation() {
        // Empties the shared list itself, so anyone still holding it sees it empty.
        if (provider != null) {
            provider.clear();
        }
        provider = null;
        unreadWatchers.clear();
        unreadTotal = 0;
    }

    private void updateUnreadTotal() {
        // The sum of unRead over all listed conversations. Counts of 3, 0 and 5 give 8.
        int total = 0;
        if (provider != null) {
            for (ConversationInfo info : provider.getDataSource()) {
                total += info.getUnRead();
            }
        }
        unreadTotal = total;
        // Iterates over a copy, so a watcher may add or remove watchers inside updateUnread.
        for (MessageUnreadWatcher watcher : new ArrayList<>(unreadWatchers)) {
            watcher.updateUnread(total);
        }
    }

    /** null for a conversation with no messages. */
    private static ConversationInfo toConversationInfo(TIMConversation conversation) {
        // A conversation without a last message yields null and is left out of the list.
        TIMMessage last = conversation.getLastMsg();
        if (last == null) {
            return null;
        }
        ConversationInfo info = new ConversationInfo();
        info.setId(conversation.getPeer());
        info.setGroup(conversation.getType() == TIMConversationType.Group);
        // The SDK's unread count is cast to int.
        info.setUnRead((int) conversation.getUnreadMessageNum());
        info.setLastMessageTime(last.timestamp());
        List<MessageInfo> list = MessageInfoUtil.TIMMessage2MessageInfo(last, info.isGroup());
        if (list != null && !list.isEmpty()) {
            info.setLastMessage(list.get(0));
        }
        // With a profile that has a non-empty nickname, the nickname and face URL are used.
        // Otherwise the peer id becomes the title and no icon URL is set, so the row shows the
        // default head.
        TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(conversation.getPeer());
        if (profile != null && !profile.getNickName().isEmpty()) {
            info.setTitle(profile.getNickName());
            info.setIconUrl(profile.getFaceUrl());
        } else {
            info.setTitle(conversation.getPeer());
        }
        return info;
    }

    /** Told the total of unread messages whenever it may have changed. */
    public interface MessageUnreadWatcher {
        /**
         * May be called with the same value more than once, after every load, refresh or delete.
         */
        void updateUnread(int count);
    }
}
