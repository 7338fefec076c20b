/*
 * Caches the banner list from "get-banner" and returns its image URLs. loadAD warms the cache on a
 * background thread. getBannerUrls is synchronized, so a caller arriving during a load waits and
 * then reuses the cached model.
 */
package com.telnozo.starfactory.banner;

import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.HttpHelperUtil;

import java.util.List;

/**
 * 广告Banner
 */
public class ADManager {

    private static ADManager instance = new ADManager();

    private ADModel bannerModel;

    public static ADManager getInstance() {
        return instance;
    }

    /**
     * 后台加载广告Banner
     */
    public void loadAD() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getBannerUrls();
            }
        }).start();
    }

    /**
     * Banner图片地址，尚未加载成功时先加载（阻塞，在后台线程调用）
     */
    public synchronized String[] getBannerUrls() {
        // Requests again on each call until a model with a non-null list is cached; if it is still
        // missing, null is returned.
        if (bannerModel == null || bannerModel.list == null) {
            bannerModel = (ADModel) HttpHelperUtil.doGet(Urls.HOST + "get-banner", ADModel.class);
        }
        if (bannerModel == null || bannerModel.list == null) {
            return null;
        }
        // An empty list gives an empty array; for example, two entries give two URLs in list
        // order.
        String[] urls = new String[bannerModel.list.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = bannerModel.list.get(i).image;
        }
        return urls;
    }

    public static class ADModel {
        public List<Entry> list;

        public static class Entry {
            public String image;
        }
    }
}
