/*
 * Stand-in for the Easemob UI kit's notifier (no registry serves it): posts an Android notification
 * for a new message, made from the info provider.
 */
package com.easemob.easeui.model;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;

public class EaseNotifier {

    private static final int NOTIFY_ID = 341;

    private Context mContext;
    private EaseNotificationInfoProvider mInfoProvider;

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        mInfoProvider = provider;
    }

    public void onNewMsg(EMMessage message) {
        EaseUI.EaseSettingsProvider settings = EaseUI.getInstance().getSettingsProvider();
        if (settings != null && !settings.isMsgNotifyAllowed(message)) {
            return;
        }
        int icon = mInfoProvider.getSmallIcon(message);
        // The sender and message counts are always passed as 1 here, where EaseUI's notifier
        // passes the real counts; this stub also never consults the sound or vibration settings.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(icon != 0 ? icon : mContext.getApplicationInfo().icon)
                .setContentTitle(mInfoProvider.getTitle(message))
                .setContentText(mInfoProvider.getLatestText(message, 1, 1))
                .setTicker(mInfoProvider.getDisplayedText(message))
                .setAutoCancel(true);
        Intent intent = mInfoProvider.getLaunchIntent(message);
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(mContext, NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFY_ID, builder.build());
    }

    public interface EaseNotificationInfoProvider {
        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getDisplayedText(EMMessage message);
    }
}
