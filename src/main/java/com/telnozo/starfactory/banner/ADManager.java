package com.telnozo.starfactory.banner;

/**
 * 广告Banner (SKELETON: issue "Tab 0" writes the loading)
 */
public class ADManager {

    private static ADManager instance = new ADManager();

    public static ADManager getInstance() {
        return instance;
    }

    public void loadAD() {
    }
}
