/*
 * Stand-in for the Easemob chat SDK's chat manager (no registry serves it): conversations live in
 * memory, and a message from the chat server arrives through receiveMessage.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static EMChatManager mEMChatManager;

    private final Map<String, EMConversation> mConversations = new HashMap<String, EMConversation>();
    private final List<MessageListener> mListeners = new ArrayList<MessageListener>();

    public static synchronized EMChatManager getInstance() {
        if (mEMChatManager == null) {
            mEMChatManager = new EMChatManager();
        }
        return mEMChatManager;
    }

    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = mConversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            mConversations.put(username, conversation);
        }
        return conversation;
    }

    /** What the chat server delivers: kept in the sender's conversation, unread, and announced. */
    public void receiveMessage(EMMessage message) {
        EMConversation conversation = getConversation(message.getFrom());
        conversation.addMessage(message);
        conversation.mUnreadMsgCount++;
        for (MessageListener listener : mListeners) {
            listener.onNewMessage(message);
        }
    }

    public void addMessageListener(MessageListener listener) {
        mListeners.add(listener);
    }

    /** No chat server here to send the read receipt to; the caller marks the message itself. */
    public void ackMessageRead(String from, String msgId) throws EaseMobException {
    }

    public interface MessageListener {
        void onNewMessage(EMMessage message);
    }
}
