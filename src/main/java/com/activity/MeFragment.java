/*
 * Shows the signed-in user's avatar and name, current and total earnings, and the unread message
 * count. Taps open sign-in, the rebate screen or the chat. refreshView redraws everything from
 * shared singletons (account manager, income snapshot, chat manager) whenever the tab is resumed
 * or shown again. A receiver registered on the activity listens for login, logout and income
 * broadcasts. On a successful login it points the income loader at the new user and reloads it,
 * and every broadcast dismisses the wait dialog and redraws.
 */
package com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lf.app.App;
import com.lf.chat.ChatMsgManager;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.coupon.logic.money.IncomeSnapshot;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.imagecache.CircleImageView;

/**
 * The Me tab: the signed-in user (tap to sign in), the earnings, my rebates and the messages.
 */
public class MeFragment extends Fragment implements View.OnClickListener {

	private WaitDialog mWaitDialog;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(App.layout("fragment_me"), container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shown while a sign-in started from the account row runs, and cancelled by any broadcast
		// the receiver gets.
		mWaitDialog = new WaitDialog(getActivity(), App.string("fragment_myaccount_wait"), true, false);
		getView().findViewById(App.id("me_layout_account")).setOnClickListener(this);
		getView().findViewById(App.id("me_layout_rebate")).setOnClickListener(this);
		getView().findViewById(App.id("me_layout_msg")).setOnClickListener(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("login_success");
		intentFilter.addAction("login_fail");
		intentFilter.addAction("logout_success");
		intentFilter.addAction(IncomeLoader.getInstance(getActivity()).getAction());
		// Registered on the activity rather than on the fragment, so onDestroy must unregister it
		// through the same activity.
		getActivity().registerReceiver(mAccountBr, intentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshView();
		}
	}

	private void refreshView() {
		CircleImageView imageView = (CircleImageView) getView().findViewById(App.id("me_image_head"));
		TextView name = (TextView) getView().findViewById(App.id("me_tv_name"));
		CouponAccountManager account = CouponAccountManager.getInstance(getActivity());
		imageView.release();
		if (account.isLogin()) {
			imageView.setImagePath(account.getCouponUser().getIcon_url());
			name.setText(account.getCouponUser().getName());
		} else {
			imageView.setImageDrawable(App.drawable("qq_image_default_head"));
			name.setText(App.string("me_default_nick"));
		}
		// The snapshot holds the last income loaded. When a reload finishes, its broadcast
		// triggers another refreshView that shows the new values.
		IncomeSnapshot in = IncomeLoader.getInstance(getActivity()).getMemorySnapshot();
		((TextView) getView().findViewById(App.id("me_tv_cur_income"))).setText(in.getMoney() + "");
		((TextView) getView().findViewById(App.id("me_tv_all_income"))).setText(in.getHistoryMoney() + "");
		// A count of zero or less leaves the badge text empty.
		int unread = ChatMsgManager.getInstance(getActivity()).getUnReadMsg();
		((TextView) getView().findViewById(App.id("me_tv_unread"))).setText(unread > 0 ? unread + "" : "");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == App.id("me_layout_account")) {
			// Tapping the account row while already signed in does nothing.
			if (!CouponAccountManager.getInstance(getActivity()).isLogin()) {
				mWaitDialog.onShow();
				// The outcome comes back as a login_success or login_fail broadcast to mAccountBr.
				CouponAccountManager.getInstance(getActivity()).loginTaoBao(getActivity());
			}
		} else if (v.getId() == App.id("me_layout_rebate")) {
			startActivity(new Intent(getActivity(), MeActivity.class));
		} else if (v.getId() == App.id("me_layout_msg")) {
			ChatMsgManager.getInstance(getActivity()).openChat(getActivity());
		}
	}

	BroadcastReceiver mAccountBr = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("login_success")) {
				// The earnings of the new user come back through IncomeLoader's action.
				IncomeLoader.getInstance(getActivity()).setUserId(CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id());
				IncomeLoader.getInstance(getActivity()).loadResource();
			}
			// Cancelled on every action, including income updates and logout, not only on login
			// outcomes.
			mWaitDialog.onCancle();
			refreshView();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy; getActivity() still returns the host here, so the same
		// context that registered the receiver unregisters it.
		getActivity().unregisterReceiver(mAccountBr);
	}
}
