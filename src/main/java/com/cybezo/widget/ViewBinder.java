package com.cybezo.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cybezo.widget.annotations.ViewBind;

import java.lang.reflect.Field;

/**
 * Fills the @ViewBind fields of an object, its superclasses' too, with views found by id. A field
 * whose id is not in the layout stays null.
 */
public class ViewBinder {

    public static void bind(Activity activity) {
        bind(activity, activity.getWindow().getDecorView());
    }

    public static void bind(Object target, View root) {
        for (Class<?> type = target.getClass(); type != null && !type.getName().startsWith("android."); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewBind bind = field.getAnnotation(ViewBind.class);
                if (bind == null) {
                    continue;
                }
                View view = root.findViewById(bind.id());
                if (view instanceof TextView && bind.textId() != 0) {
                    ((TextView) view).setText(bind.textId());
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot bind " + field, e);
                }
            }
        }
    }
}
