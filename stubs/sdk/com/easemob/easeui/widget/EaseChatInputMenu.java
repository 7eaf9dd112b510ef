/*
 * Stand-in for the Easemob UI kit's chat input menu (no registry serves it): an input box and a
 * send button.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EaseChatInputMenu extends LinearLayout {

    private final EditText mEditText;
    private ChatInputMenuListener mListener;

    public EaseChatInputMenu(Context context) {
        super(context);
        mEditText = new EditText(context);
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEditText.getText().toString();
                if (text.length() > 0) {
                    // Unlike EaseUI's menu, this calls the listener without a null check, so one
                    // must be set before send is tapped.
                    mListener.onSendMessage(text);
                    mEditText.setText("");
                }
            }
        });
        addView(send);
    }

    public void setInputMessage(String text) {
        mEditText.setText(text);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        mListener = listener;
    }

    public interface ChatInputMenuListener {
        void onSendMessage(String content);
    }
}
