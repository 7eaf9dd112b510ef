/*
 * Parses one exchange record from JSON and turns its numeric status into display text.
 */
package com.lf.mm.control.exchange.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One exchange of earnings for a product: status (1 success), product_format, img_url and
 * fail_reason.
 */
public class ExchangeDetailBean {

    private int status;
    private String product_format;
    private String img_url;
    private String fail_reason;

    public ExchangeDetailBean(JSONObject json) throws JSONException {
        // getInt and getString throw when the key is missing, so the first three fields are
        // required; fail_reason falls back to an empty string.
        status = json.getInt("status");
        product_format = json.getString("product_format");
        img_url = json.getString("img_url");
        fail_reason = json.optString("fail_reason");
    }

    public String getStatus() {
        // Any status other than 1 reads as failure.
        return status == 1 ? "兑换成功" : "兑换失败";
    }

    public String getProductFormat() {
        return product_format;
    }

    public String getImgUrl() {
        return img_url;
    }

    public String getFailReason() {
        return fail_reason;
    }
}
