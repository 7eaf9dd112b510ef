/*
 * Stand-in for the Alibaba Baichuan trade SDK's show parameters (no registry serves it): the
 * stand-in always opens H5, so nothing is kept.
 */
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    public AlibcShowParams(OpenType openType, boolean backUrl) {
    }
}
