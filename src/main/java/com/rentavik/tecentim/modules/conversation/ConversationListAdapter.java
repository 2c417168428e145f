/*
 * Binds each ConversationInfo of the provider's list to one row, styled with the sizes and flags
 * the owning ConversationListLayout forwards. setDataProvider keeps the provider's list object
 * itself, so rows show that list as it stands when they are bound. Only setDataProvider and
 * removeItem notify the view. Clicks go back through the layout that setListLayout links, and the
 * layout's listeners are looked up at click time, so a listener set after binding still receives
 * clicks. The style fields are read in bind, so new values reach only rows bound afterwards.
 */
package com.rentavik.tecentim.modules.conversation;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.rentavik.tecentim.R;
import com.rentavik.tecentim.modules.conversation.base.ConversationInfo;
import com.rentavik.tecentim.modules.conversation.interfaces.IConversationAdapter;
import com.rentavik.tecentim.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One row per conversation: avatar, online dot, name, charm level, last message, time and unread
 * count.
 */
public class ConversationListAdapter extends IConversationAdapter {

    /**
     * The same list object the provider holds, not a copy. It starts empty, so getItemCount is 0
     * until a provider is set.
     */
    private List<ConversationInfo> mDataSource = new ArrayList<>();
    /**
     * Set by ConversationListLayout.setAdapter. While it is null, clicks and long clicks do
     * nothing.
     */
    private ConversationListLayout listLayout;
    /**
     * Sizes in sp. The default 0 keeps the size from the row layout, because bind applies only
     * values above 0.
     */
    private int topTextSize;
    private int bottomTextSize;
    private int dateTextSize;
    /**
     * Corner radius for RoundedCorners. bind raises it to at least 1, so 0 becomes 1.
     */
    private int avatarRadius;
    /**
     * When true, the unread badge stays hidden whatever the count.
     */
    private boolean unreadDotDisabled;

    void setListLayout(ConversationListLayout listLayout) {
        this.listLayout = listLayout;
    }

    @Override
    public void setDataProvider(ConversationProvider provider) {
        // A null provider gives an empty list, which clears all rows. The whole list is replaced,
        // so every row is redrawn.
        mDataSource = provider == null ? new ArrayList<>() : provider.getDataSource();
        notifyDataSetChanged();
    }

    public List<ConversationInfo> getmDataSource() {
        return mDataSource;
    }

    @Override
    public ConversationInfo getItem(int position) {
        return mDataSource.get(position);
    }

    /**
     * Out-of-range positions are ignored. The row is removed from the shared list, so it is also
     * gone from the provider, and only that row is notified.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < mDataSource.size()) {
            mDataSource.remove(position);
            notifyItemRemoved(position);
        }
    }

    void setItemTopTextSize(int size) {
        topTextSize = size;
    }

    void setItemBottomTextSize(int size) {
        bottomTextSize = size;
    }

    void setItemDateTextSize(int size) {
        dateTextSize = size;
    }

    void setItemAvatarRadius(int radius) {
        avatarRadius = radius;
    }

    void disableItemUnreadDot(boolean disable) {
        unreadDotDisabled = disable;
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while the parent
        // still supplies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_adapter_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((Holder) holder).bind(getItem(position));
    }

    /**
     * Looks up the row's views once per row view. bind runs again each time the view is recycled
     * for another conversation.
     */
    class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final View online;
        final TextView title;
        final TextView level;
        final TextView lastMsg;
        final TextView time;
        final TextView unread;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.conversation_icon);
            online = itemView.findViewById(R.id.conversation_online);
            title = itemView.findViewById(R.id.conversation_title);
            level = itemView.findViewById(R.id.conversation_level);
            lastMsg = itemView.findViewById(R.id.conversation_last_msg);
            time = itemView.findViewById(R.id.conversation_time);
            unread = itemView.findViewById(R.id.conversation_unread);
        }

        void bind(final ConversationInfo info) {
            // With no title, the row shows the conversation id.
            title.setText(info.getTitle() == null ? info.getId() : info.getTitle());
            // extra holds the message text, or the one-line summary that MessageInfoUtil builds
            // for a custom message.
            lastMsg.setText(info.getLastMessage() == null ? "" : String.valueOf(info.getLastMessage().getExtra()));
            // The time is in seconds and Date wants milliseconds, so 90 becomes 90000. A time of 0
            // or less shows no text.
            time.setText(info.getLastMessageTime() > 0 ? DateTimeUtil.getTimeFormatText(new Date(info.getLastMessageTime() * 1000)) : "");
            // The sizes are the same for every row, so a recycled view never keeps another row's
            // size.
            if (topTextSize > 0) title.setTextSize(TypedValue.COMPLEX_UNIT_SP, topTextSize);
            if (bottomTextSize > 0) lastMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, bottomTextSize);
            if (dateTextSize > 0) time.setTextSize(TypedValue.COMPLEX_UNIT_SP, dateTextSize);
            // The badge text is set even when the badge is hidden. A count above 99 reads "99+":
            // 150 shows "99+" and 42 shows "42".
            boolean showUnread = !unreadDotDisabled && info.getUnRead() > 0;
            unread.setVisibility(showUnread ? View.VISIBLE : View.GONE);
            unread.setText(info.getUnRead() > 99 ? "99+" : String.valueOf(info.getUnRead()));
            // Only the value 1 shows the online dot.
            online.setVisibility(info.getOnLine() == 1 ? View.VISIBLE : View.GONE);
            // A null level hides the view. Any other value, even an empty string, shows it.
            level.setVisibility(info.getCharmLevel() == null ? View.GONE : View.VISIBLE);
            level.setText(info.getCharmLevel());
            // With a non-empty URL, Glide loads the avatar with rounded corners and shows the
            // default head while loading. Otherwise the default head is set directly.
            if (info.getIconUrl() != null && !info.getIconUrl().isEmpty()) {
                Glide.with(icon).load(info.getIconUrl()).placeholder(R.drawable.im_default_head)
                        .transform(new RoundedCorners(Math.max(1, avatarRadius))).into(icon);
            } else {
                icon.setImageResource(R.drawable.im_default_head);
            }
            // The listeners are set again on every bind so they capture this row's info. The
            // position is read at click time, and a row without an adapter position (NO_POSITION)
            // ignores the click.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (listLayout != null && listLayout.getOnItemClickListener() != null && position != RecyclerView.NO_POSITION) {
                    listLayout.getOnItemClickListener().onItemClick(v, position, info);
                }
            });
            itemView.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                if (listLayout != null && listLayout.getOnItemLongClickListener() != null && position != RecyclerView.NO_POSITION) {
                    listLayout.getOnItemLongClickListener().OnItemLongClick(v, position, info);
                }
                // Returning true consumes the long press even when no listener is set.
                return true;
            });
        }
    }
}
