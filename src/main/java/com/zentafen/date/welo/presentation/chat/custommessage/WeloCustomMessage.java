package com.zentafen.date.welo.presentation.chat.custommessage;

import androidx.annotation.Keep;

/**
 * JSON of the custom messages the official account sends: a type (uri or msg_type), a text, and
 * a link with its text and target (link_position).
 */
@Keep
public class WeloCustomMessage {
    private String uri;
    private String msg_type;
    private String text;
    private String link_text;
    private String link_position;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink_text() {
        return link_text;
    }

    public void setLink_text(String link_text) {
        this.link_text = link_text;
    }

    public String getLink_position() {
        return link_position;
    }

    public void setLink_position(String link_position) {
        this.link_position = link_position;
    }
}
