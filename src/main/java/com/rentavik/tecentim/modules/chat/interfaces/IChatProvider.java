/*
 * Declares the contract a chat message source fulfils: it hands out its list of MessageInfo items,
 * is bound to a MessageListAdapter, and reports a boolean outcome for batch add, delete and update
 * calls.
 */
package com.rentavik.tecentim.modules.chat.interfaces;

import com.rentavik.tecentim.modules.chat.layout.message.MessageListAdapter;
import com.rentavik.tecentim.modules.message.MessageInfo;

import java.util.List;

public interface IChatProvider {

    List<MessageInfo> getDataSource();

    void setAdapter(MessageListAdapter adapter);

    boolean addMessageList(List<MessageInfo> infos, boolean isClearMessage);

    boolean deleteMessageList(List<MessageInfo> infos);

    boolean updateMessageList(List<MessageInfo> infos);

}
