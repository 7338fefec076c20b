/*
 * Lists purchase options as single text rows: each row shows a count, a unit taken from the
 * buy_units array at index type, and a price. Tapping a row hands that row's bean to the listener.
 */
package com.telnozo.starfactory.show.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.show.model.BuyTicketModel;

/**
 * 购买选项：几张电影票(type 0)或几份注资(type 1)和价格，点击交给listener
 */
public class BuyTicketAdapter extends MyBaseAdapter<BuyTicketModel.Bean> {

    private int type;
    private OnBuyTicketClickListener listener;

    public interface OnBuyTicketClickListener {
        void buyTicketClick(BuyTicketModel.Bean bean);
    }

    /**
     * type must be a valid index into buy_units, because getMyView indexes that array with it for
     * every row.
     */
    public BuyTicketAdapter(Context context, int type, OnBuyTicketClickListener listener, int flag) {
        super(context);
        this.type = type;
        this.listener = listener;
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        // The cast needs the item layout's root to be a TextView; a new row is inflated against
        // parent without being attached to it.
        TextView tv = (TextView) (convertView == null ? inflater.inflate(R.layout.item_buy_ticket, parent, false) : convertView);
        final BuyTicketModel.Bean bean = list.get(position);
        tv.setText(tv.getResources().getString(R.string.buy_option, bean.count,
                tv.getResources().getStringArray(R.array.buy_units)[type], bean.price));
        // A new listener is set on every bind, so a recycled row reports the bean at its current
        // position.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.buyTicketClick(bean);
            }
        });
        return tv;
    }
}
