/*
 * Turns the text typed in the input row into an outgoing chat message when send is tapped. The
 * trimmed text is dropped if it is empty or if no MessageHandler is set. Otherwise the field is
 * cleared and the text goes one of two ways: to the showVIPLisener together with the handler, or
 * built into a text message and given straight to the handler. The gift, video-call and text-field
 * views are only exposed through getters for others to wire.
 */
package com.rentavik.tecentim.modules.chat.layout.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentavik.tecentim.R;
import com.rentavik.tecentim.modules.message.MessageInfo;
import com.rentavik.tecentim.modules.message.MessageInfoUtil;

/**
 * The chat's input row: text field, send, and the gift and video-call buttons. A typed message goes
 * to the showVIPLisener when one is set (the app decides whether and how it is sent), else straight
 * to the MessageHandler.
 */
public class InputLayout extends LinearLayout {

    private EditText inputText;
    private View sendBtn;
    private ImageView gift;
    private ImageView videoCall;
    private View moreBtn;
    private MessageHandler messageHandler;
    private showVIPLisener showVIPLisener;

    public InputLayout(Context context) {
        super(context);
        init();
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.chat_input_layout, this);
        inputText = findViewById(R.id.chat_message_input);
        sendBtn = findViewById(R.id.send_btn);
        gift = findViewById(R.id.gift_btn);
        videoCall = findViewById(R.id.video_call_btn);
        moreBtn = findViewById(R.id.more_btn);
        sendBtn.setOnClickListener(v -> send());
    }

    /**
     * Trimming means input of only spaces is not sent, and because of the early return it stays in
     * the field.
     */
    private void send() {
        String text = inputText.getText().toString().trim();
        if (TextUtils.isEmpty(text) || messageHandler == null) {
            return;
        }
        // The field is cleared before either path runs, so the text is gone even if the listener
        // decides not to send it.
        inputText.setText("");
        if (showVIPLisener != null) {
            // The listener gets the handler and the raw text rather than a built message, so it
            // can build and send the message later, or not at all.
            showVIPLisener.showVIP(messageHandler, text);
        } else {
            messageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
        }
    }

    public EditText getInputText() {
        return inputText;
    }

    public ImageView getGift() {
        return gift;
    }

    public ImageView getVideoCall() {
        return videoCall;
    }

    /**
     * Hides only the more button, while disableInputLayout hides the whole row.
     */
    public void disableMoreInput(boolean disable) {
        moreBtn.setVisibility(disable ? GONE : VISIBLE);
    }

    /** Hides the whole input row, for chats that cannot be answered. */
    public void disableInputLayout(boolean disable) {
        setVisibility(disable ? GONE : VISIBLE);
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void setShowVIPLisener(showVIPLisener listener) {
        this.showVIPLisener = listener;
    }

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    public interface showVIPLisener {
        void showVIP(MessageHandler messageHandler, String mes);
    }
}
