package com.lf.tools.share;

/**
 * 分享平台, each with the package of the app that takes its shares.
 */
public enum SharePlatform {
    QQ_ZONE("com.qzone"),
    WEIXIN_FRIEND("com.tencent.mm");

    final String mPackageName;

    SharePlatform(String packageName) {
        mPackageName = packageName;
    }
}
