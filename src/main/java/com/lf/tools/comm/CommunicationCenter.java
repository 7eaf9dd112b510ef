/*
 * Keeps one shared object that sets up the chat kit's notifier when it is created and lets callers
 * receive new chat messages through the CommNotify interface.
 */
package com.lf.tools.comm;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;

/**
 * The chat hub: gives the chat kit the application context and hands each new message on.
 */
public class CommunicationCenter {

    private static CommunicationCenter mCommunicationCenter;

    public static CommunicationCenter getInstance(Context context) {
        if (mCommunicationCenter == null) {
            // The notifier is set up once, with the context of the first call.
            mCommunicationCenter = new CommunicationCenter(context);
        }
        return mCommunicationCenter;
    }

    private CommunicationCenter(Context context) {
        EaseUI.getInstance().getNotifier().init(context);
    }

    public void initNotify(final CommNotify notify) {
        // Each call adds another listener, so calling this twice passes every message on twice.
        EMChatManager.getInstance().addMessageListener(new EMChatManager.MessageListener() {

            @Override
            public void onNewMessage(EMMessage message) {
                notify.onNewMsg(message);
            }
        });
    }

    public interface CommNotify {
        void onNewMsg(EMMessage message);
    }
}
