/*
 * Renders a product coupon card and marks the message as read. onSetUpView parses the ext_msg
 * content and takes its data object for the goods name, cut money, rebate money, and start and end
 * times, reformatting the times into a dotted date range. It then calls handleTextMessage to send
 * a read receipt, whether or not the parse succeeded. Tapping the bubble opens a VIEW intent whose
 * URI is the androidcoupon scheme followed by the raw content.
 */
package com.lf.chat.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.exceptions.EaseMobException;
import com.lf.tools.comm.MsgBean;
import com.mobi.tool.RTool;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 商品卡片气泡
 */
public class ShopDetailChatRow extends EaseChatRow{
    private TextView shopDetail;
    private TextView mCouponPriceText;
    private TextView mCouponrebate;
    private TextView mCouponTime;



    public ShopDetailChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        // Resource lookups here use getContext(), while the rebate label below reads the inherited
        // context field.
        inflater.inflate(RTool.layout(getContext(), "chat_row_shop_detail"), this);
    }

    @Override
    protected void onFindViewById() {
        shopDetail = (TextView) findViewById(RTool.id(getContext(), "tv_name_quan"));
        mCouponPriceText = (TextView) findViewById(RTool.id(getContext(), "layout_taobaohtml_coupon_money"));
        mCouponrebate = (TextView) findViewById(RTool.id(getContext(), "layout_taobaohtml_coupon_rebate"));
        mCouponTime = (TextView) findViewById(RTool.id(getContext(), "layout_taobaohtml_coupon_useduration"));

    }

    @Override
    public void onSetUpView() {
        String msg = message.getStringAttribute("ext_msg", "");
        MsgBean bean = new MsgBean(msg);
        try {
            JSONObject rootJson = new JSONObject(bean.getContent());
            // The cast throws a ClassCastException, caught below, if data is not a JSON object.
            JSONObject contentJson =(JSONObject) rootJson.get("data");
            shopDetail.setText(contentJson.getString("goods_name"));
            mCouponPriceText.setText(contentJson.getString("cut_money"));
            // The rebate label comes from a string resource, with the amount and 元 appended.
            mCouponrebate.setText(context.getResources().getString(RTool.string(getContext(), "layout_taobaohtml_coupon_rebate")) + contentJson.getString("rebate_money") + "元");

            // Input times run the date and time together with no separator and end in a literal
            // .0. A mismatched string makes parse throw, so the validity text keeps its old value.
            // The output keeps only the day, so the shown range drops the time of day.
            SimpleDateFormat originalsdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss.0");
            SimpleDateFormat changesdf = new SimpleDateFormat("yyyy.MM.dd");
            Date startDate = originalsdf.parse(contentJson.getString("start_time"));
            Date endDate = originalsdf.parse(contentJson.getString("end_time"));

            mCouponTime.setText("使用期限: " + changesdf.format(startDate) + "-" + changesdf.format(endDate));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try, so even a card that fails to parse is still acknowledged.
        handleTextMessage();
    }

    /**
     * Sends a read ack only for unacknowledged one-to-one messages. isAcked is set only after the
     * ack call returns without exception, so a failed ack leaves the message eligible for another
     * attempt on a later call.
     */
    protected void handleTextMessage() {
        if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
            try {
                EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                message.isAcked = true;
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        String msg = message.getStringAttribute("ext_msg", "");
        MsgBean bean = new MsgBean(msg);
        // The content is appended unencoded, so the target receives the same string that
        // onSetUpView parses as JSON.
        intent.setData(Uri.parse("androidcoupon://" + bean.getContent()));
        context.startActivity(intent);
    }

}
