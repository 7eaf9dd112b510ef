package com.lf.tools.comm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat message's ext_msg: what to do (dowhat) and its content, itself JSON text.
 */
public class MsgBean {

    private String mDowhat;
    private String mContent;

    public MsgBean(String extMsgJson) {
        try {
            JSONObject json = new JSONObject(extMsgJson);
            mDowhat = json.optString("dowhat");
            mContent = json.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDowhat() {
        return mDowhat;
    }

    public String getContent() {
        return mContent;
    }
}
