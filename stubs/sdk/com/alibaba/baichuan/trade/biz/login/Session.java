/*
 * Stand-in for the Alibaba Baichuan sign-in service's session (no registry serves it).
 */
package com.alibaba.baichuan.trade.biz.login;

public class Session {

    public String nick;
    public String openId;
    public String avatarUrl;

    public Session(String nick, String openId, String avatarUrl) {
        this.nick = nick;
        this.openId = openId;
        this.avatarUrl = avatarUrl;
    }
}
