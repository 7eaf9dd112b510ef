/*
 * Looks up resource ids by name in the context's own package through Resources.getIdentifier, with
 * each public method fixing the resource type. A name with no such resource gives 0.
 */
package com.mobi.tool;

import android.content.Context;

/**
 * Resource ids by name, in the context's package.
 */
public class RTool {

    public static int layout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int id(Context context, String name) {
        return get(context, name, "id");
    }

    public static int string(Context context, String name) {
        return get(context, name, "string");
    }

    public static int drawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int xml(Context context, String name) {
        return get(context, name, "xml");
    }

    private static int get(Context context, String name, String type) {
        // The package is taken from the context, so a context from another package looks in that
        // package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
