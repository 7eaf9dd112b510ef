/*
 * Stand-in for the Alibaba Baichuan trade SDK's trade result (no registry serves it).
 */
package com.alibaba.baichuan.trade.biz.context;

import java.util.List;

public class AlibcTradeResult {

    public PayResult payResult;

    public static class PayResult {
        public List<String> paySuccessOrders;
    }
}
