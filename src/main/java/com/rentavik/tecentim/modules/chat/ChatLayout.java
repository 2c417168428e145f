/*
 * Builds the one-to-one chat screen from the chat_layout views and connects them to the
 * C2CChatManagerKit singleton. initDefault gives the message list a new adapter, a load-more
 * handler and a send handler. setChatInfo then points the manager at the peer's conversation and
 * hands the loaded ChatProvider to that adapter, and from then on the provider redraws the list
 * after each change. Typed messages go from InputLayout through the manager, and scrolling to the
 * top pages older messages in front. Because the manager is one shared instance, exitChat clears
 * the chat state for every ChatLayout at once.
 */
package com.rentavik.tecentim.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavik.tecentim.R;
import com.rentavik.tecentim.base.IUIKitCallBack;
import com.rentavik.tecentim.component.TitleBarLayout;
import com.rentavik.tecentim.modules.chat.base.ChatInfo;
import com.rentavik.tecentim.modules.chat.base.ChatManagerKit;
import com.rentavik.tecentim.modules.chat.base.ChatProvider;
import com.rentavik.tecentim.modules.chat.layout.RechargeTipsLayout;
import com.rentavik.tecentim.modules.chat.layout.input.InputLayout;
import com.rentavik.tecentim.modules.chat.layout.message.MessageLayout;
import com.rentavik.tecentim.modules.chat.layout.message.MessageListAdapter;
import com.rentavik.tecentim.modules.message.MessageInfo;

/**
 * A one-to-one chat: title bar, recharge tips, the peer's private photos, the message list and the
 * input row, on top of C2CChatManagerKit.
 */
public class ChatLayout extends LinearLayout {

    private View rootView;
    private TitleBarLayout titleBar;
    private RechargeTipsLayout rechargeTipsLayout;
    private View privatePhotoCard;
    private ImageView closePrivatePhoto;
    private RecyclerView privatePhotoRecycle;
    private MessageLayout messageLayout;
    private InputLayout inputLayout;

    public ChatLayout(Context context) {
        super(context);
        init();
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * View.inflate with this as root attaches chat_layout's children to this LinearLayout, so
     * rootView is this view itself and the findViewById calls find the inflated children.
     */
    private void init() {
        setOrientation(VERTICAL);
        rootView = inflate(getContext(), R.layout.chat_layout, this);
        titleBar = findViewById(R.id.chat_title_bar);
        rechargeTipsLayout = findViewById(R.id.chat_recharge_tips);
        privatePhotoCard = findViewById(R.id.private_photo_card);
        closePrivatePhoto = findViewById(R.id.close_private_photo);
        privatePhotoRecycle = findViewById(R.id.private_photo_recycle);
        messageLayout = findViewById(R.id.chat_message_layout);
        inputLayout = findViewById(R.id.chat_input_layout);
    }

    /** Wires the list and the input row to the chat manager; call before setChatInfo. */
    public void initDefault() {
        // The recharge tips and private-photo views start hidden, and only the getters below
        // expose them for showing again.
        rechargeTipsLayout.setVisibility(GONE);
        privatePhotoCard.setVisibility(GONE);
        closePrivatePhoto.setVisibility(GONE);
        // setChatInfo depends on this adapter being set, because it calls
        // getAdapter().setDataSource and would fail on a null adapter.
        messageLayout.setAdapter(new MessageListAdapter());
        messageLayout.setLoadMoreHandler(this::loadOlderMessages);
        // With retry false, the manager adds msg to the current provider with status sending
        // before it goes out, so it shows at once. The list scrolls down only on success, and a
        // failure leaves the row marked failed through the provider's refresh.
        inputLayout.setMessageHandler(msg -> getChatManager().sendMessage(msg, false, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                messageLayout.scrollToEnd();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        }));
    }

    /** Opens the chat with chatInfo's peer and shows its latest messages. */
    public void setChatInfo(ChatInfo chatInfo) {
        // The chat info must be set before loading, because loadChatMessages reports an error and
        // never calls onSuccess when no conversation is set. A null lastMessage loads the latest
        // page, replaces whatever the provider held and marks the chat read.
        titleBar.setTitle(chatInfo.getChatName());
        getChatManager().setCurrentChatInfo(chatInfo);
        getChatManager().loadChatMessages(null, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The callback data is the manager's provider, and attaching it makes the provider
                // redraw this list on later sends, arrivals and older pages.
                messageLayout.getAdapter().setDataSource((ChatProvider) data);
                messageLayout.scrollToEnd();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    /**
     * The oldest shown message is the anchor: the manager fetches the page before it and puts that
     * page in front through the provider, which redraws via the adapter. With no provider or an
     * empty one, there is nothing to page from.
     */
    private void loadOlderMessages() {
        ChatProvider provider = getChatManager().getCurrentProvider();
        if (provider == null || provider.getDataSource().isEmpty()) {
            return;
        }
        MessageInfo first = provider.getDataSource().get(0);
        getChatManager().loadChatMessages(first, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    /**
     * Clears the shared manager's chat info, conversation and provider, so the next setChatInfo
     * starts with a new provider.
     */
    public void exitChat() {
        getChatManager().destroyChat();
    }

    /**
     * Always the same singleton, so every ChatLayout shares one current chat and provider.
     */
    public ChatManagerKit getChatManager() {
        return C2CChatManagerKit.getInstance();
    }

    public View getmRootView() {
        return rootView;
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public RechargeTipsLayout getRechargeTipsLayout() {
        return rechargeTipsLayout;
    }

    public View getPrivatePhotoCard() {
        return privatePhotoCard;
    }

    public ImageView getClosePrivatePhoto() {
        return closePrivatePhoto;
    }

    public RecyclerView getPrivatePhotoRecycle() {
        return privatePhotoRecycle;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }
}
