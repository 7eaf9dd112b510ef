/*
 * Stand-in for the Easemob UI kit's user (no registry serves it): a name and an avatar.
 */
package com.easemob.easeui.domain;

public class EaseUser {

    private final String mUsername;
    private String mAvatar;

    public EaseUser(String username) {
        mUsername = username;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }
}
