/*
 * Keeps the open chat's messages in a single list that ChatManagerKit fills and MessageListAdapter
 * reads. Every mutating method ends by telling the attached adapter to redraw everything, and with
 * no adapter attached it only changes the list.
 */
package com.rentavik.tecentim.modules.chat.base;

import com.rentavik.tecentim.modules.chat.interfaces.IChatProvider;
import com.rentavik.tecentim.modules.chat.layout.message.MessageListAdapter;
import com.rentavik.tecentim.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the open chat, oldest first, kept in step with the adapter that draws them.
 */
public class ChatProvider implements IChatProvider {

    private final List<MessageInfo> dataSource = new ArrayList<>();
    private MessageListAdapter adapter;

    @Override
    public List<MessageInfo> getDataSource() {
        return dataSource;
    }

    @Override
    public void setAdapter(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean addMessageList(List<MessageInfo> infos, boolean isClearMessage) {
        if (isClearMessage) {
            dataSource.clear();
        }
        // contains goes by MessageInfo's equals, so an entry equal to one already held is skipped
        // rather than shown twice.
        for (MessageInfo info : infos) {
            if (!dataSource.contains(info)) {
                dataSource.add(info);
            }
        }
        notifyChanged();
        return true;
    }

    /** Older messages go in front of those already shown. */
    public boolean addMessageListToFront(List<MessageInfo> infos) {
        dataSource.addAll(0, infos);
        notifyChanged();
        return true;
    }

    @Override
    public boolean deleteMessageList(List<MessageInfo> infos) {
        boolean removed = dataSource.removeAll(infos);
        notifyChanged();
        return removed;
    }

    /**
     * Leaves the list untouched. ChatManagerKit calls it after changing a message in place, such
     * as its send status, so the call only redraws.
     */
    @Override
    public boolean updateMessageList(List<MessageInfo> infos) {
        notifyChanged();
        return true;
    }

    /**
     * index is a list index, not an adapter position; the adapter position is one higher because
     * of the header row.
     */
    public void remove(int index) {
        dataSource.remove(index);
        notifyChanged();
    }

    private void notifyChanged() {
        if (adapter != null) {
            adapter.notifyDataSourceChanged();
        }
    }
}
