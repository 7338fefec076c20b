/*
 * List adapter for the share-platform chooser, rendering each ShareModel as a single TextView with
 * its name and its icon drawn above the text.
 */
package com.telnozo.starfactory.umeng;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.MyBaseAdapter;

/**
 * 分享平台：图标和名称
 */
public class ShareAdapter extends MyBaseAdapter<ShareModel> {

    public ShareAdapter(Context context) {
        super(context);
    }

    public ShareModel getShareBean(int position) {
        return list.get(position);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given; item_share must have a TextView as its root, or the cast
        // fails.
        TextView tv = (TextView) (convertView == null ? inflater.inflate(R.layout.item_share, parent, false) : convertView);
        tv.setText(list.get(position).share_name);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, list.get(position).share_img, 0, 0);
        return tv;
    }
}
