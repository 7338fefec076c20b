/*
 * Shows one leaderboard detail screen whose content fragment is chosen by the integer RankType
 * extra of the launching Intent. onCreate reads the extra, loadRankType maps it to a fragment, and
 * navigateTo places that fragment in the fl_container slot of the layout.
 */
package com.telnozo.starfactory.leaderboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.SwipeBackActivityBase;

public class ActivityRankDetail extends SwipeBackActivityBase implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * 排行类型，决定加载哪个Fragment
     */
    private int rankType;

    private int one;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_rank_detail);
        // Defaults to 0 when the extra is absent. 0, or any value outside 1..4, matches no case in
        // loadRankType, so the container stays empty.
        rankType = getIntent().getIntExtra("RankType", 0);

        initViews();
        init();
    }

    private void initViews() {
        loadRankType();
    }


    //根据不同的类型来 加载不同的Fragment
    private void loadRankType() {
        // Types 2, 3 and 4 share FragmentLiveRankDetail and differ only in the RankType this
        // bundle carries. Type 1 gets FragmentRankDetail with no arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("RankType",rankType);
        switch (rankType){
            case 1:
                navigateTo(FragmentRankDetail.newInstance());
                break;
            case 2:
                FragmentLiveRankDetail fragmentheatRankDetail = FragmentLiveRankDetail.newInstance();
                fragmentheatRankDetail.setArguments(bundle);
                navigateTo(fragmentheatRankDetail);
                break;
            case 3:
                FragmentLiveRankDetail fragmentLiveRankDetail = FragmentLiveRankDetail.newInstance();
                fragmentLiveRankDetail.setArguments(bundle);
                navigateTo(fragmentLiveRankDetail);
                break;
            case 4:
                FragmentLiveRankDetail fragmentheatPopulaityDetail = FragmentLiveRankDetail.newInstance();
                fragmentheatPopulaityDetail.setArguments(bundle);
                navigateTo(fragmentheatPopulaityDetail);
                break;
        }
    }

    //切换Fragment
    private void navigateTo(Fragment newFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_container, newFragment);
        // Commits even after the activity state has been saved, instead of throwing
        // IllegalStateException. In that case the replacement can be lost when the activity is
        // restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // Only the back view is handled; tapping it closes this screen.
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void init(){
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    private void resetTextView() {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
