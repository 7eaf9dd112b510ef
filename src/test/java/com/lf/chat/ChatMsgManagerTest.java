/*
 * Tests the in-app chat built on the EaseMob chat SDK. Each message is injected through
 * EMChatManager.receiveMessage with an "ext_msg" attribute, a JSON object whose "dowhat" picks the
 * kind and whose "content" is a JSON string. The tests check the row type and view shown in
 * ChatActivity, the notifications posted for rebate and exchange messages, the unread count, and
 * the mapping from kind to row type. Helpers build rebate and exchange payloads, open the chat
 * through ChatMsgManager.openChat, and take rows counted back from the end of the list.
 */
package com.lf.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.lf.chat.view.ActicityChatRow;
import com.lf.chat.view.ExchangeChatRow;
import com.lf.chat.view.RebateChatRow;
import com.lf.chat.view.ShopDetailChatRow;
import com.lf.chat.view.TextChatRow;
import com.mobi.tool.RTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatMsgManagerTest {

    /**
     * An activity payload: the text becomes the row title, and clicking the row starts the
     * intent's action on its data.
     */
    private static final String ACT = "{\"text\":\"双11活动\",\"image\":\"https://img.example/a.png\","
            + "\"intent\":{\"action\":\"android.intent.action.VIEW\",\"data\":\"https://coupon.example/act\"}}";

    @Test
    public void opensTheConversationWithARowForEachMessage() throws Exception {
        // order_status 6, an empty message id and is_true 1 make a credited rebate, shown as
        // 返利收益已到账.
        arrive("shop_rebate", rebate(6, "", 1));
        arrive("shop_exchange", exchange(1));
        arrive("activity", ACT);
        arrive("open_detail", "{\"data\":{\"goods_name\":\"雨伞\"}}");
        arrive("open_list", "{}");
        // The chat is opened after the five messages arrive, so they are the last five rows: the
        // rebate is fifth from the end and open_list is last.
        ChatActivity chat = open(null);
        View rebate = row(chat, 5), exchange = row(chat, 4), act = row(chat, 3), goods = row(chat, 2), list = row(chat, 1);
        assertTrue(rebate instanceof RebateChatRow && exchange instanceof ExchangeChatRow && list instanceof TextChatRow
                && act instanceof ActicityChatRow && goods instanceof ShopDetailChatRow);
        assertEquals("返利收益已到账", text(rebate, "msg_title"));
        assertEquals("保温杯", text(rebate, "txt_name"));
        // The rebate_money of 3.5 is shown with the currency suffix 元.
        assertEquals("3.5元", text(rebate, "txt_des"));
        assertEquals("兑换成功", text(exchange, "msg_title"));
        // The open_list row shows the message body, which message() sets to "消息" plus the kind.
        assertEquals("消息open_list", text(list, "txt_content"));
        assertEquals("双11活动", text(act, "msg_title"));
        act.performClick();
        assertEquals("https://coupon.example/act", shadowOf(chat).getNextStartedActivity().getDataString());
        goods.performClick();
        // Clicking a goods row opens a URI with the androidcoupon scheme.
        assertEquals("androidcoupon", shadowOf(chat).getNextStartedActivity().getData().getScheme());

        ChatActivity withText = open("我的订单123");
        // The fragment's third child is the input bar, and its first child is the edit box that
        // openChat fills in.
        ViewGroup input = (ViewGroup) ((ViewGroup) fragment(withText).getView()).getChildAt(2);
        assertEquals("我的订单123", ((EditText) input.getChildAt(0)).getText().toString());
    }

    @Test
    public void longPressOnATextMessageCopiesIt() throws Exception {
        arrive("open_list", "{}");
        ChatActivity chat = open(null);
        // A long press puts the message body on the clipboard and shows the 已复制 toast.
        row(chat, 1).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("消息open_list", clipboard.getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rebateAndExchangeMessagesPostNotifications() throws Exception {
        Notification rebate = notice("shop_rebate", rebate(6, "", 1));
        assertEquals("返利到账", title(rebate));
        // The rebate_money (3.5) is put into the notification text.
        assertEquals("亲，您的3.5已到账，点击查看详情", rebate.extras.getString(Notification.EXTRA_TEXT));
        Notification exchange = notice("shop_exchange", exchange(1));
        assertEquals("兑换成功", title(exchange));
        assertEquals("亲，您兑换的10元话费已到账，点击查看详情", exchange.extras.getString(Notification.EXTRA_TEXT));
        // The other kinds build no notification info, so they arrive without one.
        assertNull(notice("activity", ACT));
        assertNull(notice("open_detail", "{\"data\":{}}"));
        assertNull(notice("open_list", "{}"));
        // Nor do an unknown kind, a credited rebate with a message id and is_true 0, and a plain text.
        assertNull(notice("unknown", "{}"));
        assertNull(notice("shop_rebate", rebate(6, "m7", 0)));
        // A plain text message with no ext_msg; the check below relies on notice() having cleared
        // all notifications just before.
        EMChatManager.getInstance().receiveMessage(EMMessage.createTxtMessage("chat-service-id", "你好"));
        assertTrue(shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void countsUnreadMessagesUntilMarkedRead() throws Exception {
        ChatMsgManager manager = ChatMsgManager.getInstance(RuntimeEnvironment.getApplication());
        // Earlier tests may leave messages unread, so the count starts from zero here.
        manager.markAllMessagesAsRead();
        arrive("open_list", "{}");
        arrive("shop_exchange", exchange(0));
        // Both arrivals count, including the failed exchange.
        assertEquals(2, manager.getUnReadMsg());
        manager.markAllMessagesAsRead();
        assertEquals(0, manager.getUnReadMsg());
    }

    @Test
    public void typesRowsByDowhatAndLeavesOthersPlain() throws Exception {
        // The fragment is created only for its row provider; no activity is needed to map message
        // types.
        EaseCustomChatRowProvider provider = new MsgChatFragment().onSetCustomChatRowProvider();
        String[] dowhats = {"unknown", "shop_rebate", "shop_exchange", "activity", "open_detail", "open_list"};
        for (int type = 0; type < dowhats.length; type++) {
            // The row type is the kind's index in the array: unknown is 0, shop_rebate 1, up to
            // open_list at 5.
            assertEquals(type, provider.getCustomChatRowType(message(dowhats[type], "{}")));
        }
        EMMessage plain = EMMessage.createTxtMessage("chat-service-id", "你好");
        // An ext_msg that isn't JSON also maps to type 0, and type 0 gets no custom row.
        plain.setAttribute("ext_msg", "你好");
        assertEquals(0, provider.getCustomChatRowType(plain));
        assertNull(provider.getCustomChatRow(plain, 0, null));
        assertNull(provider.getCustomChatRow(message("unknown", "{}"), 0, null));
    }

    @Test
    public void notificationTextsFollowOrderStateAndExchangeStatus() throws Exception {
        // With is_true 1, the message id m7 still posts a rebate notification, so is_true 0 is
        // what suppresses it.
        assertEquals("返利到账", title(notice("shop_rebate", rebate(6, "m7", 1))));
        // order_status 2 means the order has no rebate, and so does status 4 with an empty message
        // id.
        Notification none = notice("shop_rebate", rebate(2, "m7", 1));
        assertEquals("此单无返利", title(none));
        assertEquals("亲，您的这笔订单没有返利活动，点击查看详情", none.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("此单无返利", title(notice("shop_rebate", rebate(4, "", 1))));
        // Exchange status 0 means the exchange failed review; status 1 means it succeeded.
        Notification failed = notice("shop_exchange", exchange(0));
        assertEquals("兑换失败", title(failed));
        assertEquals("亲，您兑换的10元话费经审核未通过，点击查看详情", failed.extras.getString(Notification.EXTRA_TEXT));
    }

    private static EMMessage message(String dowhat, Object content) throws Exception {
        EMMessage message = EMMessage.createTxtMessage("chat-service-id", "消息" + dowhat);
        // content is stored as a string, even when it is a JSON object.
        message.setAttribute("ext_msg", new JSONObject().put("dowhat", dowhat).put("content", content.toString()).toString());
        return message;
    }

    private static void arrive(String dowhat, Object content) throws Exception {
        EMChatManager.getInstance().receiveMessage(message(dowhat, content));
    }

    /**
     * Clears every notification, injects one message, and returns the first notification posted,
     * or null when none was.
     */
    private static Notification notice(String dowhat, Object content) throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        arrive(dowhat, content);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    /**
     * Builds a rebate record: each listed field is just "x", auction_infos is a one-item JSON
     * array stored as a string, and only order_status, msg_id and is_true change between calls.
     */
    private static JSONObject rebate(int orderStatus, String msgId, int isTrue) throws Exception {
        JSONObject item = new JSONObject().put("detail_order_id", "1").put("auction_id", "2").put("real_pay", "9.9")
                .put("auction_pict_url", "a.jpg").put("auction_title", "保温杯").put("auction_amount", "1");
        JSONObject record = new JSONObject();
        for (String key : "app_key buyer_id create_time failure_info from_where goods_name order_num pub_app_key update_time user_id".split(" ")) {
            record.put(key, "x");
        }
        return record.put("icon_url", "https://img.example/").put("auction_infos", new JSONArray().put(item).toString())
                .put("goods_price", 9.9).put("id", 1).put("is_show", 1).put("msg_id", msgId).put("order_status", orderStatus)
                .put("rebate_money", 3.5).put("status", 0).put("is_true", isTrue);
    }

    /**
     * product_format ("10元话费") is the text the exchange notifications quote.
     */
    private static JSONObject exchange(int status) throws Exception {
        return new JSONObject().put("status", status).put("product_format", "10元话费")
                .put("img_url", "https://img.example/p.png").put("fail_reason", "");
    }

    /**
     * openChat is called from a throwaway activity, and the intent it starts is used to build
     * ChatActivity, so its extras arrive unchanged.
     */
    private static ChatActivity open(String needSend) {
        Activity from = Robolectric.setupActivity(Activity.class);
        if (needSend == null) {
            ChatMsgManager.getInstance(from).openChat(from);
        } else {
            ChatMsgManager.getInstance(from).openChat(from, needSend);
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static MsgChatFragment fragment(ChatActivity chat) {
        return (MsgChatFragment) chat.getSupportFragmentManager().findFragmentById(RTool.id(chat, "chat_container"));
    }

    /** The row of the message that arrived fromEnd-th last. */
    private static View row(ChatActivity chat, int fromEnd) {
        // The message list is the fragment view's second child.
        ListView list = (ListView) ((ViewGroup) fragment(chat).getView()).getChildAt(1);
        ListAdapter adapter = list.getAdapter();
        // count minus fromEnd: with five rows, fromEnd 5 gives position 0, the oldest.
        return adapter.getView(adapter.getCount() - fromEnd, null, list);
    }

    private static String text(View row, String id) {
        // The id is looked up by name through RTool, using the row's own context.
        return ((TextView) row.findViewById(RTool.id(row.getContext(), id))).getText().toString();
    }
}
