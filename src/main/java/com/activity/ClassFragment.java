/*
 * Shows a list of classifications that an AllClassifyLoader fetches, and lets the title bar's
 * right button open SearchActivity. onActivityCreated builds the loader, registers a receiver on
 * the loader's own action, binds a ClassAdapter to the loader's data and then starts loading. Each
 * broadcast from the loader either refreshes the list adapter or shows the error message as a
 * toast. onDestroy unregisters the receiver and releases the loader.
 */
package com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lf.app.App;
import com.lf.coupon.logic.classify.AllClassifyLoader;
import com.my.coupon.adapter.ClassAdapter;

public class ClassFragment extends Fragment implements View.OnClickListener {


    AllClassifyLoader mLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(App.layout("qq_activity_class"), null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A recreated view builds a new loader, so the one before it is released first.
        if (mLoader != null) {
            mLoader.release();
        }
        mLoader = new AllClassifyLoader(App.mContext);
        // The filter holds only this loader's action, so the receiver hears no other loader.
        IntentFilter intentFilter = new IntentFilter(mLoader.getAction());
        getContext().registerReceiver(mBroadcastReceiver, intentFilter);
        getView().findViewById(App.id("titlebar_btn_right")).setOnClickListener(this);
        ListView listView = (ListView) getView().findViewById(App.id("class_list_class"));
        // The receiver never replaces this adapter and only calls notifyDataSetChanged, so new
        // data reaches the screen only through what mLoader.get() returns here.
        ClassAdapter adapter = new ClassAdapter(getContext(), mLoader.get());
        listView.setAdapter(adapter);

        // Loading starts after the receiver is registered, so a quickly sent result broadcast is
        // still heard.
        mLoader.loadResource();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Logs under the tag "ccc" on every visibility change and adds no other behaviour.
        Log.i("ccc", "class  setUserVisibleHint");
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(mBroadcastReceiver);
        mLoader.release();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == App.id("titlebar_btn_right")) {
            Intent intent = new Intent();
            intent.setClass(getContext(), SearchActivity.class);
            startActivity(intent);
        }
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(mLoader.getAction())) {
                // A missing "baseloader_status" extra reads as false and is treated as a failure.
                boolean status = intent.getBooleanExtra("baseloader_status", false);
                if (status) {
                    // With the view destroyed, the list is filled when onActivityCreated runs again.
                    if (getView() == null) {
                        return;
                    }
                    ListView listView = (ListView) getView().findViewById(App.id("class_list_class"));
                    // Reads back the adapter set in onActivityCreated as an ArrayAdapter.
                    ArrayAdapter adapter = (ArrayAdapter) listView.getAdapter();
                    adapter.notifyDataSetChanged();
                } else {
                    // The loader's "message" extra becomes the toast text, shown with the
                    // application context.
                    String err = intent.getStringExtra("message");
                    Toast.makeText(App.mContext, err, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
