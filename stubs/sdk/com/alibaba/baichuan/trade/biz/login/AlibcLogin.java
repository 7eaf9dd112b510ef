/*
 * Stand-in for the Alibaba Baichuan sign-in service (no registry serves it): showLogin signs in a
 * local identity at once, logout clears it; nothing is kept across app starts.
 */
package com.alibaba.baichuan.trade.biz.login;

public class AlibcLogin {

    private static AlibcLogin mInstance;

    private Session mSession;

    public static synchronized AlibcLogin getInstance() {
        if (mInstance == null) {
            mInstance = new AlibcLogin();
        }
        return mInstance;
    }

    public boolean isLogin() {
        return mSession != null;
    }

    /**
     * The signed-in identity, or null.
     */
    public Session getSession() {
        return mSession;
    }

    public void showLogin(LoginCallback callback) {
        mSession = new Session("淘宝用户", "local_open_id", "https://coupon.example/img/avatar.png");
        callback.onSuccess();
    }

    public void logout(LoginCallback callback) {
        mSession = null;
        callback.onSuccess();
    }
}
