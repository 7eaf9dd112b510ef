/*
 * Stand-in for the Alibaba Baichuan trade SDK's settings (no registry serves it): the stand-in
 * always opens H5 pages and holds nothing to release.
 */
package com.alibaba.baichuan.android.trade;

public class AlibcTradeSDK {

    public static void setForceH5(boolean forceH5) {
    }

    public static void destory() {
    }
}
