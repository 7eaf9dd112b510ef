/*
 * Renders an activity-style chat bubble for a message and, when tapped, starts whatever Intent the
 * message describes. onInflatView inflates chat_row_activity and onFindViewById binds the image
 * and title views. onSetUpView then reads the message's ext_msg attribute, wraps it in MsgBean and
 * parses its content as JSON to get an image URL and a text. onBubbleClick repeats that parsing,
 * takes the intent field and passes it to createIntent, which maps JSON keys onto an Intent. Parse
 * and launch exceptions are caught and printed.
 */
package com.lf.chat.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.lf.controler.tools.JSONObjectTool;
import com.lf.entry.ParseableIntent;
import com.lf.tools.comm.MsgBean;
import com.mobi.tool.RTool;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动Chat
 */

public class ActicityChatRow extends EaseChatRow {

    /**
     * Both fields are bound in onFindViewById and written in onSetUpView, and they stay null until
     * the lookup has run.
     */
    private ImageView image;
    private TextView desTv;

    public ActicityChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(RTool.layout(context, "chat_row_activity"), this);
    }

    @Override
    protected void onFindViewById() {
        image = ((ImageView) findViewById(RTool.id(context, "image_icon")));
        desTv = ((TextView) findViewById(RTool.id(context, "msg_title")));
    }

    @Override
    protected void onUpdateView() {
        // Refreshes the whole list through the shared adapter rather than redrawing only this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        // ext_msg is requested with an empty-string fallback. If the content is not valid JSON,
        // the exception is thrown inside the try and both views keep their previous values.
        String msg = message.getStringAttribute("ext_msg", "");
        MsgBean bean = new MsgBean(msg);
        try {
            JSONObject contentJson = new JSONObject(bean.getContent());
            // The image key is read before the text key, so a missing image key throws first and
            // the text is never set.
            Glide.with(context).load(Uri.parse(contentJson.getString("image"))).into(image);
            desTv.setText(contentJson.getString("text"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBubbleClick() {
        String msg = message.getStringAttribute("ext_msg", "");
        MsgBean bean = new MsgBean(msg);
        try {
            JSONObject contentJson = new JSONObject(bean.getContent());
            // The intent value is read as a string and parsed again inside createIntent.
            this.getContext().startActivity(createIntent(contentJson.getString("intent")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an Intent from the optional keys package, class, action, data, type, category (an
     * array of strings) and extra (an array of key/value objects). Every key except those inside
     * extra is read with a null or empty-array fallback. For example,
     * {"action":"a","category":["c"],"extra":[{"key":"k","value":"v"}]} yields action a, one
     * category c and a string extra k mapped to v.
     */
    public Intent createIntent(String json) throws Exception {
        JSONObjectTool jsonTool = new JSONObjectTool(json);
        Intent result = new ParseableIntent();
        String packageStr = jsonTool.getString("package", null);
        result.setPackage(packageStr);
        String className = jsonTool.getString("class", null);
        if (className != null) {
            // With both a package and a class, the component is package plus class; with only a
            // class, an empty package name is used.
            if (result.getPackage() != null && !"".equals(result.getPackage()))
                result.setClassName(result.getPackage(), className);
            else
                result.setClassName("", className);
        }
        result.setAction(jsonTool.getString("action", null));
        String dataStr = jsonTool.getString("data", null);
        Uri data = null;
        if (dataStr != null)
            data = Uri.parse(dataStr);
        // Data and type are set together because setData and setType each clear the other. A null
        // data with a type still sets the type.
        result.setDataAndType(data, jsonTool.getString("type", null));
        JSONArray array = jsonTool.getJSONArray("category",
                new JSONArray());
        for (int i = 0; i < array.length(); i++) {
            String cat = array.getString(i);
            result.addCategory(cat);
        }
        JSONArray extra = jsonTool.getJSONArray("extra", new JSONArray());
        for (int i = 0; i < extra.length(); i++) {
            JSONObjectTool extraTool = new JSONObjectTool(extra.getJSONObject(i));
            // Inside extra, key and value are read without a fallback, unlike the optional keys
            // above.
            result.putExtra(extraTool.getString("key"),
                    extraTool.getString("value"));
        }
        return result;
    }
}
