/*
 * Plain data for one conversation row. ConversationManagerKit fills the id, title, icon, group
 * flag, unread count, last message and its time from the IM SDK, and ConversationListAdapter reads
 * every field to draw the row. No equals is defined, so lists compare and remove these objects by
 * identity.
 */
package com.rentavik.tecentim.modules.conversation.base;

import com.rentavik.tecentim.modules.message.MessageInfo;

/**
 * One row of the conversation list. onLine and charmLevel are filled in by the app from the peer's
 * profile.
 */
public class ConversationInfo {

    /**
     * The conversation's peer id. It matches rows on refresh and picks the SDK conversation to
     * delete.
     */
    private String id;
    /**
     * When null, the adapter shows the id instead.
     */
    private String title;
    /**
     * Null or empty makes the row show the default head.
     */
    private String iconUrl;
    private boolean group;
    /**
     * Added into the unread total. The adapter shows "99+" above 99.
     */
    private int unRead;
    private long lastMessageTime;
    private MessageInfo lastMessage;
    private int onLine;
    /**
     * Null hides the level view, while any other value, even an empty one, shows it.
     */
    private String charmLevel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    /** Seconds since the epoch. */
    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public MessageInfo getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(MessageInfo lastMessage) {
        this.lastMessage = lastMessage;
    }

    /** 1 when the peer is online. */
    public int getOnLine() {
        return onLine;
    }

    public void setOnLine(int onLine) {
        this.onLine = onLine;
    }

    public String getCharmLevel() {
        return charmLevel;
    }

    public void setCharmLevel(String charmLevel) {
        this.charmLevel = charmLevel;
    }
}
