/*
 * Fills annotated fields with views found by id, walking the target's class and its superclasses.
 */
package com.base.viewinject;

import android.view.View;

import java.lang.reflect.Field;

public class ViewUtils {

	/**
	 * 按 @ViewInject 的id从root中查找视图并赋给target的字段
	 */
	public static void inject(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					try {
						field.setAccessible(true);
						// An id that is not found sets the field to null.
						field.set(target, root.findViewById(inject.value()));
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
