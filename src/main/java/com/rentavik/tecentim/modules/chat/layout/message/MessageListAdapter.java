/*
 * Maps a ChatProvider's messages onto RecyclerView rows, with an empty header row at position 0,
 * so every message sits one position after its list index. Text messages are drawn here as a
 * TextView in the content frame, using the styles held by MessageLayout. Other message types are
 * handed to the custom draw listener, which fills the frame through addMessageContentView. The
 * provider calls notifyDataSourceChanged after each change, which redraws every row. Long presses
 * and avatar taps are forwarded to MessageLayout's OnItemClickListener.
 */
package com.rentavik.tecentim.modules.chat.layout.message;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentavik.tecentim.R;
import com.rentavik.tecentim.modules.chat.base.ChatProvider;
import com.rentavik.tecentim.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.rentavik.tecentim.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.rentavik.tecentim.modules.message.MessageInfo;

/**
 * Draws the messages of a ChatProvider: a header row at position 0 (where older messages load),
 * then one row per message. Text is drawn here; custom messages by the IOnCustomMessageDrawListener.
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned as the view type of position 0 only; onCreateViewHolder tells the header apart by
     * this value.
     */
    private static final int TYPE_HEADER = -99;

    private ChatProvider provider;
    private MessageLayout messageLayout;
    private IOnCustomMessageDrawListener onCustomMessageDrawListener;

    void setMessageLayout(MessageLayout messageLayout) {
        this.messageLayout = messageLayout;
    }

    public ChatProvider getProvider() {
        return provider;
    }

    /**
     * Registering this adapter with the provider makes the provider's later changes redraw this
     * list.
     */
    public void setDataSource(ChatProvider provider) {
        this.provider = provider;
        provider.setAdapter(this);
        notifyDataSourceChanged();
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        this.onCustomMessageDrawListener = listener;
    }

    /**
     * Always a full redraw; no changed range is tracked, even for inserts at the front.
     */
    public void notifyDataSourceChanged() {
        notifyDataSetChanged();
    }

    /** The message at adapter position, which counts the header. */
    public MessageInfo getItem(int position) {
        // With three messages, positions 1 to 3 map to list indexes 0 to 2, and position 0, the
        // header, gives null.
        if (position == 0 || provider == null) {
            return null;
        }
        return provider.getDataSource().get(position - 1);
    }

    @Override
    public int getItemCount() {
        // One more than the message count, for the header. With no provider it is 1, so the header
        // still shows.
        return provider == null ? 1 : provider.getDataSource().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // All message types use the one holder layout below; the type only keeps recycled rows of
        // the same kind together.
        return position == 0 ? TYPE_HEADER : getItem(position).getMsgType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header is a bare empty View that only marks the top of the list.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_adapter_item, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header holder is not a MessageHolder, so it is never bound.
        if (holder instanceof MessageHolder) {
            ((MessageHolder) holder).bind(getItem(position), position);
        }
    }

    class MessageHolder extends RecyclerView.ViewHolder implements ICustomMessageViewGroup {
        final ImageView leftIcon;
        final ImageView rightIcon;
        final FrameLayout content;
        final View sending;
        final View failed;

        MessageHolder(View itemView) {
            super(itemView);
            leftIcon = itemView.findViewById(R.id.user_icon_left);
            rightIcon = itemView.findViewById(R.id.user_icon_right);
            content = itemView.findViewById(R.id.msg_content_fl);
            sending = itemView.findViewById(R.id.message_sending_pb);
            failed = itemView.findViewById(R.id.message_status_iv);
        }

        void bind(final MessageInfo info, final int position) {
            // Only one avatar shows per row: the right one for own messages, the left one for the
            // peer's. INVISIBLE rather than GONE keeps the hidden avatar's space.
            boolean self = info.isSelf();
            leftIcon.setVisibility(self ? View.INVISIBLE : View.VISIBLE);
            rightIcon.setVisibility(self ? View.VISIBLE : View.INVISIBLE);
            // Sizes are in dp and are converted with the screen density, so 40 by 40 at density
            // 2.5 gives 100 by 100 pixels; the cast truncates any fraction.
            if (messageLayout != null && messageLayout.getAvatarSize() != null) {
                int[] size = messageLayout.getAvatarSize();
                float density = itemView.getResources().getDisplayMetrics().density;
                for (ImageView icon : new ImageView[]{leftIcon, rightIcon}) {
                    ViewGroup.LayoutParams lp = icon.getLayoutParams();
                    lp.width = (int) (size[0] * density);
                    lp.height = (int) (size[1] * density);
                    icon.setLayoutParams(lp);
                }
            }
            // A recycled row may still hold an earlier message's views and bubble, so the frame is
            // emptied first. A custom message with no listener is left blank.
            content.removeAllViews();
            content.setBackground(null);
            if (info.getMsgType() == MessageInfo.MSG_TYPE_TEXT) {
                TextView text = new TextView(itemView.getContext());
                // String.valueOf keeps a null extra from throwing and draws it as the text null.
                text.setText(String.valueOf(info.getExtra()));
                if (messageLayout != null) {
                    // Without a MessageLayout, the TextView keeps its default size and colour and
                    // gets no bubble.
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageLayout.getChatContextFontSize());
                    text.setTextColor(self ? messageLayout.getRightChatContentFontColor() : messageLayout.getLeftChatContentFontColor());
                    content.setBackground(self ? messageLayout.getRightBubble() : messageLayout.getLeftBubble());
                }
                content.addView(text);
            } else if (onCustomMessageDrawListener != null) {
                onCustomMessageDrawListener.onDraw(this, info);
            }
            // The sending spinner and failed icon show only on own messages and follow the status
            // that ChatManagerKit sets before a redraw.
            sending.setVisibility(self && info.getStatus() == MessageInfo.MSG_STATUS_SENDING ? View.VISIBLE : View.GONE);
            failed.setVisibility(self && info.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL ? View.VISIBLE : View.GONE);

            // Returning true consumes the long press even when no listener is set. The position
            // passed on is the one captured at bind time, in adapter numbering that counts the
            // header.
            content.setOnLongClickListener(v -> {
                if (messageLayout != null && messageLayout.getOnItemClickListener() != null) {
                    messageLayout.getOnItemClickListener().onMessageLongClick(v, position, info);
                }
                return true;
            });
            View.OnClickListener iconClick = v -> {
                if (messageLayout != null && messageLayout.getOnItemClickListener() != null) {
                    messageLayout.getOnItemClickListener().onUserIconClick(v, position, info);
                }
            };
            leftIcon.setOnClickListener(iconClick);
            rightIcon.setOnClickListener(iconClick);
        }

        @Override
        public void addMessageContentView(View view) {
            // Replaces whatever the frame held, so a custom draw listener shows one view per
            // message.
            content.removeAllViews();
            content.addView(view);
        }
    }
}
