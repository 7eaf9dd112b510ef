/*
 * Registers as a notification listener but takes no action on posted or removed notifications. Its
 * working logic is the static checkIsAssist, which reads the system list of enabled listeners to
 * see whether this app's package is in it.
 */
package com.briroza.findplug.tool;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

/**
 * 通知监听服务
 */
public class NotifyCenter extends NotificationListenerService {

    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    /**
     * Check if this notify was enabled
     *
     * @param context
     * @return Notity is enable then return true,otherwise return false.
     */
    public static boolean checkIsAssist(Context context) {

        String pkgName = context.getPackageName();
        // The setting is a colon-separated list of flattened component names; each one is parsed
        // and its package compared exactly, so any component of this app counts.
        final String flat = Settings.Secure.getString(context.getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that fail to parse give null and are skipped; an empty or null setting
                // returns false.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }
}
