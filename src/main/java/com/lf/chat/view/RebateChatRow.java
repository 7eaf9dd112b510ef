/*
 * Renders a rebate bubble whose title and caption depend on the order record carried in the
 * message. onSetUpView parses the ext_msg content into a RebateRecord. From order_status, is_true
 * and msg_id it picks a title, a caption string resource, and whether to show the rebate amount.
 * It then reads the first auction_infos entry for the product image and name. Only the amount
 * branch makes detailTv visible; every other path hides it and puts the caption in desNameTv.
 * Failures are caught and printed.
 */
package com.lf.chat.view;

import android.content.Context;
import android.net.Uri;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.lf.coupon.logic.rebate.RebateRecord;
import com.lf.tools.comm.MsgBean;
import com.mobi.tool.RTool;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 返利气泡消息
 */
public class RebateChatRow extends EaseChatRow {
    private ImageView iconImage;
    private TextView nameTv;
    private TextView desNameTv;
    private TextView detailTv;

    private TextView titleTV;

    public RebateChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(RTool.layout(context, "chat_row_rebate"), this);
    }

    @Override
    protected void onFindViewById() {
        titleTV = (TextView) findViewById(RTool.id(context, "msg_title"));
        iconImage = ((ImageView) findViewById(RTool.id(context, "image_icon")));
        nameTv = ((TextView) findViewById(RTool.id(context, "txt_name")));
        desNameTv = (TextView) findViewById(RTool.id(context,"txt_des_name"));
        detailTv = ((TextView) findViewById(RTool.id(context, "txt_des")));
    }

    @Override
    protected void onUpdateView() {
        // Refreshes the whole list through the shared adapter instead of redrawing only this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        String msg = message.getStringAttribute("ext_msg", "");
        MsgBean bean = new MsgBean(msg);
        try {
            JSONObject contentJson = new JSONObject(bean.getContent());

            RebateRecord record = new RebateRecord(contentJson);

            // These defaults apply when no status branch matches. For example, an order_status of
            // 5 shows this title, an empty desNameTv and a hidden detailTv.
            String title = "返利失败";
            String des = "";
            boolean isShowWindfall = false;
            // Statuses 2 and 7 choose the caption the same way: is_true 2 and 0 each map to their
            // own compare text, and any other value maps to the waiting text.
            if (record.getOrder_status() == 2) {
                if (record.getIs_true() == 2) {
                    des = context.getString(RTool.string(context, "fragment_rebate_tab_child_compare_noorder_text"));
                } else if (record.getIs_true() == 0) {
                    des = context.getString(RTool.string(context, "fragment_rebate_tab_child_compare_order_text"));
                }else{
                    des = context.getString(RTool.string(context, "fragment_rebate_tab_child_waitrebate_text"));
                }
            } else if (record.getOrder_status() == 6) {//已到账
                // When msg_id is non-empty, status 6 still checks is_true. The row switches to the
                // credited title and shows the amount only when is_true is neither 2 nor 0, or
                // when msg_id is null or empty.
                if (record.getMsg_id() != null && record.getMsg_id().length() > 0) {
                    if (record.getIs_true() == 2) {
                        des = context.getString(RTool.string(context, "fragment_rebate_tab_child_compare_noorder_text"));
                    } else if (record.getIs_true() == 0) {
                        des = context.getString(RTool.string(context, "fragment_rebate_tab_child_compare_order_text"));
                    } else {
                        title = "返利收益已到账";
                        isShowWindfall = true;
                        des = context.getString(RTool.string(context, "fragment_rebate_tab_rebatedone"));
                    }
                } else {
                    title = "返利收益已到账";
                    isShowWindfall = true;
                    des = context.getString(RTool.string(context, "fragment_rebate_tab_rebatedone"));
                }
            } else if (record.getOrder_status() == 7) {
                if (record.getIs_true() == 2) {
                    des = context.getString(RTool.string(context, "fragment_rebate_tab_child_compare_noorder_text"));
                } else if (record.getIs_true() == 0) {
                    des = context.getString(RTool.string(context, "fragment_rebate_tab_child_compare_order_text"));
                }else{
                    des = context.getString(RTool.string(context, "fragment_rebate_tab_child_waitrebate_text"));
                }
            } else if (record.getOrder_status() == 4
                    || record.getOrder_status() == 8) {//已取消
                // Statuses 4 and 8 share one caption and keep the default title.
                des = context.getString(RTool.string(context, "layout_rebate_canceldes"));
            }

            // The title is applied before the product lookup, so it still shows if auction_infos
            // is missing, unparseable or empty.
            titleTV.setText(title);
            // auction_infos holds the array as a JSON string, so it is parsed a second time, and
            // only its first element is used.
            String arrayStr = contentJson.getString("auction_infos");
            JSONArray array = new JSONArray(arrayStr);
            JSONObject detailObj = array.getJSONObject(0);

            // The image URL is icon_url with the item's picture path appended directly, with no
            // separator inserted.
            Glide.with(context).load(Uri.parse(contentJson.getString("icon_url") + detailObj.getString("auction_pict_url")))
                    .into(iconImage);

            nameTv.setText(detailObj.getString("auction_title"));
            // Example: status 6 with an empty msg_id sets isShowWindfall, so a rebate_money of 1.5
            // is shown as 1.5元 under the amount label.
            if (isShowWindfall) {
                desNameTv.setText("返利金额");
                detailTv.setVisibility(VISIBLE);
                detailTv.setText(contentJson.getString("rebate_money") + "元");
            } else {
                desNameTv.setText(des);
                detailTv.setVisibility(GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBubbleClick() {

    }

}
