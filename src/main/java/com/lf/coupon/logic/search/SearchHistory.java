package com.lf.coupon.logic.search;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The searched words, newest first and each once, kept in the prefs file "search_history".
 * getHistory returns one live list, so an adapter built on it sees later adds and clears.
 */
public class SearchHistory {

    private List<String> mHistory;

    public List<String> getHistory(Context context) {
        if (mHistory == null) {
            mHistory = new ArrayList<String>();
            try {
                JSONArray words = new JSONArray(getPreferences(context).getString("history", "[]"));
                for (int i = 0; i < words.length(); i++) {
                    mHistory.add(words.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mHistory;
    }

    public void addHistory(Context context, String word) {
        getHistory(context).remove(word);
        mHistory.add(0, word);
        save(context);
    }

    public void clear(Context context) {
        getHistory(context).clear();
        save(context);
    }

    private void save(Context context) {
        getPreferences(context).edit().putString("history", new JSONArray(mHistory).toString()).apply();
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }
}
