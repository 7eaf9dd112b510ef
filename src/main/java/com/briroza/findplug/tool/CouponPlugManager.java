package com.briroza.findplug.tool;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

/**
 * The three permissions the plug needs: notification listener, accessibility service and the
 * floating window.
 */
public class CouponPlugManager {

	public static boolean notificationListenerEnable(Context context) {
		return NotifyCenter.checkIsAssist(context);
	}

	public static boolean isAccessibilitySettingsOn(Context context) {
		return CouponPlugService.checkIsAssist(context);
	}

	/**
	 * The floating-window permission: from API 23 the overlay setting, on API 19 to 22 the
	 * SYSTEM_ALERT_WINDOW app op (24), granted before that.
	 */
	public static boolean getAppOps(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return Settings.canDrawOverlays(context);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return true;
		}
		try {
			AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			Object mode = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class)
					.invoke(manager, 24, Binder.getCallingUid(), context.getPackageName());
			return ((Integer) mode) == AppOpsManager.MODE_ALLOWED;
		} catch (Exception e) {
			return false;
		}
	}
}
