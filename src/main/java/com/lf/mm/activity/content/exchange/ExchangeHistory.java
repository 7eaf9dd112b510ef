/*
 * Lists the signed-in user's exchange records, fetched page by page from the backend. onCreate
 * adds the user id to the load parameters, builds the paged loader and the list adapter, registers
 * a receiver for the loader's action and then starts the load. Each broadcast on that action
 * replaces the adapter's contents with what the loader holds for those parameters. The receiver
 * stays registered until onDestroy.
 */
package com.lf.mm.activity.content.exchange;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.mm.control.exchange.bean.ExchangeDetailBean;
import com.mobi.tool.RTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换记录: the signed-in user's exchanges with their states.
 */
public class ExchangeHistory extends Activity {

    private static final String HISTORY_URL = "https://coupon.example/taobao/exchangeHistory.json";

    private LoadParam mLoadParam = new LoadParam();
    private ArrayAdapter<ExchangeDetailBean> mAdapter;
    private FenYeMapLoader2<ExchangeDetailBean> mHistoryLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RTool.layout(this, "activity_exchange_history"));
        // The user id is read once, so the list stays tied to the user signed in when the screen
        // opened.
        mLoadParam.addParams("user_id", CouponAccountManager.getInstance(this).getCouponUser().getUser_id());
        mHistoryLoader = new FenYeMapLoader2<ExchangeDetailBean>(this) {
            @Override
            protected DownloadCheckTask initDownloadTask() {
                DownloadCheckTask checkTask = new DownloadCheckTask();
                checkTask.mIsSimple = true;
                checkTask.mUrl = HISTORY_URL;
                LoadUtils.addUniversalParam(ExchangeHistory.this, checkTask);
                return checkTask;
            }

            // These names tell the paged loader which request parameters carry the page index and
            // the page size.
            @Override
            protected String getPageIndexNameOnWeb() {
                return "start_page";
            }

            @Override
            protected String getPageCountNameOnWeb() {
                return "size";
            }

            @Override
            public ExchangeDetailBean onParseBean(JSONObject json) {
                // A record missing status, product_format or img_url makes the bean constructor
                // throw, and null is returned for that record.
                try {
                    return new ExchangeDetailBean(json);
                } catch (JSONException e) {
                    return null;
                }
            }
        };
        // Each exchange shows as the chat's exchange message does.
        mAdapter = new ArrayAdapter<ExchangeDetailBean>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is and only fresh rows are inflated; every field is
                // set again below, so no values from an earlier item remain.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(RTool.layout(getContext(), "chat_row_exchange"), parent, false);
                }
                ExchangeDetailBean bean = getItem(position);
                ((TextView) convertView.findViewById(RTool.id(getContext(), "msg_title"))).setText(bean.getStatus());
                ((TextView) convertView.findViewById(RTool.id(getContext(), "txt_name"))).setText(bean.getProductFormat());
                ((TextView) convertView.findViewById(RTool.id(getContext(), "txt_des"))).setText(bean.getFailReason());
                // Glide loads the image asynchronously into the row's icon.
                Glide.with(getContext()).load(bean.getImgUrl())
                        .into((ImageView) convertView.findViewById(RTool.id(getContext(), "image_icon")));
                return convertView;
            }
        };
        ((ListView) findViewById(RTool.id(this, "list_exchange_history"))).setAdapter(mAdapter);
        // The receiver is registered before the load starts, so a reply broadcast cannot arrive
        // unheard.
        registerReceiver(mHistoryBr, new IntentFilter(mHistoryLoader.getAction()));
        mHistoryLoader.loadResource(mLoadParam);
    }

    BroadcastReceiver mHistoryBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing first means each broadcast shows exactly what get returns, with no rows
            // left from earlier broadcasts.
            mAdapter.clear();
            mAdapter.addAll(mHistoryLoader.get(mLoadParam));
        }
    };

    @Override
    protected void onDestroy() {
        // This matches the register in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(mHistoryBr);
        super.onDestroy();
    }
}
