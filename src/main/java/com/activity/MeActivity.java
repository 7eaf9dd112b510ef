/*
 * Shows the user's rebate page: the avatar and nickname, or defaults when logged out, plus the
 * current and total income from IncomeLoader's in-memory snapshot. Taps lead to a Taobao login, a
 * logout confirmation dialog, the order web page, exchange, income orders and exchange history.
 * The order web page opens only after an intro image dialog has been shown for the first three
 * taps. A receiver handles account and income broadcasts. Income broadcasts update only the
 * figures. Other broadcasts close the wait dialog and redraw everything, and after a successful
 * login they first reload income for the new user.
 */
package com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.rebate.RebateOrderActivity;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.briroza.findplug.tool.ImageAdapter;
import com.lf.app.App;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.coupon.logic.money.IncomeSnapshot;
import com.lf.couponss.R;
import com.lf.entry.helper.CircleFlowIndicator;
import com.lf.entry.helper.EntryAdapter;
import com.lf.entry.helper.ViewFlow;
import com.lf.mm.activity.content.exchange.ExchangeHistory;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.imagecache.CircleImageView;
import com.mobi.tool.RTool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的
 */
public class MeActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * DialogManager tag for the logout dialog, used both to show it and to cancel it.
     */
    private String mDialog_Logout = "Dialog_Logout";
    /**
     * Shown when a login starts and closed by the next non-income broadcast the receiver gets.
     */
    private WaitDialog mWaitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RTool.layout(this, "activity_my_rebate"));
        TextView tv = (TextView) findViewById(RTool.id(this, "strategy_activity_title"));
        tv.setText("我的返利");

        mWaitDialog = new WaitDialog(this, this.getString(RTool.string(this, "fragment_myaccount_wait")), true, false);

        findViewById(RTool.id(this, "activity_bindphone_back")).setOnClickListener(this);
        findViewById(RTool.id(this, "layout_get_rebate")).setOnClickListener(this);
        findViewById(RTool.id(this, "image_head")).setOnClickListener(this);
        findViewById(RTool.id(this, "tv_name")).setOnClickListener(this);
        findViewById(RTool.id(this, "tv_exchange")).setOnClickListener(this);
        findViewById(RTool.id(this, "layout_income")).setOnClickListener(this);
        findViewById(RTool.id(this, "layout_exchange")).setOnClickListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        intentFilter.addAction("login_fail");
        intentFilter.addAction("upload_success");
        intentFilter.addAction("upload_fail");
        intentFilter.addAction("logout_success");
        intentFilter.addAction("logout_fail");
        intentFilter.addAction("not_login");
        intentFilter.addAction("com.lf.income.refresh");
        // Adds the income loader's own action, so its load results also reach mAccountBr.
        intentFilter.addAction(IncomeLoader.getInstance(this).getAction());
        registerReceiver(mAccountBr, intentFilter);
        // Fills the page once from cached data before any broadcast arrives.
        refreshView();
    }

    /**
     * Reads only the in-memory income snapshot and starts no load. The avatar is released before
     * either the user's icon or the default image is set.
     */
    private void refreshView() {
        CircleImageView imageView = (CircleImageView) findViewById(App.id("image_head"));
        TextView name = (TextView) findViewById(App.id("tv_name"));

        IncomeSnapshot in = IncomeLoader.getInstance(this).getMemorySnapshot();
        TextView all_income = (TextView) findViewById(RTool.id(this, "tv_all_income"));
        TextView money = (TextView) findViewById(RTool.id(this, "tv_cur_income"));
        // Concatenating with "" turns the numbers into text for setText.
        money.setText(in.getMoney() + "");
        all_income.setText("" + in.getHistoryMoney());
        if (CouponAccountManager.getInstance(this).isLogin()) {
            imageView.release();
            imageView.setImagePath(CouponAccountManager.getInstance(this).getCouponUser().getIcon_url());
            name.setText(CouponAccountManager.getInstance(this).getCouponUser().getName());
        } else {
            imageView.release();
            imageView.setImageDrawable(App.drawable("qq_image_default_head"));
            name.setText(App.string("me_default_nick"));
        }

    }

    BroadcastReceiver mAccountBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Income broadcasts update only the two amounts and leave the avatar and nickname as
            // they are.
            if (intent.getAction().equals("com.lf.income.refresh") || intent.getAction().equals(IncomeLoader.getInstance(MeActivity.this).getAction())) {
                IncomeSnapshot in = IncomeLoader.getInstance(MeActivity.this).getMemorySnapshot();
                TextView all_income = (TextView) findViewById(RTool.id(MeActivity.this, "tv_all_income"));
                TextView money = (TextView) findViewById(RTool.id(MeActivity.this, "tv_cur_income"));
                money.setText(in.getMoney() + "");
                all_income.setText("" + in.getHistoryMoney());
            } else {
                if (intent.getAction().equals("login_success")) {
                    // After a login, the income loader is pointed at the new user's id and
                    // reloaded. Its result then comes back through the income branch above.
                    IncomeLoader.getInstance(MeActivity.this).setUserId(CouponAccountManager.getInstance(MeActivity.this).getCouponUser().getUser_id());
                    IncomeLoader.getInstance(MeActivity.this).loadResource();
                }
                // Every other action, such as a failed login, a logout, an upload result or
                // not_login, closes the wait dialog and redraws the whole page.
                mWaitDialog.onCancle();
                refreshView();

            }

        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == RTool.id(this, "activity_bindphone_back")) {
            finish();
        } else if (v.getId() == RTool.id(this, "layout_get_rebate")) {
            SharedPreferences sp = this.getSharedPreferences("app_info", Context.MODE_PRIVATE);
            // The count of intro dialogs shown so far is kept in "app_info" under
            // "show_tip_view_times" and starts at 0.
            int showTimes = sp.getInt("show_tip_view_times", 0);

            // The dialog shows when the count is 0, 1 or 2. For example, a stored 2 shows the
            // dialog and saves 3, and the next tap reads 3 and opens the web page directly.
            if (showTimes < 3) {
                showTopViewDesDialog();
                // The pre-increment stores the new count, and commit writes it at once.
                sp.edit().putInt("show_tip_view_times", ++showTimes).commit();
            } else {
                showWeb("http://h5.m.taobao.com/mlapp/olist.html", App.string("me_order"));
            }

        } else if (v.getId() == App.id("image_head") || v.getId() == App.id("tv_name")) {
            // 登录
            if (!CouponAccountManager.getInstance(this).isLogin()) {
                // The wait dialog opens before the login call. The receiver closes it on the login
                // broadcast that follows.
                mWaitDialog.onShow();
                CouponAccountManager.getInstance(this).loginTaoBao(this);
            } else {
                // For a logged-in user, a tap shows a logout confirmation instead. The map pairs
                // each button id with its label, and mLoginDialogClickListener handles the taps.
                View xmlLayout = LayoutInflater.from(this).inflate(RTool.layout(this, "dialog_account_logout"), null);
                HashMap<Integer, String> idAndContents = new HashMap<Integer, String>();
                idAndContents.put(RTool.id(this, "dialog_account_logout_quit"),
                        this.getString(RTool.string(this, "dialog_account_logout")));
                idAndContents.put(RTool.id(this, "dialog_account_logout_cancel"),
                        this.getString(RTool.string(this, "dialog_account_logout_cancel")));
                DialogManager
                        .getDialogManager()
                        .onShow(this, xmlLayout, idAndContents, mDialog_Logout,
                                mLoginDialogClickListener);
            }
        } else if (v.getId() == App.id("tv_exchange")) {
            Intent i = new Intent(this, ExchangeActivity.class);
            startActivity(i);
        } else if (v.getId() == App.id("layout_income")) {
            Intent intent = new Intent(this, RebateOrderActivity.class);
            startActivity(intent);
        } else if (v.getId() == App.id("layout_exchange")) {
            Intent intent = new Intent(this, ExchangeHistory.class);
            startActivity(intent);
        }
    }

    DialogClickListener mLoginDialogClickListener = new DialogClickListener() {
        @Override
        public void onDialogItemClick(View view, String TAG) {

            // "Quit" logs out and closes the dialog. The logout result arrives later as a
            // broadcast that triggers refreshView. "Cancel" only closes the dialog.
            if (view.getId() == RTool.id(MeActivity.this, "dialog_account_logout_quit")) {
                CouponAccountManager.getInstance(MeActivity.this).loginOut(MeActivity.this);
                DialogManager.getDialogManager().onCancel(MeActivity.this, mDialog_Logout);
            } else if (view.getId() == RTool.id(MeActivity.this, "dialog_account_logout_cancel")) {
                DialogManager.getDialogManager().onCancel(MeActivity.this, mDialog_Logout);
            }
        }
    };

    /**
     * DialogManager tag for the intro dialog, shared by showTopViewDesDialog and
     * mDialogClickListener.
     */
    private final String TAG_PLUG_TOPVIEW_DES = "TAG_PLUG_TOPVIEW_DES";
    /**
     * Shows the intro dialog with four images in a ViewFlow and a circle indicator. The
     * "dialog_first" item gets empty text and is the control that moves on to the order page.
     */
    public void showTopViewDesDialog() {
        View xmlLayout = LayoutInflater.from(this).inflate(RTool.layout(this, "dialog_rebate_des"), null);
        HashMap<Integer, String> idAndContents = new HashMap<Integer, String>();
        idAndContents.put(RTool.id(this, "dialog_first"), "");
        DialogManager.getDialogManager().onShow(this, xmlLayout, idAndContents, TAG_PLUG_TOPVIEW_DES, mDialogClickListener);

        ViewFlow viewFlow = (ViewFlow) xmlLayout.findViewById(RTool.id(this, "view_flow"));
        ArrayList<Integer> bitmaps = new ArrayList<Integer>();
        bitmaps.add(R.mipmap.image_rebate_des_1);
        bitmaps.add(R.mipmap.image_rebate_des_2);
        bitmaps.add(R.mipmap.image_rebate_des_3);
        bitmaps.add(R.mipmap.image_rebate_des_4);
        ImageAdapter adapter = new ImageAdapter(this, bitmaps);
        // The adapter, the side buffer, the first page, stopped auto-flow and the indicator's
        // colours are set up only while the flow has no adapter.
        if (viewFlow.getAdapter() == null) {
            viewFlow.setAdapter(adapter);
            // The side buffer equals the image count, which is 4 here.
            viewFlow.setSideBuffer(bitmaps.size());
            viewFlow.setSelection(0);
            viewFlow.stopAutoFlow();
            CircleFlowIndicator flowIndicator = (CircleFlowIndicator) xmlLayout.findViewById(RTool.id(this, "circle_flow"));
            flowIndicator.setFillColor(0xeeFF5A39);
            flowIndicator.setStrokeColor(0x66777777);
            viewFlow.setFlowIndicator(flowIndicator);
        } else {
            ((EntryAdapter) viewFlow.getAdapter()).notifyDataSetChanged();
        }
    }

    DialogClickListener mDialogClickListener = new DialogClickListener() {
        @Override
        public void onDialogItemClick(View view, String TAG) {
            // Tapping "dialog_first" closes the intro dialog and then tries to open the order
            // page, which still needs a logged-in AlibcLogin.
            if (view.getId() == RTool.id(MeActivity.this, "dialog_first")) {
                DialogManager.getDialogManager().onCancel(MeActivity.this, TAG_PLUG_TOPVIEW_DES);
                showWeb("http://h5.m.taobao.com/mlapp/olist.html", App.string("me_order"));
            }
        }
    };

    /**
     * Opens an AliWebActivity only when AlibcLogin reports a login; otherwise it only shows a
     * toast. The title is sent as both "title" and "from_where".
     */
    public void showWeb(String url, String title) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        if (!alibcLogin.isLogin()) {
            Toast.makeText(App.mContext, App.string("cart_unlogin"), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, AliWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("from_where", title);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        DataCollect.getInstance(this).onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        DataCollect.getInstance(this).onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mAccountBr);
    }
}
