/*
 * Shows a user's investment detail for one activity in a panel anchored at the bottom, choosing a
 * vertical sub-view by activity status. refreshData stores the id and requests the detail for the
 * current user; initInvestList stores a non-null reply and renders it after emptying the
 * container. The EventBus subscription runs from construction or show until dismiss. A refresh
 * event while the panel is showing repeats the request for the last id once a model exists. Invest
 * clicks go through the listener interface declared by InvestPopwindow and open one lazily built
 * purchase window.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.player.base.PlayerCtrlPopWnd;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.model.BuyTicketModel;
import com.telnozo.starfactory.show.model.InvestModel;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;

import de.greenrobot.event.EventBus;

public class InvestPopwindowVertical extends PlayerCtrlPopWnd {

    private Context mContext;
    private LinearLayout ll_container;

    public static final int STATUS_PREHEAT = 0;
    public static final int STATUS_RAISE = 1;
    private View showParent;

    private LinearLayout ll_progress;
    private ImageView imageView;

    private String acId;
    private InvestModel investModel;
    private BuyMovieOrInvestPopWindow buyMovieOrInvest;

    public InvestPopwindowVertical(View showParent, Context mContext) {
        // Width is the smaller screen side and height a fixed dimension, so on a 1920x1080 screen
        // the panel is 1080 pixels wide in either orientation.
        super(showParent, R.layout.layout_pop_invest_vertical, R.style.baseplayer_anim_bottom,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Math.min(showParent.getContext().getResources().getDisplayMetrics().heightPixels,
                        showParent.getContext().getResources().getDisplayMetrics().widthPixels), showParent.getResources().getDimensionPixelSize(
                        R.dimen.liveroom_mic_list_height_vertical));
        this.mContext = mContext;
        this.showParent = showParent;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setTouchable(true);
        // Registered here and again at each show, so onEventMainThread receives refresh events
        // until the panel is dismissed.
        EventBus.getDefault().register(this);
        initView(getContentView());
    }

    @Override
    public void show() {
        // Avoids registering the same subscriber a second time, which EventBus rejects; after a
        // dismiss this registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View v) {
        ll_container = (LinearLayout) v.findViewById(R.id.ll_container);
        ll_progress = (LinearLayout) v.findViewById(R.id.ll_progress);
        TextView message = (TextView) v.findViewById(R.id.message);
        message.setVisibility(View.GONE);
        imageView = (ImageView) v.findViewById(R.id.spinnerImageView);
    }

    public void refreshData(String acId) {
        this.acId = acId;
        // Request failures are ignored and leave the current content; a null reply is also dropped
        // here.
        UserUtilVolley.getInvestDetail(UserManager.getInstance().getUserInfo().id, acId, mContext, new VolleyRequest.IVolleyResListener<InvestModel>() {

            @Override
            public void onSuccess(InvestModel resultEntry) {
                if (resultEntry != null) {
                    initInvestList(resultEntry);
                }
            }

            @Override
            public void onError() {}
        });
    }

    private void initInvestList(InvestModel result) {
        if (result == null || result.data == null) {
            return;
        }
        this.investModel = result;
        InvestModel.Entry data = result.data;

        if (ll_container != null) {
            ll_container.removeAllViews();
        }
        // Status 0 gives ViewPreheatVertical, 1 gives ViewRaiseVertical with the click listener,
        // and any other value gives ViewEndVertical.
        switch (data.ac_status) {
            case STATUS_PREHEAT:
                new ViewPreheatVertical(mContext, data, ll_container);
                break;
            case STATUS_RAISE:
                new ViewRaiseVertical(mContext, data, ll_container, investCallbackListener);
                break;
            default:
                new ViewEndVertical(mContext, data, ll_container);
                break;
        }
    };

    /**
     * The purchase window is built once from the model held at the first click and is then reused
     * with that model; 1 is passed as the mode, where the ticket panel passes 0.
     */
    public InvestPopwindow.IInvestCallbackListener investCallbackListener = new InvestPopwindow.IInvestCallbackListener() {
        @Override
        public void clickInvestEntry(BuyTicketModel.Bean bean) {
        	if(buyMovieOrInvest == null)
        		buyMovieOrInvest = new BuyMovieOrInvestPopWindow(mContext, showParent, investModel);
        	buyMovieOrInvest.showAtLocation(showParent, bean, 1);
        };
    };

    /**
	 * 消息处理
	 * 
	 * @param actiontag
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(EventAction actiontag) {
		// Acts only while the panel is showing, only for the matching tag in any letter case, and
		// only after a detail has loaded, which guarantees acId was set.
		if (isShowing()) {
			if ("e_message_refresh_zhuzi".equalsIgnoreCase(actiontag.getMessageTag())) {
				if(investModel != null && investModel.data != null){
					refreshData(acId);
				}
			}
		}
	}
}
