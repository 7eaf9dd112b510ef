/*
 * Holds the query and post parameters of one load in two maps. Equality and hashCode cover both
 * maps, so LoadParams with the same query params but different post params are different keys.
 */
package com.lf.controler.tools.download.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * The params of one load. Two LoadParams are equal when their params are equal.
 */
public class LoadParam {

    private HashMap<String, String> mParams = new HashMap<String, String>();
    private HashMap<String, String> mPostParams = new HashMap<String, String>();

    public void addParams(String key, String value) {
        mParams.put(key, value);
    }

    public void addPostParams(String key, String value) {
        mPostParams.put(key, value);
    }

    public Map<String, String> getParams() {
        // This returns the live map, so changing it changes the equality and hash of this object.
        return mParams;
    }

    public Map<String, String> getPostParams() {
        return mPostParams;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LoadParam && mParams.equals(((LoadParam) o).mParams)
                && mPostParams.equals(((LoadParam) o).mPostParams);
    }

    @Override
    public int hashCode() {
        // Built from the same two maps that equals compares, so equal objects hash the same.
        return mParams.hashCode() * 31 + mPostParams.hashCode();
    }
}
