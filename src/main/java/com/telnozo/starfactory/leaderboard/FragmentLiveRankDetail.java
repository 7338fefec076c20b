package com.telnozo.starfactory.leaderboard;

import com.telnozo.starfactory.base.FragmentBase;

/**
 * 直播间榜单 (SKELETON: issue "Rank" writes it)
 */
public class FragmentLiveRankDetail extends FragmentBase {

    public static FragmentLiveRankDetail newInstance() {
        return new FragmentLiveRankDetail();
    }
}
