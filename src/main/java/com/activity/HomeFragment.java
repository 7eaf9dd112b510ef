/*
 * Acts as the home tab: it hosts a HomeContentFragment in the "home_layout_coupons" container,
 * opens SearchActivity from the search bar and records a home event with DataCollect. A receiver
 * registered on the activity listens for login, logout, not-logged-in and income broadcasts. Each
 * of these broadcasts, and every onResume, ends in refreshAccount, which asks the content fragment
 * to reload its data. onDestroy unregisters the receiver and releases the shared
 * SearchCouponLoader.
 */
package com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.activity.fragment.HomeContentFragment;
import com.briroza.findplug.tool.SearchCouponLoader;
import com.lf.app.App;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.tools.datacollect.DataCollect;
import com.mobi.tool.RTool;

public class HomeFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    private HomeContentFragment mHomeContentFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(App.layout("qq_activity_home"), null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getView().findViewById(App.id("home_layout_search")).setOnClickListener(this);

        FragmentManager fm = getChildFragmentManager();
        // A restored home already holds its content fragment; only a new one is added.
        mHomeContentFragment = (HomeContentFragment) fm.findFragmentById(RTool.id(getActivity(), "home_layout_coupons"));
        if (mHomeContentFragment == null) {
            mHomeContentFragment = new HomeContentFragment();
            // commitAllowingStateLoss lets the add go through even after the activity's state has
            // been saved, where commit would throw; the add may then be lost if the state is
            // restored.
            fm.beginTransaction().add(RTool.id(getActivity(), "home_layout_coupons"), mHomeContentFragment).commitAllowingStateLoss();
        }

        //数据收集
        DataCollect.getInstance(getContext()).addEvent(getContext(), App.string("collect_home_recommend"));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        intentFilter.addAction("login_fail");
        intentFilter.addAction("logout_success");
        intentFilter.addAction("logout_fail");
        intentFilter.addAction("not_login");
        intentFilter.addAction("com.lf.income.refresh");
        // The income loader's action string comes from the loader itself, so its load results also
        // reach the receiver.
        intentFilter.addAction(IncomeLoader.getInstance(getActivity()).getAction());
        // The receiver is registered on the activity, and onDestroy unregisters it through
        // getContext(), which returns that same activity.
        getActivity().registerReceiver(mAccountBr, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityCreated runs before onResume, so mHomeContentFragment is already set when this
        // refresh runs.
        refreshAccount();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == App.id("home_layout_search")) {
            Intent intent = new Intent();
            intent.setClass(getContext(), SearchActivity.class);
            startActivity(intent);
        }
    }

    public void refreshAccount() {
        // Needs mHomeContentFragment, which is set only in onActivityCreated; a call before that
        // point fails.
        mHomeContentFragment.notifyData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(mAccountBr);
        // The shared SearchCouponLoader instance is released when this fragment goes away.
        SearchCouponLoader.getInstance(App.mContext).release();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        CouponsFragment couponsFragment;
        // A move turns off swipe-to-refresh on the fragment in "home_layout_coupons", and lifting
        // or cancelling the touch turns it back on. The method returns false, so the touch still
        // reaches the view's own handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                couponsFragment = (CouponsFragment) getChildFragmentManager().
                        findFragmentById(App.id("home_layout_coupons"));
                couponsFragment.getSwipeRefreshLayout().setEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                couponsFragment = (CouponsFragment) getChildFragmentManager().
                        findFragmentById(App.id("home_layout_coupons"));
                couponsFragment.getSwipeRefreshLayout().setEnabled(true);
                break;
        }
        return false;
    }

    BroadcastReceiver mAccountBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches call refreshAccount, so every action in the filter leads to the same
            // refresh.
            if (intent.getAction().equals("com.lf.income.refresh") || intent.getAction().equals(IncomeLoader.getInstance(getActivity()).getAction())) {
                refreshAccount();
            } else {
                refreshAccount();
            }
        }
    };
}
