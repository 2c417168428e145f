package com.rentavik.tecentim.modules.conversation.interfaces;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavik.tecentim.modules.conversation.ConversationProvider;
import com.rentavik.tecentim.modules.conversation.base.ConversationInfo;

/**
 * An adapter a ConversationListLayout can show: its rows come from a ConversationProvider.
 */
public abstract class IConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract void setDataProvider(ConversationProvider provider);

    public abstract ConversationInfo getItem(int position);
}
