/*
 * Stand-in for the Alibaba Baichuan sign-in service's result callback (no registry serves it).
 */
package com.alibaba.baichuan.trade.biz.login;

public interface LoginCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
