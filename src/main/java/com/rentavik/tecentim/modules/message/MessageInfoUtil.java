/*
 * Wraps text and custom payloads in outgoing TIMMessages as MessageInfo, and reads stored or
 * received TIMMessages back into MessageInfo for the lists. In both directions extra holds the
 * text to display: the text itself, or for a custom element a summary that customSummary picks
 * from the JSON's uri, or msg_type when uri is absent. buildOutgoing sets the fields shared by
 * sent messages and leaves status at its default of sending.
 */
package com.rentavik.tecentim.modules.message;

import com.rentavik.tecentim.config.LanguageResConfig;
import com.rentavik.tecentim.utils.DateTimeUtil;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMTextElem;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds outgoing messages and turns IM SDK messages into MessageInfo.
 */
public class MessageInfoUtil {

    public static MessageInfo buildTextMessage(String message) {
        TIMMessage timMessage = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(message);
        timMessage.addElement(elem);
        // Marked as self and sent by the logged-in user.
        MessageInfo info = buildOutgoing(timMessage, MessageInfo.MSG_TYPE_TEXT);
        info.setExtra(message);
        return info;
    }

    /** data is the JSON of one of the app's custom messages (gift, free gift, user enter...). */
    public static MessageInfo buildCustomMessage(String data) {
        TIMMessage timMessage = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // UTF-8 is used here and when decoding in TIMMessage2MessageInfo, so non-ASCII text comes
        // back unchanged.
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        timMessage.addElement(elem);
        MessageInfo info = buildOutgoing(timMessage, MessageInfo.MSG_TYPE_CUSTOM);
        // The summary comes from the same JSON that goes into the element.
        info.setExtra(customSummary(data, info.getMsgTime()));
        return info;
    }

    private static MessageInfo buildOutgoing(TIMMessage timMessage, int type) {
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(timMessage);
        info.setId(timMessage.getMsgId());
        info.setMsgType(type);
        info.setSelf(true);
        info.setFromUser(TIMManager.getInstance().getLoginUser());
        info.setMsgTime(timMessage.timestamp());
        return info;
    }

    /** The text a push notification shows for a message with this content. */
    public static TIMMessageOfflinePushSettings getOfflinePushSetting(String content) {
        TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
        // The title is read from LanguageResConfig at call time.
        settings.setTitle(LanguageResConfig.currentUserName);
        settings.setDescr(content);
        return settings;
    }

    /** One MessageInfo for the first text or custom element of the message; null when it has none. */
    public static List<MessageInfo> TIMMessage2MessageInfo(TIMMessage timMessage, boolean isGroup) {
        // Returns null for no message or a message with no elements, and ConversationManagerKit
        // then leaves the last message unset.
        if (timMessage == null || timMessage.getElementCount() == 0) {
            return null;
        }
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(timMessage);
        info.setId(timMessage.getMsgId());
        info.setGroup(isGroup);
        info.setSelf(timMessage.isSelf());
        info.setFromUser(timMessage.getSender());
        info.setMsgTime(timMessage.timestamp());
        // Any message read back is marked as sent successfully.
        info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
        // Elements are scanned in order and only the first text or custom one is used. With
        // neither, the info keeps type 0 (equal to MSG_TYPE_TEXT) and a null extra.
        for (int i = 0; i < timMessage.getElementCount(); i++) {
            TIMElem elem = timMessage.getElement(i);
            if (elem instanceof TIMTextElem) {
                info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
                info.setExtra(((TIMTextElem) elem).getText());
                break;
            }
            if (elem instanceof TIMCustomElem) {
                info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
                info.setExtra(customSummary(new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8), info.getMsgTime()));
                break;
            }
        }
        // A non-null result always holds exactly one entry.
        List<MessageInfo> list = new ArrayList<>();
        list.add(info);
        return list;
    }

    /** The one-line text the conversation list shows for a custom message. */
    private static String customSummary(String data, long msgTime) {
        String uri;
        boolean isPublic;
        String text;
        try {
            // Invalid JSON gives the generic custom label. optString returns "" for a missing key,
            // so uri falls back to msg_type, and with neither key the switch reaches default.
            JSONObject json = new JSONObject(data);
            uri = json.optString("uri");
            if (uri.isEmpty()) {
                uri = json.optString("msg_type");
            }
            isPublic = json.optBoolean("is_public");
            text = json.optString("text");
        } catch (Exception e) {
            return LanguageResConfig.customMessage;
        }
        // {"uri":"video","is_public":true} gives the public video label. Without is_public,
        // optBoolean gives false and the private video label. {"msg_type":"gift"} gives the gift
        // label.
        switch (uri) {
            case "gift":
            case "freeGift":
                return LanguageResConfig.customMessage_gift;
            case "AudioCall":
                return LanguageResConfig.customMessage_audio_call;
            case "MatchNotify":
                // msgTime is in seconds, multiplied by 1000 for Date, and formatted as yyyy/MM/dd
                // into the format string.
                return String.format(LanguageResConfig.customMessage_matcheok,
                        DateTimeUtil.getMatchTimeFormatText(new Date(msgTime * 1000)));
            case "chat_notify":
                return isPublic ? LanguageResConfig.customMessage_public_photo : LanguageResConfig.customMessage_private;
            case "video":
                return isPublic ? LanguageResConfig.customMessage_public_video : LanguageResConfig.customMessage_private_video;
            case "official_number":
                // Shows the JSON's text field, or "" when it is absent.
                return text;
            default:
                return LanguageResConfig.customMessage;
        }
    }
}
