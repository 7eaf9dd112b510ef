/*
 * Lists the signed-in user's rebate orders, each with goods name, order number and a state text.
 * onCreate keys the shared RebateRecordFenYeLoader by the user id in mLoadParam, registers for its
 * broadcasts and asks for the first page. Scrolling to the last row asks again. Each successful
 * broadcast replaces the adapter contents with everything the loader returns for mLoadParam, and a
 * failure shows the loader's message as a toast. getState maps an order status and its is_true
 * flag to one of the state strings.
 */
package com.activity.rebate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.rebate.RebateRecord;
import com.lf.coupon.logic.rebate.RebateRecordFenYeLoader;
import com.mobi.tool.RTool;

/**
 * 返利记录: the signed-in user's rebate records, a page more each time the list reaches its end.
 */
public class RebateOrderActivity extends Activity {

    /**
     * One key is used both for requests and for get(), so the receiver reads the records requested
     * here.
     */
    private LoadParam mLoadParam = new LoadParam();
    private ArrayAdapter<RebateRecord> mAdapter;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RTool.layout(this, "activity_rebate_order"));
        // getCouponUser() is dereferenced directly, so the screen expects a signed-in user.
        mLoadParam.addParams("user_id", CouponAccountManager.getInstance(this).getCouponUser().getUser_id());
        mAdapter = new ArrayAdapter<RebateRecord>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Uses the platform's two-line row: text1 holds the goods name, and text2
                    // holds the order number and state on two lines.
                    convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                }
                RebateRecord record = getItem(position);
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(record.getGoods_name());
                ((TextView) convertView.findViewById(android.R.id.text2)).setText("订单号：" + record.getOrder_num() + "\n" + getState(record));
                return convertView;
            }
        };
        mListView = (ListView) findViewById(RTool.id(this, "list_rebate_order"));
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row shows: ask for the next page (ignored while one loads or after the last).
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // The totalItemCount > 0 check keeps an empty list, whose end is always
                    // visible, from asking again before the first page arrives.
                    RebateRecordFenYeLoader.getInstance(RebateOrderActivity.this).loadResource(mLoadParam);
                }
            }
        });
        registerReceiver(mRecordBr, new IntentFilter(RebateRecordFenYeLoader.getInstance(this).getAction()));
        // Registration above comes first, so the answer to this first request is not missed.
        RebateRecordFenYeLoader.getInstance(this).loadResource(mLoadParam);
    }

    /**
     * The record's state in the words of the chat's rebate row and the goods page's toast.
     */
    private String getState(RebateRecord record) {
        int status = record.getOrder_status();
        int isTrue = record.getIs_true();
        // Cases are checked in order. Status 4 or 8 gives the cancel text. Status 6 with no
        // msg_id, or with is_true other than 0 and 2, gives the arrived text. Status 2, 6 or 7
        // then picks by is_true: 2 gives the no-order text, 0 the order text, anything else the
        // wait-rebate text.
        if (status == 4 || status == 8) {
            return getString(RTool.string(this, "layout_rebate_canceldes"));
        } else if (status == 6 && (record.getMsg_id() == null || record.getMsg_id().length() == 0 || (isTrue != 0 && isTrue != 2))) {
            return "返利收益已到账，" + getString(RTool.string(this, "fragment_rebate_tab_rebatedone"));
        } else if (status == 2 || status == 6 || status == 7) {
            return getString(RTool.string(this, isTrue == 2 ? "fragment_rebate_tab_child_compare_noorder_text"
                    : isTrue == 0 ? "fragment_rebate_tab_child_compare_order_text" : "fragment_rebate_tab_child_waitrebate_text"));
        }
        // Any other status, for example 1 or 5, ends here.
        return "返利失败";
    }

    BroadcastReceiver mRecordBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("baseloader_status", false)) {
                // One notify after both, so the list never shows empty and keeps the user's place.
                mAdapter.setNotifyOnChange(false);
                mAdapter.clear();
                mAdapter.addAll(RebateRecordFenYeLoader.getInstance(RebateOrderActivity.this).get(mLoadParam));
                mAdapter.notifyDataSetChanged();
                // Said only once an answer came, not while the first page loads.
                mListView.setEmptyView(findViewById(RTool.id(RebateOrderActivity.this, "tv_rebate_order_empty")));
            } else {
                // A failure keeps the current rows and only shows the loader's message.
                Toast.makeText(RebateOrderActivity.this, intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered before release, so no broadcast reaches this screen once the loader lets go
        // of its context.
        unregisterReceiver(mRecordBr);
        // The loader keeps the first context it was given until released.
        RebateRecordFenYeLoader.getInstance(this).release();
        super.onDestroy();
    }
}
