/*
 * Stand-in for the Alibaba Baichuan trade SDK's page base (no registry serves it): a page is its URL.
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcBasePage {

    private String mUrl;

    protected AlibcBasePage(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
