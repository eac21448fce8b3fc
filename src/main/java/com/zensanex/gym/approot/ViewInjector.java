/*
 * Binds views to annotated members by reflection. injectFieldsInto gives each @InjectView field
 * the view found under its id, and injectClickMethodsInto attaches listeners that call each
 * @OnClickIds method once for every listed id. The activity variants search the window's decor
 * view, so they need the content view to be set first.
 */
package com.zensanex.gym.approot;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zensanex.gym.common.utility.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewInjector {

    static Logger logger = Logger.getInstance("ViewInjector");

    public static void injectFields(AppCompatActivity activity) {
        injectFieldsInto(activity, activity.getWindow().getDecorView());
    }

    public static void injectFieldsInto(Object target, View view) {

        // getDeclaredFields covers only the target's own class, not inherited fields.
        for (Field field : target.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(InjectView.class)) {
                InjectView annotation = field.getAnnotation(InjectView.class);
                int viewId = annotation.viewId();
                // Ids of zero or below, including the default, are skipped.
                if (viewId > 0) {
                    field.setAccessible(true);
                    try {
                        View fieldView = view.findViewById(viewId);
                        // A missing id assigns null rather than failing, while a view whose type
                        // does not match the field throws and is logged.
                        field.set(target, fieldView);
                    } catch (Exception ex) {
                        logger.logLong("autoInjectAllFields failed; " + ex);
                    }
                }
            }
        }
    }

    /**
     * Looks up findViewById by reflection on the runtime view class. If the id is absent, button
     * is null, so setOnClickListener throws, the error is printed and nothing is bound.
     */
    private static void bindClickListener(final Object target, View view, int viewId, final Method method) {
        try {
            Method findViewMethod = view.getClass().getMethod("findViewById", int.class);
            final View button = (View) findViewMethod.invoke(view, viewId);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    try {
                        // Passes the bound view as the only argument, so the annotated method must
                        // take one parameter that accepts a View. Otherwise invoke throws and is
                        // printed on each click.
                        method.invoke(target, button);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void injectClickMethods(AppCompatActivity activity) {
        injectClickMethodsInto(activity, activity.getWindow().getDecorView());
    }

    public static void injectClickMethodsInto(Object target, View view) {
        if (view != null) {
            Method[] theMethods = target.getClass().getDeclaredMethods();
            for (int i = 0; i < theMethods.length; i++) {
                Method method = theMethods[i];
                // Made accessible so that private annotated methods can be invoked later from the
                // listener.
                method.setAccessible(true);

                OnClickIds clickIds = method.getAnnotation(OnClickIds.class);
                if (clickIds != null) {
                    int[] viewIds = clickIds.viewIds();
                    for (int j = 0; j < viewIds.length; j++) {
                        int viewId = viewIds[j];
                        bindClickListener(target, view, viewId, method);
                    }
                }
            }
        }
    }
}
