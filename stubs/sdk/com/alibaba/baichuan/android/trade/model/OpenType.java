/*
 * Stand-in for the Alibaba Baichuan trade SDK's open types (no registry serves it).
 */
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    H5
}
