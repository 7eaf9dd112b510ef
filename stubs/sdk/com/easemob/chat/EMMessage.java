/*
 * Stand-in for the Easemob chat SDK's message (no registry serves it): a text message with string
 * attributes, kept in memory.
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT
    }

    public enum ChatType {
        Chat
    }

    public boolean isAcked;

    private final String mMsgId = UUID.randomUUID().toString();
    private final String mFrom;
    private final TextMessageBody mBody;
    private final Map<String, String> mAttributes = new HashMap<String, String>();

    private EMMessage(String from, String text) {
        mFrom = from;
        mBody = new TextMessageBody(text);
    }

    /** A text message from the given user; null for the user's own messages. */
    public static EMMessage createTxtMessage(String from, String text) {
        return new EMMessage(from, text);
    }

    public Type getType() {
        return Type.TXT;
    }

    public ChatType getChatType() {
        return ChatType.Chat;
    }

    public TextMessageBody getBody() {
        return mBody;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public boolean isAcked() {
        return isAcked;
    }

    public void setAttribute(String key, String value) {
        mAttributes.put(key, value);
    }

    public String getStringAttribute(String key, String def) {
        String value = mAttributes.get(key);
        return value == null ? def : value;
    }
}
