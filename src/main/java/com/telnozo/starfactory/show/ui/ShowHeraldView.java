/*
 * Builds a vertical header of live previews without a ListView, adding the adapter's rows directly
 * to a LinearLayout. loadData requests the first ten previews and passes them to the adapter. The
 * adapter's data-change observer then rebuilds every child view.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.LinearLayout;

import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.adapter.ShowHeraldAdapter;
import com.telnozo.starfactory.show.model.ShowhHeraldModel;
import com.telnozo.starfactory.user.logic.UserUtilVolley;

/**
 * 直播预告列表头
 */
public class ShowHeraldView {

    private Context mContext;
    private LinearLayout view;
    private ShowHeraldAdapter adapter;

    public ShowHeraldView(Context context, int type) {
        mContext = context;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        adapter = new ShowHeraldAdapter(context);
        // The observer is registered before loadData, so the first reply already triggers a
        // rebuild.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                view.removeAllViews();
                // Each change removes and re-creates all rows with a null convertView, so no row
                // views are reused.
                for (int i = 0; i < adapter.getCount(); i++) {
                    view.addView(adapter.getView(i, null, view));
                }
            }
        });
        loadData();
    }

    public View getView() {
        return view;
    }

    public void loadData() {
        UserUtilVolley.getNotice(0, 10, mContext, new VolleyRequest.IVolleyResListener<ShowhHeraldModel>() {
            @Override
            public void onSuccess(ShowhHeraldModel result) {
                // Only a retcode of 0 with a non-null result updates the adapter; any other reply,
                // and onError, leave the header as it is.
                if (result.retcode == 0 && result.result != null) {
                    adapter.addBottom(result.result.list, true);
                }
            }

            @Override
            public void onError() {
            }
        });
    }
}
