/*
 * Hosts the latest-show list as a child fragment and marks that child visible on every resume.
 */
package com.telnozo.starfactory.show.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.FragmentBase;

/**
 * 直播：承载最新列表
 */
public class FragmentShow extends FragmentBase {

    private FragmentNewList fragmentNewList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_show, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check means the child is added only once for this fragment instance.
        if (fragmentNewList == null) {
            fragmentNewList = FragmentNewList.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.fl_show_content, fragmentNewList).commit();
        }
    }

    @Override
    public void onResume() {
        // onActivityCreated always runs before onResume, so fragmentNewList is already set when
        // the visibility hint is sent.
        super.onResume();
        // 最新列表在视图建好后可见时才加载
        fragmentNewList.setUserVisibleHint(true);
    }
}
