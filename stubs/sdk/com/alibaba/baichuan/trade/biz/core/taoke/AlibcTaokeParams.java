/*
 * Stand-in for the Alibaba Baichuan trade SDK's taoke parameters (no registry serves it): only the
 * pid is used.
 */
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {

    public String pid;

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
    }
}
