/*
 * Builds the main screen's tab bar and reacts to app-wide events. init inflates the layout,
 * registers with EventBus, starts the push, message, update and banner checks, and then creates
 * five tabs, the fifth of which only launches a live or apply flow when clicked. Indicators built
 * by genTabNavView or genTabNavImageView each get a rebound spring, and onTabChanged replays the
 * spring at the selected index so the indicator shrinks to half size and springs back. EventAction
 * tags delivered on the main thread switch tabs, toggle the message dot or log the user out, and
 * onDestroy unregisters and strips the spring listeners.
 */
package com.telnozo.starfactory.v1.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.base.live.data.RoomMsgHandler;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.banner.ADManager;
import com.telnozo.starfactory.logic.Jarvis;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.logic.UpdateManger;
import com.telnozo.starfactory.notice.FragmentNotice;
import com.telnozo.starfactory.show.ui.FragmentAttentionList;
import com.telnozo.starfactory.show.ui.FragmentShow;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.ui.FragmentUserInfo;
import com.telnozo.starfactory.user.ui.SessionTimeOutActivity;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.v1.activity.base.StarBaseView;
import com.telnozo.starfactory.v1.common.spring.SpringTools;
import com.telnozo.starfactory.view.FragmentTabHostSaveInstance;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainView extends StarBaseView implements TabHost.OnTabChangeListener {

    public static final String TAG = MainView.class.getSimpleName();
    private FragmentTabHostSaveInstance mTabHost;
    private PushAgent mPushAgent;
    /**
     * addSpringListener fills this list in the order the indicators are built, and
     * genTabNavHideView adds no entry; 5 is only the initial capacity.
     */
    private List<Spring> tabBtnSpring = new ArrayList<Spring>(5);

    /**
     * Both outcomes of enabling push are ignored; this callback exists only to be passed to
     * PushAgent.enable.
     */
    public IUmengCallback mEnableCallback = new IUmengCallback() {
        @Override
        public void onSuccess() {}

        @Override
        public void onFailure(String s, String s1) {}
    };

    public MainView(Context context) {
        super(context);
    }

    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MainView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void init() {
        super.init();
        // The layout must be set before initViews, because initViews looks up the tab host in it.
        setContentView(R.layout.layout_main);
        EventBus.getDefault().register(this);/*注册eventbus事件总线*/
        //开启友盟推送
        initYoumengPush();
        RoomMsgHandler.getInstance().init();
        // 检测是否有新消息
        Jarvis.getInstance().createNoticeEngine().checkNewMessage(getContext());
        //检测更新
        UpdateManger updateManger = new UpdateManger((Activity) getContext()); /* 检测版本号*/
        updateManger.startCheckUpdate(false);
        // 加载广告Banner
        ADManager.getInstance().loadAD();
        initViews();
    }

    /*创建选项卡*/
    private void initViews() {
        mTabHost = (FragmentTabHostSaveInstance) findViewById(R.id.tabHost);
        // The host needs a FragmentActivity context to get its fragment manager, and tab fragments
        // are placed in the realtabcontent container.
        mTabHost.setup(getContext(), ((FragmentActivity) getContext()).getSupportFragmentManager(), R.id.realtabcontent);

        //添加选项
        mTabHost.addTab(mTabHost.newTabSpec("zhibo").setIndicator(genTabNavView(getContext().getString(R.string.st_hmm_text6001), R.drawable.btn_tab_6)),
                FragmentShow.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("huifang").setIndicator(genTabNavView(getContext().getString(R.string.st_hmm_text6002), R.drawable.btn_tab_5)),
                FragmentAttentionList.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("gerenzhongxin").setIndicator(genTabNavView(getContext().getString(R.string.st_hmm_text38_3_1), R.drawable.btn_tab_7)),
                FragmentUserInfo.class, null);

        mTabHost.addTab(mTabHost.newTabSpec("xiaoxi").setIndicator(genTabNavHideView(getContext().getString(R.string.st_hmm_text38_3_2), R.drawable.btn_tab_8)),
                FragmentNotice.class, null);
        // The fifth tab has no fragment class and serves only as a button.
        mTabHost.addTab(mTabHost.newTabSpec("zhubo").setIndicator(genTabNavImageView(R.drawable.ic_tab_live)),
                null, null);
        // 开播选项卡：主播直接开播，否则跳转到申请主播提示
        mTabHost.getTabWidget().getChildTabViewAt(4).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting a click listener on this tab view replaces the widget's own tab
                // switching, so tapping it never selects the tab. If getUserInfo returns null
                // nothing happens; an identity of 99 or more (e.g. 99) opens the start-live flow,
                // and anything lower (e.g. 98) opens the apply-author hint.
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    if (userInfo.identity >= 99) {
                        JumpMethod.jumpToStartLive(MainView.this.getContext());
                    } else {
                        JumpMethod.jumpToActivityApplyAuthorHint(MainView.this.getContext());
                    }
                }
            }
        });
        // The listener is registered last, after all tabs and springs exist, because onTabChanged
        // reads the spring list by index.
        mTabHost.setOnTabChangedListener(this);

    }

    // 初始化选项导航栏UI
    protected View genTabNavView(String title, int icon) {
        // The view is inflated without a parent, so the tab widget supplies its layout params when
        // it adds the indicator, and it gets its own scaling spring.
        View _vTab = LayoutInflater.from(getContext()).inflate(R.layout.item_tab, null);
        TextView text = (TextView) _vTab.findViewById(R.id.text);
        ImageView iv_icon = (ImageView) _vTab.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(icon);
        text.setText(title);
        addSpringListener(_vTab);
        return _vTab;
    }

    protected View genTabNavHideView(String title, int icon) {
        // The view reuses item_tab but leaves its title and icon unset, makes the indicator
        // invisible and adds no spring.
        View _vTab = LayoutInflater.from(getContext()).inflate(R.layout.item_tab, null);
        _vTab.setVisibility(View.INVISIBLE);
        return _vTab;
    }

    protected View genTabNavImageView(int icon) {
        // The view uses the image-only item_tab_image layout, which has no title.
        View _vTab = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_image, null);
        ImageView iv_icon = (ImageView) _vTab.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(icon);
        addSpringListener(_vTab);
        return _vTab;
    }

    private void addStartLiveMenu() {
    }


    private void checkAuthor(){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            if (userInfo.identity >= 99) {
                mTabHost.getTabWidget().getChildTabViewAt(2).setVisibility(View.VISIBLE);
            }else {
                mTabHost.getTabWidget().getChildTabViewAt(2).setVisibility(View.GONE);
            }
        }else {
            mTabHost.getTabWidget().getChildTabViewAt(2).setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(EventAction actiontag) {

        // Tags are matched case-insensitively and unmatched tags are ignored; EventBus calls this
        // method on the main thread because of its onEventMainThread name.
        if ("e_message_show_switch_attention".equalsIgnoreCase(actiontag.getMessageTag())) {
            // After a 500 ms delay the first tab is shown, and then a follow-up tag is posted so
            // its listeners run only once that tab is current.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTabHost.setCurrentTab(0);
                            EventBus.getDefault().post(new EventAction(null, "e_message_show_switch_attention_1"));
                        }
                    });
                }
            }, 500);
        } else if ("e_message_login_auth_faild".equalsIgnoreCase(actiontag.getMessageTag())) {
            /*需要重新登陆*/
            Intent intent = new Intent(getContext(), SessionTimeOutActivity.class);
            getContext().startActivity(intent);
        } else if ("e_message_new_message".equalsIgnoreCase(actiontag.getMessageTag())) {
            showMessageDot(true);
        } else if ("e_message_no_new_message".equalsIgnoreCase(actiontag.getMessageTag())) {
            showMessageDot(false);
        } else if ("e_message_user_logout".equalsIgnoreCase(actiontag.getMessageTag())) {
            // 执行注销流程
            Jarvis.getInstance().createLoginLogicEngine().logout(getContext());
        } else if ("e_message_show_switch_playback".equalsIgnoreCase(actiontag.getMessageTag())) {

            // This uses the same 500 ms delay but switches to the second tab and posts no
            // follow-up event.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTabHost.setCurrentTab(1);
                        }
                    });
                }
            }, 500);
        } else if ("e_message_user_disable".equalsIgnoreCase(actiontag.getMessageTag())) {
            //被封号
            T.show(getContext(), getContext().getString(R.string.st_hmm_text4315));
            // Unlike e_message_user_logout, this branch shows a notice toast before running the
            // same logout.
            Jarvis.getInstance().createLoginLogicEngine().logout(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes what init set up: the room message handler is destroyed and the EventBus
        // registration removed, so no events reach a destroyed view, and the springs remain but
        // lose their scale listeners.
        RoomMsgHandler.getInstance().destroy();
        EventBus.getDefault().unregister(this);/*解注册eventbus事件总线*/
        removeAllSpringListener();
    }


    private void showMessageDot(boolean isShow) {
        // Index 3 is the message tab built by genTabNavHideView, whose item_tab layout holds the
        // iv_msg_point dot.
        ImageView iv_msg_point = (ImageView) mTabHost.getTabWidget()
                .getChildAt(3).findViewById(R.id.iv_msg_point);
        if (isShow) {
            iv_msg_point.setVisibility(VISIBLE);
        } else {
            iv_msg_point.setVisibility(GONE);
        }
    }

    /**
     * 初始化友盟推送
     */
    private void initYoumengPush() {
        //友盟消息推送
        mPushAgent = PushAgent.getInstance(getContext());
        mPushAgent.onAppStart();
        mPushAgent.enable(mEnableCallback);
    }


    @Override
    public void onTabChanged(String tabId) {
        // The spring at the current tab index jumps to 1.0 and is released toward 0.0, so through
        // the mapping in addSpringListener the scale starts at 0.5 and springs back to 1.0; a null
        // entry is skipped.
        int currentTabIndex = mTabHost.getCurrentTab();
        Spring tabBtnSpringBT = tabBtnSpring.get(currentTabIndex);
        if (tabBtnSpringBT != null) {
            tabBtnSpringBT.setCurrentValue(1.0);
            tabBtnSpringBT.setEndValue(0.0);
        }
    }

    /*弹簧效果监听*/
    private void addSpringListener(final View v) {
        // Every spring is created from the SpringTools spring system, which drives its updates.
        Spring spring = SpringTools.getInstance().getSpringSystem().createSpring();
        tabBtnSpring.add(spring);
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                // This maps the spring value linearly from 0..1 onto a scale of 1..0.5, so 0.0
                // gives 1.0, 0.5 gives 0.75 and 1.0 gives 0.5.
                float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(),
                        0.0, 1.0, 1.0, 0.5);
                v.setScaleX(mappedValue);
                v.setScaleY(mappedValue);
            }
        });
    }

    private void removeAllSpringListener() {
        // Only the listeners are removed; the springs stay in the list and in their system.
        for (int i = 0; i < tabBtnSpring.size(); i++) {
            Spring spring = tabBtnSpring.get(i);
            spring.removeAllListeners();
        }
    }
}
