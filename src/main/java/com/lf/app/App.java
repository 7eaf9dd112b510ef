/*
 * The Application subclass stores itself in a static context during onCreate, so that code
 * anywhere can look up layouts, ids, strings and drawables by resource name without a context of
 * its own.
 */
package com.lf.app;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lf.chat.ChatMsgManager;
import com.mobi.tool.RTool;

/**
 * The application: keeps the global context and looks resources up by name.
 */
public class App extends Application {

    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every static helper below reads mContext, so they work only after this line has run.
        mContext = this;
        // The chat notifier is set up last, once the global context exists.
        ChatMsgManager.getInstance(this).initNotify(this);
    }

    public static int layout(String name) {
        return RTool.layout(mContext, name);
    }

    public static int id(String name) {
        return RTool.id(mContext, name);
    }

    public static String string(String name) {
        // RTool.string returns a resource id, and getString turns that id into the text.
        return mContext.getString(RTool.string(mContext, name));
    }

    public static Drawable drawable(String name) {
        return mContext.getResources().getDrawable(RTool.drawable(mContext, name));
    }
}
