/*
 * Stand-in for the Easemob UI kit's chat screen (no registry serves it): the conversation of the
 * "userId" argument as a list (rows from the custom row provider, else the message text) under a
 * title bar, with an input menu whose send adds a text message to the conversation.
 */
package com.easemob.easeui.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class EaseChatFragment extends Fragment {

    protected EaseTitleBar titleBar;
    protected int chatType;
    protected EaseChatInputMenu inputMenu;
    protected ClipboardManager clipboard;

    private String mToChatUsername;
    private EMConversation mConversation;
    private ListView mListView;
    private BaseAdapter mAdapter;
    private EaseChatFragmentListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(getContext());
        layout.addView(titleBar);
        mListView = new ListView(getContext());
        layout.addView(mListView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        inputMenu = new EaseChatInputMenu(getContext());
        layout.addView(inputMenu);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mToChatUsername = getArguments().getString("userId");
        chatType = getArguments().getInt("chatType", 1);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        setUpView();
    }

    protected void setUpView() {
        titleBar.setTitle(mToChatUsername);
        onConversationInit();
        onMessageListInit();
        setRefreshLayoutListener();
    }

    protected void onConversationInit() {
        mConversation = EMChatManager.getInstance().getConversation(mToChatUsername);
        mConversation.markAllMessagesAsRead();
    }

    protected void onMessageListInit() {
        // This stub calls the listener and its row provider without null checks, so both must be
        // set before the activity is created, unlike EaseUI, which checks for a missing listener.
        final EaseCustomChatRowProvider provider = mListener.onSetCustomChatRowProvider();
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mConversation.getAllMessages().size();
            }

            @Override
            public EMMessage getItem(int position) {
                return mConversation.getAllMessages().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final EMMessage message = getItem(position);
                View row = provider.getCustomChatRow(message, position, this);
                // Where the provider gives no row, EaseUI falls back to its built-in chat rows;
                // this stub shows only the text body.
                if (row == null) {
                    TextView text = new TextView(getContext());
                    text.setText(message.getBody().getMessage());
                    row = text;
                }
                // Only the long click reaches the listener here; this stub never calls the
                // bubble-click, avatar, chat-details or extend-menu callbacks, unlike EaseUI.
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mListener.onMessageBubbleLongClick(message);
                        return true;
                    }
                });
                return row;
            }
        };
        mListView.setAdapter(mAdapter);
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                // EaseUI sends the message to the chat server through the chat manager; this stub
                // only appends it to the local conversation.
                EMMessage message = EMMessage.createTxtMessage(null, content);
                mListener.onSetMessageAttributes(message);
                mConversation.addMessage(message);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /** Every message is already in memory, so there are no older ones to pull in. */
    protected void setRefreshLayoutListener() {
    }

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        mListener = listener;
    }

    public interface EaseChatFragmentListener {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }
}
