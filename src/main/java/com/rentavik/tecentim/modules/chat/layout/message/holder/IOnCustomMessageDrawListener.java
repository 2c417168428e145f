package com.rentavik.tecentim.modules.chat.layout.message.holder;

import com.rentavik.tecentim.modules.message.MessageInfo;

/** Draws the app's custom messages, which the module itself cannot show. */
public interface IOnCustomMessageDrawListener {

    void onDraw(ICustomMessageViewGroup parent, MessageInfo info);
}
