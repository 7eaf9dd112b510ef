/*
 * Adapts the EaseUI chat screen for the service conversation. TASK_TYPES maps a message's dowhat
 * value to a row type from 1 to 5. The custom row provider uses that map to pick a row view for
 * text messages whose ext_msg looks like JSON, and ChatMsgManager uses it to decide on
 * notifications. setUpView registers this fragment as its own listener, sets the title and the
 * back button, and puts any need_send text from the launching intent into the input box. A long
 * press on a text message copies its text to the clipboard.
 */
package com.lf.chat;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.lf.chat.view.ActicityChatRow;
import com.lf.chat.view.ExchangeChatRow;
import com.lf.chat.view.RebateChatRow;
import com.lf.chat.view.ShopDetailChatRow;
import com.lf.chat.view.TextChatRow;
import com.lf.tools.comm.MsgBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MsgChatFragment extends EaseChatFragment implements
		EaseChatFragment.EaseChatFragmentListener {

	/** 返利消息 */
	public static final int MSG_TYPE_REBATE = 1;
	/** 兑换中心 */
	public static final int MSG_TYPE_EXCHANGE = 2;
	/** 活动 */
	public static final int MSG_TYPE_ACTIVITY = 3;
	/** 打开商品详情 */
	public static final int MSG_TYPE_OPENDETAIL = 4;
	/** 打开列表 */
	public static final int MSG_TYPE_OPENLIST = 5;
	/**
	 * Shared with ChatMsgManager. The values here are also the custom row type ids, and
	 * getCustomChatRowType returns 0 for messages that have no entry.
	 */
	public static final Map<String, Integer> TASK_TYPES = Collections
			.synchronizedMap(new HashMap<String, Integer>());
	static {
		TASK_TYPES.put("shop_rebate", MSG_TYPE_REBATE);
		TASK_TYPES.put("shop_exchange",
				MSG_TYPE_EXCHANGE);
		TASK_TYPES.put("activity",
				MSG_TYPE_ACTIVITY);
		TASK_TYPES.put("open_detail",
				MSG_TYPE_OPENDETAIL);
		TASK_TYPES.put("open_list", MSG_TYPE_OPENLIST);
	}

	@Override
	protected void setUpView() {
		setChatFragmentListener(this);
		titleBar.setTitle("消息");
		if (chatType != 3) {
			onConversationInit();
			onMessageListInit();
		}

		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		setRefreshLayoutListener();
		String needSend = getActivity().getIntent().getStringExtra("need_send");
		// Only non-empty text is placed, such as the text passed to
		// ChatMsgManager.openChat(context, needSend).
		if (needSend != null && needSend.length() > 0) {
			inputMenu.setInputMessage(needSend);
		}
	}

	@Override
	public void onSetMessageAttributes(EMMessage message) {

	}

	@Override
	public void onEnterToChatDetails() {

	}

	@Override
	public void onAvatarClick(String username) {

	}

	@Override
	public boolean onMessageBubbleClick(EMMessage message) {

		return false;
	}

	@Override
	public void onMessageBubbleLongClick(EMMessage message) {
		// Only a text message has text to copy.
		if (message.getType() != EMMessage.Type.TXT) {
			return;
		}
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		clipboard.setText(txtBody.getMessage());
		Toast.makeText(getContext(), "已复制", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {

		return false;
	}

	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		// 设置自定义listView的adapter的view
		return new CustomChatRowProvider();
	}

	/**
	 * 自定义配置更多会话产生的消息显示view
	 */
	private final class CustomChatRowProvider implements
			EaseCustomChatRowProvider {
		@Override
		public int getCustomChatRowTypeCount() {
			// One row type for each of the five TASK_TYPES values, 1 to 5.
			return 5;
		}

		@Override
		public int getCustomChatRowType(EMMessage message) {
			// 根据消息附带的dowhat确定自定义item类型
			if (message.getType() == EMMessage.Type.TXT) {
				String msg = message.getStringAttribute(
						"ext_msg", "");
				// Only text that starts with { and ends with } goes to MsgBean, so plain chat text
				// is never parsed.
				if (msg != null && msg.startsWith("{") && msg.endsWith("}")) {
					MsgBean msgBean = new MsgBean(msg);
					if (TASK_TYPES.containsKey(msgBean.getDowhat())) {
						return TASK_TYPES.get(msgBean.getDowhat());
					}
				}
			}
			// For example, dowhat shop_exchange returns 2; a non-text message, an ext_msg that is
			// not JSON-shaped, or an unknown dowhat returns 0.
			return 0;
		}

		@Override
		public EaseChatRow getCustomChatRow(EMMessage message, int position,
				BaseAdapter adapter) {
			// 返回自己定义的不同类型chatRow的view
			if (message.getType() == EMMessage.Type.TXT) {
				String msg = message.getStringAttribute(
						"ext_msg", "");
				if (msg != null && msg.startsWith("{") && msg.endsWith("}")) {
					// Each type from 1 to 5 gets its own row class; open_list (5) uses
					// TextChatRow.
					if (getCustomChatRowType(message) == MSG_TYPE_EXCHANGE) {
						return new ExchangeChatRow(getContext(), message,
								position, adapter);
					} else if (getCustomChatRowType(message) == MSG_TYPE_REBATE) {
						return new RebateChatRow(getContext(), message,
								position, adapter);
					} else if (getCustomChatRowType(message) == MSG_TYPE_OPENDETAIL) {
						return new ShopDetailChatRow(getContext(), message,
								position, adapter);
					} else if (getCustomChatRowType(message) == MSG_TYPE_OPENLIST) {
						return new TextChatRow(getContext(), message, position, adapter);
					} else if (getCustomChatRowType(message) == MSG_TYPE_ACTIVITY) {
						return new ActicityChatRow(getContext(), message, position, adapter);
					}
				}
			}
			// Messages of type 0 reach this line and get no custom row from this provider.
			return null;
		}
	}

}
