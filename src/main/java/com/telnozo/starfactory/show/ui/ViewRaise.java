/*
 * Builds the fundraising-state detail row: ViewPreheat inflates and binds the common fields with
 * st_hmm_text41 as the status, then this class fills the row's grid with one purchase option per
 * quantity in COUNTS. A tap on an option comes back through buyTicketClick and goes straight to
 * the popup's callback.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.show.adapter.BuyTicketAdapter;
import com.telnozo.starfactory.show.model.BuyTicketModel;
import com.telnozo.starfactory.show.model.InvestModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 注资详情（筹款中）：另列可认购的份数，点击交给listener
 */
public class ViewRaise extends ViewPreheat implements BuyTicketAdapter.OnBuyTicketClickListener {

    private static final int[] COUNTS = {1, 10, 50, 100};
    private InvestPopwindow.IInvestCallbackListener listener;

    public ViewRaise(Context mContext, InvestModel.Entry data, LinearLayout container, InvestPopwindow.IInvestCallbackListener listener) {
        super(mContext, data, container, R.string.st_hmm_text41);
        this.listener = listener;
        List<BuyTicketModel.Bean> beans = new ArrayList<>();
        for (int count : COUNTS) {
            BuyTicketModel.Bean bean = new BuyTicketModel.Bean();
            bean.count = count;
            // The total price is quantity times the entry's unit price, e.g. ac_price "30" and
            // count 50 give "1500"; ac_price must parse as a whole number, or parseLong throws and
            // construction fails.
            bean.price = String.valueOf(count * Long.parseLong(data.ac_price));
            beans.add(bean);
        }
        BuyTicketAdapter adapter = new BuyTicketAdapter(mContext, 1, this, 0);
        adapter.addBottom(beans, true);
        GridView gv_invest = (GridView) mVRoot.findViewById(R.id.gv_invest);
        gv_invest.setAdapter(adapter);
        // ViewPreheat never touches this grid, so it is switched to visible here.
        gv_invest.setVisibility(View.VISIBLE);
    }

    @Override
    public void buyTicketClick(BuyTicketModel.Bean bean) {
        listener.clickInvestEntry(bean);
    }
}
