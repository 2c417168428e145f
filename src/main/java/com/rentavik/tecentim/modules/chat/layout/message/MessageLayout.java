/*
 * A vertical RecyclerView of chat rows that also stores the look its rows read when they bind:
 * bubbles, text size and colours, and avatar size and radius. MessageListAdapter reads these
 * through the back-reference set in setAdapter, so a style setter affects rows bound after the
 * call. When scrolling stops with the list at its top, the load-more handler is asked for older
 * messages. addItem and scrollToEnd work through the adapter's provider and item count.
 */
package com.rentavik.tecentim.modules.chat.layout.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentavik.tecentim.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.rentavik.tecentim.modules.message.MessageInfo;

import java.util.Collections;

/**
 * The list of the chat's messages, with the bubble, text and avatar styles its rows use. Scrolling
 * to the top asks for older messages.
 */
public class MessageLayout extends RecyclerView {

    private Drawable rightBubble;
    private Drawable leftBubble;
    /**
     * Text size is in sp, and the colours are ARGB ints: white for own messages and dark grey for
     * the peer's.
     */
    private int chatContextFontSize = 15;
    private int rightChatContentFontColor = 0xFFFFFFFF;
    private int leftChatContentFontColor = 0xFF333333;
    private int avatarRadius;
    /**
     * avatarSize starts null, and with a null size the adapter leaves the avatars at their layout
     * size.
     */
    private int[] avatarSize;
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreHandler loadMoreHandler;

    public MessageLayout(Context context) {
        super(context);
        init();
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // canScrollVertically(-1) is false when the list can move no further up, which
                // means the header row is in view. Waiting for SCROLL_STATE_IDLE asks once per
                // stop rather than on every scroll step.
                if (newState == SCROLL_STATE_IDLE && !canScrollVertically(-1) && loadMoreHandler != null) {
                    loadMoreHandler.loadMore();
                }
            }
        });
    }

    @Override
    public MessageListAdapter getAdapter() {
        return (MessageListAdapter) super.getAdapter();
    }

    /**
     * The back-reference is set before attaching, so rows can read this layout's styles and click
     * listener from their first bind. getAdapter's cast requires the adapter to be a
     * MessageListAdapter.
     */
    public void setAdapter(MessageListAdapter adapter) {
        adapter.setMessageLayout(this);
        super.setAdapter(adapter);
    }

    /** Shows a message that was sent outside the chat's own send path. */
    public void addItem(MessageInfo info) {
        // Does nothing until setChatInfo has attached a provider. The provider skips a message
        // equal to one it already holds, and its change notice redraws the list before the scroll.
        MessageListAdapter adapter = getAdapter();
        if (adapter != null && adapter.getProvider() != null) {
            adapter.getProvider().addMessageList(Collections.singletonList(info), false);
            scrollToEnd();
        }
    }

    public void scrollToEnd() {
        MessageListAdapter adapter = getAdapter();
        // getItemCount includes the header row, so the last position is the newest message. With
        // no provider the count is 1, so it scrolls to the header.
        if (adapter != null && adapter.getItemCount() > 0) {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Needs an adapter to be set already, since it calls getAdapter without a null check.
     */
    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        getAdapter().setOnCustomMessageDrawListener(listener);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setLoadMoreHandler(OnLoadMoreHandler handler) {
        this.loadMoreHandler = handler;
    }

    public Drawable getRightBubble() {
        return rightBubble;
    }

    public void setRightBubble(Drawable rightBubble) {
        this.rightBubble = rightBubble;
    }

    public Drawable getLeftBubble() {
        return leftBubble;
    }

    public void setLeftBubble(Drawable leftBubble) {
        this.leftBubble = leftBubble;
    }

    public int getChatContextFontSize() {
        return chatContextFontSize;
    }

    public void setChatContextFontSize(int size) {
        this.chatContextFontSize = size;
    }

    public int getRightChatContentFontColor() {
        return rightChatContentFontColor;
    }

    public void setRightChatContentFontColor(int color) {
        this.rightChatContentFontColor = color;
    }

    public int getLeftChatContentFontColor() {
        return leftChatContentFontColor;
    }

    public void setLeftChatContentFontColor(int color) {
        this.leftChatContentFontColor = color;
    }

    public int getAvatarRadius() {
        return avatarRadius;
    }

    public void setAvatarRadius(int radius) {
        this.avatarRadius = radius;
    }

    /** Width and height in dp. */
    public int[] getAvatarSize() {
        return avatarSize;
    }

    public void setAvatarSize(int[] size) {
        this.avatarSize = size;
    }

    /** Long press on a bubble and a tap on an avatar; position is the adapter position. */
    public abstract static class OnItemClickListener {
        public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
        }

        public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
        }
    }

    public interface OnLoadMoreHandler {
        void loadMore();
    }
}
