/*
 * Lets the signed-in user exchange earnings for products. onCreate builds a paged product loader,
 * a single-request exchange loader and a list adapter. It then registers one receiver for the
 * income, product and exchange actions, and starts the income load and the first product page.
 * Every result comes back through mExchangeBr, which dispatches on the intent action. Product
 * results refill the list, income results redraw the earnings label, and exchange results show a
 * toast and reload income. Tapping a row posts the user id and product id to the exchange
 * endpoint.
 */
package com.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.mm.control.exchange.bean.ExchangeDetailBean;
import com.mobi.tool.RTool;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 收益兑换: the user's current earnings and the products the backend offers for them; choosing
 * one asks the backend to exchange it.
 */
public class ExchangeActivity extends Activity {

    private static final String PRODUCT_URL = "https://coupon.example/taobao/exchangeProductList.json";
    private static final String EXCHANGE_URL = "https://coupon.example/taobao/exchangeAdd.json";

    /**
     * Read once in onCreate. getCouponUser() is dereferenced directly there, so the screen expects
     * a signed-in user.
     */
    private String mUserId;
    /**
     * The same instance must be passed to loadResource and to get on the product loader, so the
     * receiver reads the pages this screen requested.
     */
    private LoadParam mLoadParam = new LoadParam();
    private ArrayAdapter<JSONObject> mAdapter;

    /**
     * Sends its page index and page size under the web parameter names start_page and size.
     */
    private FenYeMapLoader2<JSONObject> mProductLoader;
    private BeanNetLoader mExchangeLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RTool.layout(this, "activity_exchange"));
        mUserId = CouponAccountManager.getInstance(this).getCouponUser().getUser_id();
        // Made here: a loader needs the activity's context, which is attached only now.
        mProductLoader = new FenYeMapLoader2<JSONObject>(this) {
            @Override
            protected DownloadCheckTask initDownloadTask() {
                return getTask(PRODUCT_URL);
            }

            @Override
            protected String getPageIndexNameOnWeb() {
                return "start_page";
            }

            @Override
            protected String getPageCountNameOnWeb() {
                return "size";
            }

            @Override
            public JSONObject onParseBean(JSONObject json) {
                // Rows stay as raw JSON. The adapter reads them with opt* calls, so a missing
                // field shows as empty text, or NaN for the price, instead of throwing.
                return json;
            }
        };

        mExchangeLoader = new BeanNetLoader(this, null) {
            @Override
            protected DownloadCheckTask initDownloadTask() {
                return getTask(EXCHANGE_URL);
            }

            @Override
            public Object onParseBean(JSONObject json) {
                try {
                    // A JSONException becomes a null bean instead of propagating out of the
                    // loader.
                    return new ExchangeDetailBean(json);
                } catch (JSONException e) {
                    return null;
                }
            }
        };
        // Resource id 0 is passed because getView inflates its own row layout and never uses
        // ArrayAdapter's default view.
        mAdapter = new ArrayAdapter<JSONObject>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Rows are recycled. Every field is set again below for each position, so a
                    // reused view never keeps another product's text.
                    convertView = LayoutInflater.from(getContext()).inflate(RTool.layout(getContext(), "chat_row_exchange"), parent, false);
                }
                JSONObject product = getItem(position);
                ((TextView) convertView.findViewById(RTool.id(getContext(), "msg_title"))).setText(product.optString("product_format"));
                ((TextView) convertView.findViewById(RTool.id(getContext(), "txt_name"))).setText("所需收益：" + product.optDouble("price") + "元");
                // Glide loads the icon asynchronously into the ImageView of the recycled row.
                Glide.with(getContext()).load(product.optString("img_url"))
                        .into((ImageView) convertView.findViewById(RTool.id(getContext(), "image_icon")));
                return convertView;
            }
        };
        ListView listView = (ListView) findViewById(RTool.id(this, "list_exchange_product"));
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> post = new HashMap<String, String>();
                post.put("user_id", mUserId);
                // The product id comes from the row's "id" field; if the field is absent, the
                // empty string is sent.
                post.put("product_id", mAdapter.getItem(position).optString("id"));
                // Nothing on screen changes here. The answer arrives later under mExchangeLoader's
                // action in mExchangeBr.
                mExchangeLoader.loadWithParams(null, post);
            }
        });

        // One filter covers three actions, and the receiver tells them apart by action string.
        IntentFilter filter = new IntentFilter(IncomeLoader.getInstance(this).getAction());
        filter.addAction(mProductLoader.getAction());
        filter.addAction(mExchangeLoader.getAction());
        // Registered before any load starts, so the first answers cannot be missed.
        registerReceiver(mExchangeBr, filter);
        // Shows the in-memory income snapshot at once; the reload below replaces it when its
        // broadcast arrives.
        showMoney();
        // The user id must be set before loadResource so that the income request is made for this
        // user.
        IncomeLoader.getInstance(this).setUserId(mUserId);
        IncomeLoader.getInstance(this).loadResource();
        mProductLoader.loadResource(mLoadParam);
    }

    /**
     * Builds the request for one endpoint. Both loaders get the simple flag and the universal
     * params added by LoadUtils.
     */
    private DownloadCheckTask getTask(String url) {
        DownloadCheckTask checkTask = new DownloadCheckTask();
        checkTask.mIsSimple = true;
        checkTask.mUrl = url;
        LoadUtils.addUniversalParam(this, checkTask);
        return checkTask;
    }

    private void showMoney() {
        TextView money = (TextView) findViewById(RTool.id(this, "tv_exchange_money"));
        money.setText("当前收益：" + IncomeLoader.getInstance(this).getMemorySnapshot().getMoney() + "元");
    }

    BroadcastReceiver mExchangeBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Loaders report success in the baseloader_status extra; if the extra is absent, the
            // result counts as failure.
            boolean ok = intent.getBooleanExtra("baseloader_status", false);
            if (intent.getAction().equals(mExchangeLoader.getAction())) {
                if (ok) {
                    // This cast matches onParseBean, which returns an ExchangeDetailBean.
                    ExchangeDetailBean bean = (ExchangeDetailBean) mExchangeLoader.get();
                    Toast.makeText(ExchangeActivity.this, bean.getStatus() + "：" + bean.getProductFormat(), Toast.LENGTH_SHORT).show();
                    // The reload's broadcast also updates the Me screen's earnings.
                    IncomeLoader.getInstance(ExchangeActivity.this).loadResource();
                } else {
                    // On failure, the loader's "message" extra is shown as it is.
                    Toast.makeText(ExchangeActivity.this, intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
                }
            } else if (intent.getAction().equals(mProductLoader.getAction())) {
                // The list is cleared and refilled from what the loader holds for mLoadParam, so a
                // repeated broadcast does not duplicate rows.
                mAdapter.clear();
                mAdapter.addAll(mProductLoader.get(mLoadParam));
            } else {
                // Only three actions are registered, so this branch is the income loader's. It
                // redraws the label without checking the status extra.
                showMoney();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; broadcasts a loader sends after this point reach
        // no receiver.
        unregisterReceiver(mExchangeBr);
        super.onDestroy();
    }
}
