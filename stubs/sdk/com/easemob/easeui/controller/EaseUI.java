/*
 * Stand-in for the Easemob UI kit's entry point (no registry serves it): holds the user-profile and
 * settings providers and the notifier.
 */
package com.easemob.easeui.controller;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.EaseNotifier;

public class EaseUI {

    private static EaseUI mEaseUI;

    /**
     * EaseUI's own init hands the notifier a context; this stub has no init, so the notifier's own
     * init must be called directly.
     */
    private final EaseNotifier mNotifier = new EaseNotifier();
    private EaseUserProfileProvider mUserProfileProvider;
    private EaseSettingsProvider mSettingsProvider;

    public static synchronized EaseUI getInstance() {
        if (mEaseUI == null) {
            mEaseUI = new EaseUI();
        }
        return mEaseUI;
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        mUserProfileProvider = provider;
    }

    public void setSettingsProvider(EaseSettingsProvider provider) {
        mSettingsProvider = provider;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return mSettingsProvider;
    }

    public EaseNotifier getNotifier() {
        return mNotifier;
    }

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    public interface EaseSettingsProvider {
        boolean isSpeakerOpened();

        boolean isMsgVibrateAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgNotifyAllowed(EMMessage message);
    }
}
