/*
 * Holds one mutable list of ConversationInfo, which ConversationManagerKit edits in place and the
 * list adapter reads.
 */
package com.rentavik.tecentim.modules.conversation;

import com.rentavik.tecentim.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of conversations, most recent first.
 */
public class ConversationProvider {

    private List<ConversationInfo> dataSource = new ArrayList<>();

    public List<ConversationInfo> getDataSource() {
        return dataSource;
    }

    /**
     * Keeps the given list, not a copy.
     */
    public void setDataSource(List<ConversationInfo> dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Empties the current list in place instead of replacing it.
     */
    public void clear() {
        dataSource.clear();
    }
}
