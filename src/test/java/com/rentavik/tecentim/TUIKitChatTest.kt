/*
 * Robolectric tests of the chat kit over the Tencent IM classes. Before each test, setUp
 * initialises and logs in as P1, adds an unread watcher that records every unread total it is
 * given, and loads the conversation provider. deliver hands TIMManager a message with one text
 * element from a given sender, and the tests follow it to the event listeners, the conversation
 * list, the unread totals and ChatLayout. tearDown undoes init and login so the tests do not share
 * state.
 */
package com.rentavik.tecentim

import android.app.Application
import android.widget.TextView
import com.rentavik.tecentim.base.IMEventListener
import com.rentavik.tecentim.base.IUIKitCallBack
import com.rentavik.tecentim.config.LanguageResConfig
import com.rentavik.tecentim.config.TUIKitConfigs
import com.rentavik.tecentim.modules.chat.ChatLayout
import com.rentavik.tecentim.modules.chat.base.ChatInfo
import com.rentavik.tecentim.modules.conversation.ConversationManagerKit
import com.rentavik.tecentim.modules.conversation.ConversationProvider
import com.rentavik.tecentim.modules.message.MessageInfo
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TUIKitChatTest {
    private val unread = mutableListOf<Int>()
    private val watcher = ConversationManagerKit.MessageUnreadWatcher { unread += it }
    private var provider: ConversationProvider? = null

    @Before
    fun setUp() {
        TUIKit.init(RuntimeEnvironment.getApplication(), 1, TUIKitConfigs())
        TUIKit.login("P1", "sig", callback { })
        ConversationManagerKit.getInstance().addUnreadWatcher(watcher)
        ConversationManagerKit.getInstance().loadConversation(callback { provider = it as ConversationProvider })
    }

    @After
    fun tearDown() {
        TUIKit.removeIMEventListener(null)
        TUIKit.unInit()
        TIMManager.getInstance().logout(null)
    }

    private fun callback(onSuccess: (Any?) -> Unit) = object : IUIKitCallBack {
        override fun onSuccess(data: Any?) = onSuccess(data)
        // A failed callback throws, so any error from init, login or loading conversations fails
        // the test straight away.
        override fun onError(module: String?, errCode: Int, errMsg: String?) = throw AssertionError(errMsg)
    }

    private fun deliver(from: String, text: String) = TIMManager.getInstance().deliverMessage(from,
        TIMMessage().apply { addElement(TIMTextElem().apply { this.text = text }) })

    @Test
    fun incomingMessagesReachListenersListAndUnreadBadge() {
        val received = mutableListOf<TIMMessage>()
        TUIKit.addIMEventListener(object : IMEventListener() {
            override fun onNewMessages(msgs: List<TIMMessage>) { received += msgs }
        })
        deliver("P42", "hi")
        // The gift label is set before the custom message arrives, so the conversation's last
        // message shows "[Gift]" in place of the raw data.
        LanguageResConfig.customMessage_gift = "[Gift]"
        TIMManager.getInstance().deliverMessage("P43", TIMMessage().apply {
            addElement(TIMCustomElem().apply { data = """{"uri":"gift","giftId":"3"}""".toByteArray() })
        })

        assertEquals(2, received.size)
        // Two messages from two senders raise the unread total first to 1 and then to 2.
        assertEquals(listOf(1, 2), unread.takeLast(2))
        // Conversations are ordered newest first, so P43, which got the later message, comes
        // before P42.
        assertEquals(listOf("P43", "P42"), provider!!.dataSource.map { it.id })
        assertEquals(listOf("[Gift]", "hi"), provider!!.dataSource.map { it.lastMessage.extra })
    }

    @Test
    fun openingAChatReadsItAndSendsTypedText() {
        deliver("P42", "hi")
        val chat = ChatLayout(RuntimeEnvironment.getApplication())
        chat.initDefault()
        chat.setChatInfo(ChatInfo().apply { id = "P42"; chatName = "Ann" })
        // Opening P42's chat marks its message read, so the watcher's latest total drops to 0.
        assertEquals(0, unread.last())

        chat.inputLayout.inputText.setText("hello")
        chat.inputLayout.findViewById<TextView>(R.id.send_btn).performClick()

        val shown = chat.messageLayout.adapter!!.provider.dataSource
        assertEquals(listOf("hi", "hello"), shown.map { it.extra })
        // Typed text is sent by clicking send_btn: the adapter's data then holds the delivered
        // message followed by "hello", and the sent message ends in the send-success status.
        assertEquals(MessageInfo.MSG_STATUS_SEND_SUCCESS, shown[1].status)
        // The adapter reports one item more than its two messages.
        assertEquals(2, chat.messageLayout.adapter!!.itemCount - 1)
        // The first entry in the SDK's conversation list now has "hello", the message that was
        // sent, as its last message.
        assertEquals("hello", TIMManager.getInstance().conversationList[0].lastMsg.let { (it.getElement(0) as TIMTextElem).text })
    }
}
