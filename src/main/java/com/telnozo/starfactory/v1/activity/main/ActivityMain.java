/*
 * Hosts the main screen by placing a MainView that fills the fl_container frame, and passes back
 * presses, resume, destroy and incoming intents to a MainPagePresenter built with this activity as
 * its view. The presenter must exist before processExtraData runs, because that method forwards
 * the current intent to it. On resume and destroy the presenter is called first and the view
 * second.
 */
package com.telnozo.starfactory.v1.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.utils.StartUtils;
import com.telnozo.starfactory.v1.activity.base.StarBaseView;
import com.telnozo.starfactory.v1.common.toast.DMG;
import com.telnozo.starfactory.v1.interfaceview.main.IMainPageView;
import com.telnozo.starfactory.v1.presenter.main.MainPagePresenter;

import net.dortatra.sz.swlive.Core;

public class ActivityMain extends ActivityBase implements IMainPageView {

    private StarBaseView homeView;
    private MainPagePresenter mainPagePresenter;
    /**
     * mContext is set here, before onCreate, so initViews can pass it to createView.
     */
    public ActivityMain() {
        mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, popping with a null name and the inclusive flag clears
        // every back stack entry before the layout is built again.
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        setContentView(R.layout.layout_main_container);
        initViews();
        mainPagePresenter = new MainPagePresenter(this);
        processExtraData();

        Core.init();
    }

    private void initViews(){
        homeView = StartUtils.createView(mContext, MainView.class);
        ViewGroup frameLayout = (ViewGroup) findViewById(R.id.fl_container);
        frameLayout.addView(homeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {} /*这里不做保存*/

    @Override
    public void onBackPressed() {
        // super is not called, so the presenter alone decides what a back press does.
        mainPagePresenter.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainPagePresenter.onResume();
        homeView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainPagePresenter.onDestroy();
        homeView.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent, which processExtraData then reads.
        setIntent(intent);
        processExtraData();
    }

    private void processExtraData(){
        Intent intent = getIntent();
        if (intent != null) {
            mainPagePresenter.onNewIntent(intent);
        }
    }

    @Override
    public void showExitToast(){
        DMG.showToast(getString(R.string.st_back_notice),0);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
