package com.lf.view.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobi.tool.RTool;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Binds a bean to views by name: a view whose id name equals a field name shows that field, a
 * TextView as text, an ImageView as the image at that URL.
 */
public class Bean2View {

    // the views in the group that have a field of the class to show
    public static <T> ArrayList<View> holdViews(Class<T> clazz, ViewGroup group) {
        ArrayList<View> views = new ArrayList<View>();
        for (Field field : clazz.getDeclaredFields()) {
            View view = group.findViewById(RTool.id(group.getContext(), field.getName()));
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }

    public static <T> void showViews(Context context, T data, ArrayList<View> views) {
        for (View view : views) {
            showView(context, data, view);
        }
    }

    public static <T> void showView(Context context, T data, View view) {
        if (data == null || view.getId() == View.NO_ID) {
            return;
        }
        Object value;
        try {
            Field field = data.getClass().getDeclaredField(context.getResources().getResourceEntryName(view.getId()));
            field.setAccessible(true);
            value = field.get(data);
        } catch (Exception e) {
            // no field of the view's name: the view keeps what it shows
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setText(value == null ? "" : value.toString());
        } else if (view instanceof ImageView && value != null) {
            Glide.with(context).load(value.toString()).into((ImageView) view);
        }
    }
}
