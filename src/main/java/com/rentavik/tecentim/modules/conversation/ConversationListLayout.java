/*
 * A vertical RecyclerView that holds the row click and long-click listeners and passes row style
 * settings on to its ConversationListAdapter. setAdapter links that adapter back to this layout,
 * and the rows read the listeners from here on each click. The style setters go through
 * getAdapter, so an adapter must be set before them, and they reach only rows bound afterwards.
 */
package com.rentavik.tecentim.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentavik.tecentim.modules.conversation.base.ConversationInfo;
import com.rentavik.tecentim.modules.conversation.interfaces.IConversationAdapter;

/**
 * The conversation list, with the row styles and the click and long-click listeners its adapter
 * uses. The style setters apply to an adapter set before them.
 */
public class ConversationListLayout extends RecyclerView {

    /**
     * Null until set. Rows ignore clicks while it is null, and the same holds for the long-click
     * listener.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public ConversationListLayout(Context context) {
        super(context);
        init();
    }

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors use a vertical, non-reversed layout, so rows stack top to bottom in list
     * order.
     */
    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Only a ConversationListAdapter gets the back-link. Any other IConversationAdapter is set
     * without it.
     */
    public void setAdapter(IConversationAdapter adapter) {
        if (adapter instanceof ConversationListAdapter) {
            ((ConversationListAdapter) adapter).setListLayout(this);
        }
        super.setAdapter(adapter);
    }

    /**
     * The adapter must be a ConversationListAdapter for this cast. It returns null while no
     * adapter is set, and the style setters below call into its result.
     */
    @Override
    public ConversationListAdapter getAdapter() {
        return (ConversationListAdapter) super.getAdapter();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setItemTopTextSize(int size) {
        getAdapter().setItemTopTextSize(size);
    }

    public void setItemBottomTextSize(int size) {
        getAdapter().setItemBottomTextSize(size);
    }

    public void setItemDateTextSize(int size) {
        getAdapter().setItemDateTextSize(size);
    }

    public void setItemAvatarRadius(int radius) {
        getAdapter().setItemAvatarRadius(radius);
    }

    public void disableItemUnreadDot(boolean disable) {
        getAdapter().disableItemUnreadDot(disable);
    }

    /**
     * Takes a color value, not a resource id.
     */
    public void setBackground(int color) {
        setBackgroundColor(color);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo conversationInfo);
    }
}
