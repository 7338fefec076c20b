/*
 * Shows a right-anchored panel with a movie ticket's description, title and price, plus a grid of
 * purchase options. refreshData requests the ticket data. On success the three text fields are
 * filled, with "-" for empty values, and a non-empty option list is handed to the grid adapter.
 * The panel itself is the adapter's click listener, and a click opens one lazily built purchase
 * window for the room given at construction. Failures are ignored and leave earlier content in
 * place.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.live.data.RoomBean;
import com.base.player.base.PlayerCtrlPopWnd;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.adapter.BuyTicketAdapter;
import com.telnozo.starfactory.show.model.BuyTicketModel;
import com.telnozo.starfactory.user.logic.UserUtilVolley;

public class MovieTicketPopWindow extends PlayerCtrlPopWnd implements BuyTicketAdapter.OnBuyTicketClickListener {

    private Context mContext;
    private View showParent;

    private TextView tv_movie_intro;
    private TextView tv_movie_title;
    private TextView tv_movie_price;
    private GridView gv_movie_price;
    private BuyTicketAdapter buyTicketAdapter;
    private LinearLayout ll_progress;
    private ImageView imageView;
    private BuyMovieOrInvestPopWindow buyMovieOrInvest;
	private RoomBean roomBean;

	public MovieTicketPopWindow(View showParent, Context mContext,RoomBean roomBean) {
        // Sized like the invest panel: a fixed width, and a height equal to the smaller screen
        // side.
        super(showParent, R.layout.layout_pop_movie_tickets, R.style.baseplayer_anim_right, Gravity.RIGHT | Gravity.CENTER_VERTICAL, showParent.getResources()
                .getDimensionPixelSize(R.dimen.d_show_pop_width), Math.min(showParent.getResources().getDisplayMetrics().heightPixels, showParent
                .getResources().getDisplayMetrics().widthPixels));
        this.mContext = mContext;
        this.showParent = showParent;
        this.roomBean=roomBean;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setTouchable(true);
        initView(getContentView());
    }

    private void initView(View v) {
        tv_movie_intro = (TextView) v.findViewById(R.id.tv_movie_intro);
        tv_movie_title = (TextView) v.findViewById(R.id.tv_movie_title);
        tv_movie_price = (TextView) v.findViewById(R.id.tv_movie_price);
        gv_movie_price = (GridView) v.findViewById(R.id.gv_movie_price);
        // The panel passes itself as the adapter's click listener, so grid taps reach
        // buyTicketClick.
        buyTicketAdapter = new BuyTicketAdapter(mContext, 0, this, 0);
        gv_movie_price.setAdapter(buyTicketAdapter);
        ll_progress = (LinearLayout) v.findViewById(R.id.ll_progress);
        TextView message = (TextView) v.findViewById(R.id.message);
        message.setVisibility(View.GONE);
        imageView = (ImageView) v.findViewById(R.id.spinnerImageView);
    }

    public void refreshData() {
        loadBuyTicketTask();
    }

    /** 请求电影票价格列表 **/
    private void loadBuyTicketTask() {
        UserUtilVolley.getBuyTicket(mContext, new VolleyRequest.IVolleyResListener<BuyTicketModel>() {

            @Override
            public void onSuccess(BuyTicketModel result) {
                // A null reply or null data leaves every field and the grid unchanged.
                if (result != null && result.data != null) {
                    BuyTicketModel.Message data = result.data;
                    setText(tv_movie_intro, data.desc);
                    setText(tv_movie_title, data.name);
                    // The price text is the price followed by a unit string from resources.
                    setText(tv_movie_price, data.price + mContext.getString(R.string.st_hmm_text4104));
                    // A null or empty list is skipped, so the grid keeps its earlier items.
                    if (result.list != null && result.list.size() > 0) {
                        buyTicketAdapter.addBottom(result.list, true);
                    }
                }
            }

            @Override
            public void onError() {};
        });
    }

    /**
     * Null or empty values show "-", so a field always receives new text and never keeps a
     * previous value.
     */
    private void setText(TextView tv, String value) {
        if (!TextUtils.isEmpty(value)) {
            tv.setText(value);
        } else {
            tv.setText("-");
        }
    }
    
    @Override
    public void buyTicketClick(BuyTicketModel.Bean bean) {
    	// The purchase window is created once with the room bean and then reused; 0 is the mode
    	// passed here.
    	if(buyMovieOrInvest == null)
    		buyMovieOrInvest = new BuyMovieOrInvestPopWindow(mContext, showParent, roomBean);
    	buyMovieOrInvest.showAtLocation(showParent, bean, 0);
    }

}
