/*
 * Stand-in for the Easemob chat SDK's text message body (no registry serves it).
 */
package com.easemob.chat;

public class TextMessageBody {

    private final String mMessage;

    public TextMessageBody(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
