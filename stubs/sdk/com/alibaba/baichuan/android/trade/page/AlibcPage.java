/*
 * Stand-in for the Alibaba Baichuan trade SDK's page of a given URL (no registry serves it).
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage extends AlibcBasePage {

    public AlibcPage(String url) {
        super(url);
    }
}
