/*
 * Stand-in for the Alibaba Baichuan trade SDK's item page (no registry serves it).
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {

    public AlibcDetailPage(String itemId) {
        super("https://h5.m.taobao.com/awp/core/detail.htm?id=" + itemId);
    }
}
