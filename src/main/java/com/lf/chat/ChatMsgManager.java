/*
 * Connects the app to the EaseUI chat kit for one service conversation. Building the shared
 * instance registers a profile provider: the signed-in coupon user gets their own icon, and every
 * other user gets the launcher drawable's resource id as text. initNotify turns off speaker, sound
 * and vibration and lets a message notify only when message() can build a title and text from its
 * ext_msg payload. It also passes messages from CommunicationCenter on to the EaseUI notifier.
 * openChat, getUnReadMsg and markAllMessagesAsRead all act on the conversation with MSG_ID.
 */
package com.lf.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.EaseNotifier;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.account.CouponUser;
import com.lf.coupon.logic.rebate.RebateRecord;
import com.lf.mm.control.exchange.bean.ExchangeDetailBean;
import com.lf.tools.comm.CommunicationCenter;
import com.lf.tools.comm.MsgBean;
import com.mobi.tool.RTool;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsgManager {

	private static ChatMsgManager mChatMsgManager;

	public static ChatMsgManager getInstance(Context context) {
		if (mChatMsgManager == null) {
			mChatMsgManager = new ChatMsgManager(context);
		}
		return mChatMsgManager;
	}

	private ChatMsgManager(Context context) {
		init(context.getApplicationContext());
	}

	/**
	 * The fixed user id behind every conversation lookup and chat intent in this class.
	 */
	private final String MSG_ID = "chat-service-id";

	private void init(final Context context) {
		EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {

			@Override
			public EaseUser getUser(String username) {
				EaseUser easeUser = new EaseUser(username);
				CouponUser couponUser = CouponAccountManager.getInstance(
						context).getCouponUser();
				// The account manager is asked for the current user on each call, so a later
				// sign-in changes which avatar matches.
				if (username.equals(couponUser.getUser_id())) {
					easeUser.setAvatar(couponUser.getIcon_url());
				} else {
					easeUser.setAvatar(RTool.drawable(context, "ic_launcher")
							+ "");
				}
				return easeUser;
			}
		});
	}

	/**
	 * Replaces EaseUI settings: no speaker, vibration or sound, but a notification for every
	 * message that message() builds notification info for.
	 */
	public void initNotify(Context context) {
		EaseUI.getInstance().setSettingsProvider(new EaseUI.EaseSettingsProvider() {

			@Override
			public boolean isSpeakerOpened() {
				return false;
			}

			@Override
			public boolean isMsgVibrateAllowed(EMMessage message) {
				return false;
			}

			@Override
			public boolean isMsgSoundAllowed(EMMessage message) {
				return false;
			}

			@Override
			public boolean isMsgNotifyAllowed(EMMessage message) {
				return message(message) != null;
			}
		});
		EaseUI.getInstance().getNotifier()
				.setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {

					@Override
					public String getTitle(EMMessage message) {
						// Only reached when isMsgNotifyAllowed found message() non-null.
						return message(message).title;
					}

					@Override
					public int getSmallIcon(EMMessage message) {
						return 0;
					}

					@Override
					public Intent getLaunchIntent(EMMessage message) {
						return null;
					}

					@Override
					public String getLatestText(EMMessage message,
							int fromUsersNum, int messageNum) {
						// fromUsersNum and messageNum are not used; the text depends only on this
						// one message.
						return message(message).latestText;
					}

					@Override
					public String getDisplayedText(EMMessage message) {
						return message(message).displayedText;
					}
				});

		// New messages reported by CommunicationCenter go on to the EaseUI notifier that the
		// providers above configure.
		CommunicationCenter.getInstance(context).initNotify(
				new CommunicationCenter.CommNotify() {

					@Override
					public void onNewMsg(EMMessage message) {
						EaseUI.getInstance().getNotifier().onNewMsg(message);
					}
				});
	}

	private NotifyMsg message(EMMessage message) {
		// The payload is read from the ext_msg attribute, which defaults to empty text.
		String msg = message.getStringAttribute("ext_msg", "");
		MsgBean msgBean = new MsgBean(msg);
		NotifyMsg notifyMsg = null;

		JSONObject jsonTool;
		try {
			// The message content must be JSON object text; otherwise, or with no content, no
			// notification info is built.
			jsonTool = new JSONObject(msgBean.getContent());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// A dowhat missing from TASK_TYPES builds no notification info.
		if (!MsgChatFragment.TASK_TYPES.containsKey(msgBean.getDowhat())) {
			return null;
		}
		int msgType = MsgChatFragment.TASK_TYPES.get(msgBean.getDowhat());
		// Only the rebate and exchange types build notification info; activity, open_detail and
		// open_list fall through to default and return null.
		switch (msgType) {
		case MsgChatFragment.MSG_TYPE_REBATE:
			// A failure anywhere in this block, such as a missing rebate_money key, leaves
			// notifyMsg null or its latestText null, so the final check returns null.
			try {
				RebateRecord rebateBean = new RebateRecord(jsonTool);
				notifyMsg = new NotifyMsg();
				// Only order status 6 takes the credited branch; there, a non-empty msg id with
				// is_true 0 or 2 builds no notification info.
				if (rebateBean.getOrder_status() == 6) {
					if (rebateBean.getMsg_id() == null
							|| rebateBean.getMsg_id().length() <= 0) {
						// For example, order_status 6 with an empty msg_id and rebate_money 12.5
						// gives the credited text with 12.5 in it; order_status 3 gives the
						// no-rebate text.
						notifyMsg.title = "返利到账";
						notifyMsg.latestText = "亲，您的"
								+ jsonTool.getString("rebate_money")
								+ "已到账，点击查看详情";
					} else if (rebateBean.getIs_true() != 2
							&& rebateBean.getIs_true() != 0) {
						notifyMsg.title = "返利到账";
						notifyMsg.latestText = "亲，您的"
								+ jsonTool.getString("rebate_money")
								+ "已到账，点击查看详情";
					}
				} else {
					notifyMsg.title = "此单无返利";
					notifyMsg.latestText = "亲，您的这笔订单没有返利活动，点击查看详情";
				}
				notifyMsg.displayedText = notifyMsg.latestText;
			} catch (Exception e) {
			}
			break;
		case MsgChatFragment.MSG_TYPE_EXCHANGE:
			try {
				ExchangeDetailBean exchangeBean = new ExchangeDetailBean(
						jsonTool);
				notifyMsg = new NotifyMsg();
				// The exchange status text is also the title, and only the two literal statuses
				// below build notification info.
				notifyMsg.title = exchangeBean.getStatus();
				if (notifyMsg.title
						.equals("兑换成功")) {
					notifyMsg.latestText = "亲，您兑换的"
							+ exchangeBean.getProductFormat() + "已到账，点击查看详情";
				} else if (notifyMsg.title
						.equals("兑换失败")) {
					notifyMsg.latestText = "亲，您兑换的"
							+ exchangeBean.getProductFormat() + "经审核未通过，点击查看详情";
				} else {
					// Any other status clears notifyMsg, and this break leaves the switch before
					// displayedText is set.
					notifyMsg = null;
					break;
				}
				notifyMsg.displayedText = notifyMsg.latestText;
			} catch (JSONException e) {
				e.printStackTrace();
				notifyMsg = null;
			}
			break;

		default:
			break;
		}

		// So any non-null result has a title and a latestText, with displayedText equal to
		// latestText.
		return notifyMsg == null || notifyMsg.latestText == null ? null : notifyMsg;
	}

	public void openChat(Context context) {
		context.startActivity(new Intent(context, ChatActivity.class)
				.putExtra("userId", MSG_ID));
	}

	public void openChat(Context context, String needSend) {
		// need_send holds text that MsgChatFragment puts in the input box when the chat opens.
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("userId", MSG_ID);
		intent.putExtra("need_send", needSend);
		context.startActivity(intent);
	}

	public int getUnReadMsg() {
		EMConversation conv = EMChatManager.getInstance().getConversation(
				MSG_ID);
		return conv.getUnreadMsgCount();
	}

	public void markAllMessagesAsRead() {
		EMConversation conv = EMChatManager.getInstance().getConversation(
				MSG_ID);
		conv.markAllMessagesAsRead();
	}

	/**
	 * Notification texts that message() builds for one chat message.
	 */
	private class NotifyMsg {
		public String title;
		public String displayedText;
		public String latestText;
	}

}
