/*
 * Shows a right-anchored panel with a user's investment detail for one activity and renders one of
 * three sub-views chosen by the activity's status. refreshData remembers the activity id and
 * requests the detail for the current user. A non-null reply goes to initInvestList, which stores
 * the model, empties the container and builds the matching sub-view. The panel is subscribed to
 * EventBus from construction or show until dismiss, and while it is showing a refresh event
 * repeats the request with the last id once a model has loaded. Invest clicks from the raising
 * view open one purchase window, built lazily.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.player.base.PlayerCtrlPopWnd;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.show.model.BuyTicketModel;
import com.telnozo.starfactory.show.model.InvestModel;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;

import de.greenrobot.event.EventBus;

public class InvestPopwindow extends PlayerCtrlPopWnd {

    private Context mContext;
    private LinearLayout ll_container;

    /**
     * These values of ac_status are matched in initInvestList; any other value renders the ended
     * view.
     */
    public static final int STATUS_PREHEAT = 0;
    public static final int STATUS_RAISE = 1;
    private View showParent;

    private LinearLayout ll_progress;
    private ImageView imageView;

    /**
     * Last requested activity id, reused when a refresh event arrives.
     */
    private String acId;
    /**
     * Last successfully loaded detail; it gates refresh events and seeds the purchase window.
     */
    private InvestModel investModel;
    private BuyMovieOrInvestPopWindow buyMovieOrInvest;

    public InvestPopwindow(View showParent, Context mContext) {
        // Width comes from a fixed dimension and height from the smaller screen side, so a
        // 1920x1080 screen gives a 1080-pixel-high panel whichever way the device is held.
        super(showParent, R.layout.layout_pop_invest, R.style.baseplayer_anim_right, Gravity.RIGHT | Gravity.CENTER_VERTICAL, showParent.getResources()
                .getDimensionPixelSize(R.dimen.d_show_pop_width), Math.min(showParent.getResources().getDisplayMetrics().heightPixels, showParent
                .getResources().getDisplayMetrics().widthPixels));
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
        // EventBus rejects registering the same subscriber twice, so registration is skipped right
        // after construction and repeated only after a dismiss has unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering on dismiss stops refresh events for a hidden panel; the next show
        // registers again.
        EventBus.getDefault().unregister(this);
    }

    private void initView(View v) {
        ll_container = (LinearLayout) v.findViewById(R.id.ll_container);
        ll_progress = (LinearLayout) v.findViewById(R.id.ll_progress);
        TextView message = (TextView) v.findViewById(R.id.message);
        // The progress layout's message text is hidden, so only the spinner image can appear.
        message.setVisibility(View.GONE);
        imageView = (ImageView) v.findViewById(R.id.spinnerImageView);
    }

    public void refreshData(String acId) {
        this.acId = acId;
        // The current user's info must be available here; request errors are ignored, so the panel
        // keeps whatever it showed before.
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
        // A null reply or null data leaves the current views and the stored model untouched.
        if (result == null || result.data == null) {
            return;
        }
        this.investModel = result;
        InvestModel.Entry data = result.data;

        if (ll_container != null) {
            // The container is emptied before a sub-view is built, so content from an earlier load
            // does not remain.
            ll_container.removeAllViews();
        }
        // For example, ac_status 0 builds ViewPreheat, 1 builds ViewRaise with the invest click
        // listener, and 2 or any other value falls through to ViewEnd.
        switch (data.ac_status) {
            case STATUS_PREHEAT:
                new ViewPreheat(mContext, data, ll_container);
                break;
            case STATUS_RAISE:
                new ViewRaise(mContext, data, ll_container, investCallbackListener);
                break;
            default:
                new ViewEnd(mContext, data, ll_container);
                break;
        }
    };

    /**
     * Loads the same detail off the UI thread through ShowDataUtils with params[0] and params[1],
     * shows the spinner around the call and renders the result on the UI thread the same way
     * initInvestList does.
     */
    private class LoadInvestTask extends AsyncTask<String, Void, InvestModel> {

        @Override
        protected InvestModel doInBackground(String... params) {
            return ShowDataUtils.getInvestDetail(params[0], params[1]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner image's background must be an AnimationDrawable, or the cast below
            // fails.
            if (imageView != null && ll_progress != null) {
                ll_progress.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                ((AnimationDrawable) imageView.getBackground()).start();
            }
        }

        @Override
        protected void onPostExecute(InvestModel result) {
            super.onPostExecute(result);
            if (imageView != null && ll_progress != null) {
                ll_progress.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
            // The spinner is hidden before the null check, so it stops even when nothing is
            // rendered.
            if (result == null || result.data == null) {
                return;
            }
            investModel = result;
            InvestModel.Entry data = result.data;

            if (ll_container != null) {
                ll_container.removeAllViews();
            }
            switch (data.ac_status) {
                case STATUS_PREHEAT:
                    new ViewPreheat(mContext, data, ll_container);
                    break;
                case STATUS_RAISE:
                    new ViewRaise(mContext, data, ll_container, investCallbackListener);
                    break;
                default:
                    new ViewEnd(mContext, data, ll_container);
                    break;
            }
        }
    }

    /**
     * The purchase window is created on the first click with the model held at that moment; later
     * clicks reuse it, so it keeps that first model even after refreshes.
     */
    public IInvestCallbackListener investCallbackListener = new IInvestCallbackListener() {
        @Override
        public void clickInvestEntry(BuyTicketModel.Bean bean) {
        	if(buyMovieOrInvest == null)
        		buyMovieOrInvest = new BuyMovieOrInvestPopWindow(mContext, showParent, investModel);
        	// Passes 1 as the last argument, where the movie ticket panel passes 0.
        	buyMovieOrInvest.showAtLocation(showParent, bean, 1);
        };
    };

    public interface IInvestCallbackListener {
        public void clickInvestEntry(BuyTicketModel.Bean bean);
    }
    
    /**
	 * 消息处理
	 * 
	 * @param actiontag
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(EventAction actiontag) {
		// Events are ignored while the panel is hidden, for other tags (compared without regard to
		// case), and before any detail has loaded, which ensures acId has been set whenever a
		// refresh is issued.
		if (isShowing()) {
			if ("e_message_refresh_zhuzi".equalsIgnoreCase(actiontag.getMessageTag())) {
				if(investModel != null && investModel.data != null){
					refreshData(acId);
				}
			}
		}
	}
}
