/*
 * Parses one class node from JSON, building its child nodes with the same constructor.
 */
package com.lf.coupon.logic.classify;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A goods class: name, icon URL and its second-level classes, read from
 * {"name", "icon", "side_list": [classes]}.
 */
public class ClassifyBean {

    private String mName;
    private String mIcon;
    private List<ClassifyBean> mSideBeanList = new ArrayList<ClassifyBean>();

    public ClassifyBean(JSONObject json) {
        // optString without a fallback gives an empty string when name or icon is missing.
        mName = json.optString("name");
        mIcon = json.optString("icon");
        JSONArray sideList = json.optJSONArray("side_list");
        // Each side_list entry goes through this constructor again, so nesting is as deep as the
        // JSON; with no side_list the child list stays empty.
        for (int i = 0; sideList != null && i < sideList.length(); i++) {
            mSideBeanList.add(new ClassifyBean(sideList.optJSONObject(i)));
        }
    }

    public String getName() {
        return mName;
    }

    public String getIcon() {
        return mIcon;
    }

    public List<ClassifyBean> getSideBeanList() {
        return mSideBeanList;
    }
}
