package com.rentavik.tecentim.modules.chat;

import com.rentavik.tecentim.modules.chat.base.ChatManagerKit;

/**
 * The ChatManagerKit of one-to-one chats, shared by the chat screen and the app's direct senders.
 */
public class C2CChatManagerKit extends ChatManagerKit {

    private static final C2CChatManagerKit instance = new C2CChatManagerKit();

    private C2CChatManagerKit() {
    }

    public static C2CChatManagerKit getInstance() {
        return instance;
    }
}
