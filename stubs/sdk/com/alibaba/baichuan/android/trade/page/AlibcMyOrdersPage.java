/*
 * Stand-in for the Alibaba Baichuan trade SDK's orders page (no registry serves it): always the
 * whole order list.
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyOrdersPage extends AlibcBasePage {

    public AlibcMyOrdersPage(int status, boolean allOrders) {
        super("http://h5.m.taobao.com/mlapp/olist.html");
    }
}
