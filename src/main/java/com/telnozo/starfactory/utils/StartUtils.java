package com.telnozo.starfactory.utils;

import android.content.Context;

import com.telnozo.starfactory.v1.activity.base.StarBaseView;

public class StartUtils {

    /**
     * 创建页面View并初始化
     */
    public static <T extends StarBaseView> T createView(Context context, Class<T> clazz) {
        try {
            T view = clazz.getConstructor(Context.class).newInstance(context);
            view.init();
            return view;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
