/*
 * Builds view instances by reflection from their class objects.
 */
package com.telnozo.starfactory.utils;

import android.content.Context;

import com.telnozo.starfactory.v1.activity.base.StarBaseView;
import com.telnozo.starfactory.v1.activity.room.view.AnimBaseView;

public class StartUtils {

    /**
     * 创建页面View并初始化
     */
    public static <T extends StarBaseView> T createView(Context context, Class<T> clazz) {
        // init is called only on this path; animation views are returned without an init call.
        T view = create(context, clazz);
        view.init();
        return view;
    }

    /**
     * 创建满屏礼物动画View
     */
    public static <T extends AnimBaseView> T createAnimView(Context context, Class<T> clazz) {
        return create(context, clazz);
    }

    private static <T> T create(Context context, Class<T> clazz) {
        try {
            // Needs a public constructor taking a single Context; a missing constructor or one
            // that throws becomes an unchecked RuntimeException.
            return clazz.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
