/*
 * Shows a withdrawal-result bubble. onFindViewById binds four views from chat_row_exchange.
 * onSetUpView decodes the message's ext_msg through MsgBean, parses its content as JSON and wraps
 * it in ExchangeDetailBean. It then writes the bean's status as the title, loads its image URL
 * with Glide, and fills the name and description from the product format and the failure reason.
 * Tapping the bubble does nothing.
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
import com.lf.mm.control.exchange.bean.ExchangeDetailBean;
import com.lf.tools.comm.MsgBean;
import com.mobi.tool.RTool;

import org.json.JSONObject;

/**
 * 提现气泡消息
 */
public class ExchangeChatRow extends EaseChatRow {
    private ImageView iconImage;
    private TextView nameTv;
    private TextView desTv;

    private TextView titleTV;

    public ExchangeChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(RTool.layout(context, "chat_row_exchange"), this);
    }

    @Override
    protected void onFindViewById() {
        titleTV = (TextView) findViewById(RTool.id(context, "msg_title"));
        iconImage = ((ImageView) findViewById(RTool.id(context, "image_icon")));
        nameTv = ((TextView) findViewById(RTool.id(context, "txt_name")));
        desTv = ((TextView) findViewById(RTool.id(context, "txt_des")));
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
            // Exceptions from parsing or from the bean's getters are caught. Views set before the
            // failure keep their new values, and the rest keep whatever they already held.
            ExchangeDetailBean exBean = new ExchangeDetailBean(contentJson);

            String title = exBean.getStatus();
            titleTV.setText(title);

            // The image URL is parsed into a Uri and loaded asynchronously by Glide into the icon
            // view.
            Glide.with(context).load(Uri.parse(exBean.getImgUrl()))
                    .into(iconImage);

            nameTv.setText(exBean.getProductFormat());
            desTv.setText(exBean.getFailReason());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBubbleClick() {

    }

}
