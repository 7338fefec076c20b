/*
 * Binds ArtcapitalProfitModel.Entry records to item_artcapital_profit rows, showing the name,
 * profit money, profit rate, count and creation date. Recycled views are reused through a holder
 * stored in the view's tag.
 */
package com.telnozo.starfactory.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.user.model.ArtcapitalProfitModel;
import com.telnozo.starfactory.utils.DateUtil;

/**
 * 版块盈利统计记录适配器
 */
public class ArtcapitalProfitAdapter extends MyBaseAdapter<ArtcapitalProfitModel.Entry> {

    public ArtcapitalProfitAdapter(Context context) {
        super(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated view and read back from the tag when the row is
        // recycled.
        ArtcapitalProfitHolder artcapitalProfitHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_artcapital_profit, null);
            artcapitalProfitHolder = new ArtcapitalProfitHolder(convertView);
            convertView.setTag(artcapitalProfitHolder);
        } else {
            artcapitalProfitHolder = (ArtcapitalProfitAdapter.ArtcapitalProfitHolder) convertView.getTag();
        }
        ArtcapitalProfitModel.Entry bean = list.get(position);
        setText(artcapitalProfitHolder.tv_profit_name, bean.ac_name);
        setText(artcapitalProfitHolder.tv_profit_money, bean.acp_profit_money);
        setText(artcapitalProfitHolder.tv_profit_ratio, bean.acp_profit_rate);
        // act_num is converted with String.valueOf before being passed to the text helper.
        setText(artcapitalProfitHolder.tv_profit_part, String.valueOf(bean.act_num));
        // createdat is treated as seconds and scaled to milliseconds. The 1000L forces long
        // arithmetic, so a value like 1500000000 does not overflow int when multiplied. The date
        // is then shown as year.month.day.
        artcapitalProfitHolder.tv_profit_time.setText(DateUtil.convertLongDate(bean.createdat * 1000L, "yyyy.MM.dd"));
        return convertView;
    }
    /**
     * Caches the five TextViews of one row so getMyView can fill them without repeated lookups.
     */
    private class ArtcapitalProfitHolder{
        private TextView tv_profit_name,tv_profit_money,tv_profit_time,tv_profit_part,tv_profit_ratio;
        public ArtcapitalProfitHolder(View convertView){
            tv_profit_name = (TextView)convertView.findViewById(R.id.tv_profit_name);
            tv_profit_money = (TextView)convertView.findViewById(R.id.tv_profit_money);
            tv_profit_time = (TextView)convertView.findViewById(R.id.tv_profit_time);
            tv_profit_part = (TextView)convertView.findViewById(R.id.tv_profit_part);
            tv_profit_ratio = (TextView)convertView.findViewById(R.id.tv_profit_ratio);
        }
    }
}
