/*
 * Lists capital items for the logged-in user. With type 0, the default, the title is tappable and
 * a bottom popup switches between the published and held lists, each fetched from its own
 * endpoint; any other type shows the profit list instead. Each load replaces the list's adapter,
 * and an empty adapter lets tv_empty show.
 */
package com.telnozo.starfactory.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.listener.IChoosePopClickSectionListener;
import com.telnozo.starfactory.user.adapter.ArtcapitalProfitAdapter;
import com.telnozo.starfactory.user.adapter.UserPublishCapitalAdapter;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.ArtcapitalProfitModel;
import com.telnozo.starfactory.view.ShowCapitalPopWindowFromBottom;

/**
 * 产权列表：type 0 我发布的／持有的产权（点标题切换），1 产权收益
 */
public class ActivityCapitalList extends ActivityBase {

    private ListView lv_list;
    private TextView tv_title;
    private String uid;
    /**
     * Index of the list currently shown, passed back to the popup each time it opens.
     */
    private int capitalIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list);
        lv_list = (ListView) findViewById(R.id.lv_list);
        // ListView shows tv_empty whenever the adapter is null or has no items, including while a
        // request is pending.
        lv_list.setEmptyView(findViewById(R.id.tv_empty));
        // Requires a logged-in user, as the id is read from getUserInfo() directly.
        uid = UserManager.getInstance().getUserInfo().id;
        tv_title = (TextView) findViewById(R.id.tv_title);
        if (getIntent().getIntExtra("type", 0) == 0) {
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShowCapitalPopWindowFromBottom(mContext, getResources().getStringArray(R.array.capital_lists),
                            new IChoosePopClickSectionListener() {
                                @Override
                                public void onClickListener(int position) {
                                    loadUserCapital(position);
                                }
                            }, capitalIndex).show();
                }
            });
            loadUserCapital(0);
        } else {
            tv_title.setText(R.string.ui_user_profit);
            loadProfit();
        }
    }

    /** index 0: the capital the user published, 1: the capital the user holds */
    private void loadUserCapital(int index) {
        capitalIndex = index;
        // The ▼ suffix marks the title as a drop-down; index must be a valid position in
        // capital_lists.
        tv_title.setText(getResources().getStringArray(R.array.capital_lists)[index] + " ▼");
        // Clearing the adapter first keeps the old list from showing under the new title while the
        // request runs.
        lv_list.setAdapter(null);
        VolleyRequest.IVolleyResListener<CapitalEntry> listener = new VolleyRequest.IVolleyResListener<CapitalEntry>() {
            @Override
            public void onSuccess(CapitalEntry result) {
                // Both endpoints return CapitalEntry, so one listener serves either index; uid is
                // passed to the adapter along with the list.
                lv_list.setAdapter(new UserPublishCapitalAdapter(mContext, result.list, uid));
            }

            @Override
            public void onError() {
            }
        };
        if (index == 0) {
            UserUtilVolley.getUserCapital(uid, mContext, listener);
        } else {
            UserUtilVolley.getUserHasCapital(uid, mContext, listener);
        }
    }

    private void loadProfit() {
        // The adapter is attached before the request so the empty view shows until results arrive;
        // the response's list is then appended.
        final ArtcapitalProfitAdapter adapter = new ArtcapitalProfitAdapter(mContext);
        lv_list.setAdapter(adapter);
        UserUtilVolley.getArtcapitalProfit(uid, 20, 0, mContext, new VolleyRequest.IVolleyResListener<ArtcapitalProfitModel>() {
            @Override
            public void onSuccess(ArtcapitalProfitModel result) {
                adapter.addBottom(result.list, true);
            }

            @Override
            public void onError() {
            }
        });
    }
}
