/*
 * Shows a chat screen by adding a MsgChatFragment to the chat_container layout and passing the
 * launching intent's extras to it unchanged.
 */
package com.lf.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mobi.tool.RTool;

/**
 * Hosts MsgChatFragment; the intent's extras (the conversation's "userId") become its arguments.
 */
public class ChatActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RTool.layout(this, "activity_chat"));
        // After recreation the FragmentManager restores the fragment on its own, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            MsgChatFragment fragment = new MsgChatFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(RTool.id(this, "chat_container"), fragment).commit();
        }
    }
}
