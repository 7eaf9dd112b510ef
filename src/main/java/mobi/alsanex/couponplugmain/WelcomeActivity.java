/*
 * Shows a splash screen that logs the user in while it is up and names MainActivity as where to go
 * next. A receiver registered before login() listens for three login result broadcasts. On success
 * it loads the user's income, and on any of them it marks the login progress entry done. The
 * receiver is unregistered in onDestroy, and DataCollect is told of each resume and pause.
 */
package mobi.alsanex.couponplugmain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lf.app.App;
import com.lf.controler.tools.SoftwareData;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.activity.BaseWelcomeActivity;

public class WelcomeActivity extends BaseWelcomeActivity {
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( App.layout( "qq_activity_welcome" ) );
		setGoToClass( MainActivity.class.getName(), new Bundle() );
 		// The receiver is registered before login() starts, so a result broadcast sent soon after
 		// cannot be missed.
 		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction( "login_success" );
		intentFilter.addAction( "login_fail" );
		intentFilter.addAction( "not_login" );
		registerReceiver( mAccountBr, intentFilter );
 		// This uses the same name, login, that the receiver passes to loadProgressDone, which
 		// pairs the two.
 		addLoadProgressName( "login" );
		CouponAccountManager.getInstance( this ).login();
		// Adds a throwaway view to the window manager and removes it right away
		WindowManager wm = (WindowManager) getSystemService( Context.WINDOW_SERVICE );
		ImageView iv = new ImageView( this );
		wm.addView( iv, new WindowManager.LayoutParams() );
		wm.removeView( iv );
		SoftwareData.userOpen(this);
	}
 	
	@Override
	protected void onDestroy() {
		unregisterReceiver( mAccountBr );
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		DataCollect.getInstance( this ).onResume( this );
		super.onResume();
	}
	@Override
	protected void onPause() {
		DataCollect.getInstance( this ).onPause( this );
		super.onPause();
	}
	BroadcastReceiver mAccountBr = new BroadcastReceiver() {
		@Override
		public void onReceive( Context context, Intent intent ) {
			if ( intent.getAction().equals( "login_success" ) ) {
				// The user id is set before loadResource so that the income loader works for the
				// user just logged in.
				IncomeLoader.getInstance( WelcomeActivity.this ).setUserId( CouponAccountManager.getInstance(WelcomeActivity.this).getCouponUser().getUser_id() );
				IncomeLoader.getInstance( WelcomeActivity.this ).loadResource();
			}
			// This runs for login_success, login_fail and not_login alike, so a failed or absent
			// login still closes the progress entry.
			WelcomeActivity.this.loadProgressDone( "login" );
		}
	};

}
