// Stand-in for the xUtils ViewUtils (library not served by any registry): fills the @ViewInject
// fields of an activity, a custom view, or any object (fragment, holder, popup) from a root view.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		injectObject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(View view) {
		injectObject(view, view);
	}

	public static void inject(Object handler, View view) {
		injectObject(handler, view);
	}

	/**
	 * Walks the handler's class and its superclasses (up to the framework classes), so fields
	 * declared in a base activity are filled too.
	 */
	private static void injectObject(Object handler, View root) {
		// This stub fills only @ViewInject fields. The xUtils ViewUtils also binds event
		// annotations such as @OnClick to methods.
		Class<?> cls = handler.getClass();
		while (cls != null && !isFrameworkClass(cls)) {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				View view = root.findViewById(viewInject.value());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (Exception e) {
					Log.e("ViewUtils", "inject " + cls.getSimpleName() + "." + field.getName() + " failed", e);
				}
			}
			cls = cls.getSuperclass();
		}
	}

	private static boolean isFrameworkClass(Class<?> cls) {
		String name = cls.getName();
		return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
	}
}
