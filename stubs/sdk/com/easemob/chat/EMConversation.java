/*
 * Stand-in for the Easemob chat SDK's conversation (no registry serves it): its messages and unread
 * count, in memory.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final List<EMMessage> mMessages = new ArrayList<EMMessage>();
    int mUnreadMsgCount;

    public void addMessage(EMMessage message) {
        mMessages.add(message);
    }

    public List<EMMessage> getAllMessages() {
        return mMessages;
    }

    public int getUnreadMsgCount() {
        return mUnreadMsgCount;
    }

    public void markAllMessagesAsRead() {
        mUnreadMsgCount = 0;
    }
}
