/*
 * Draws a chat message row with the chat UI library's row lifecycle: it inflates chat_row_text,
 * finds its one TextView and fills it with the message body's text.
 */
package com.lf.chat.view;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.mobi.tool.RTool;

/**
 * 列表消息: shows the message's text
 */
public class TextChatRow extends EaseChatRow {

    private TextView contentTv;

    public TextChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(RTool.layout(context, "chat_row_text"), this);
    }

    @Override
    protected void onFindViewById() {
        // contentTv is kept so that onSetUpView can set the text without a second lookup.
        contentTv = (TextView) findViewById(RTool.id(context, "txt_content"));
    }

    @Override
    protected void onUpdateView() {
        // An update redraws the whole list through the adapter instead of this row alone.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        contentTv.setText(message.getBody().getMessage());
    }

    @Override
    protected void onBubbleClick() {

    }
}
