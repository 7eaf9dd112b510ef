package com.my.coupon.adapter;

import com.activity.view.tools.LoadRVAdapter;

/**
 * The search results list: coupon goods and recommended rows with the loading-state rows.
 */
public class CouponLoadRVAdapter extends LoadRVAdapter {
}
