/*
 * Search screen that runs two requests for one keyword, a user search and a live-or-record search,
 * each feeding its own list and empty view. search checks the trimmed input, stores it and shows
 * the results area. onResume repeats only the user search once a keyword exists, and a follow or
 * unfollow from a user row reruns it too. A failed request shows a short toast and leaves the list
 * as it was.
 */
package com.telnozo.starfactory.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.base.live.model.SearchUserModel;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.utils.T;

import de.greenrobot.event.EventBus;

/**
 * 搜索
 */
public class ActivitySearch extends ActivityBase implements SearchContentAdapter.OnSearchAttentionClickListener {

    private EditText et_search;
    private View ll_search_result;
    private SearchContentAdapter userAdapter;
    private SearchContentVideoAdapter videoAdapter;
    /**
     * The last keyword submitted; it stays null until the first valid search, which stops onResume
     * from searching at first launch.
     */
    private String keywords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search);
        et_search = (EditText) findViewById(R.id.et_search);
        ll_search_result = findViewById(R.id.ll_search_result);
        // Both adapters start with no data; this activity receives follow taps from the user rows.
        userAdapter = new SearchContentAdapter(mContext, null, this);
        videoAdapter = new SearchContentVideoAdapter(mContext, null);
        ListView lv_search_user = (ListView) findViewById(R.id.lv_search_user);
        lv_search_user.setAdapter(userAdapter);
        lv_search_user.setEmptyView(findViewById(R.id.tv_search_no_user));
        ListView lv_search_video = (ListView) findViewById(R.id.lv_search_video);
        lv_search_video.setAdapter(videoAdapter);
        lv_search_video.setEmptyView(findViewById(R.id.tv_search_no_video));
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only users are fetched again on resume; the video list keeps the last search's results.
        if (keywords != null) {
            searchUser();
        }
    }

    private void search() {
        // The text is trimmed, so input of only spaces counts as empty and shows a hint instead of
        // searching.
        String key = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            T.showShort(mContext, getString(R.string.ui_search_no_key));
            return;
        }
        // The keyword is stored before the requests so that searchUser and later resumes use it.
        keywords = key;
        userAdapter.setKeywords(key);
        videoAdapter.setKeywords(key);
        ll_search_result.setVisibility(View.VISIBLE);
        searchUser();
        UserUtilVolley.getRecordOrLiveSearchList(key, 0, 20, mContext, new VolleyRequest.IVolleyResListener<ShowModelBCS>() {
            @Override
            public void onSuccess(ShowModelBCS result) {
                // A non-zero retcode or a missing result passes null to the adapter.
                videoAdapter.setData(result.retcode == 0 && result.result != null ? result.result.list : null);
            }

            @Override
            public void onError() {
                T.showShort(mContext, getString(R.string.st_hmm_text4083));
            }
        });
    }

    private void searchUser() {
        // Uses the stored keyword, not the text box, so edits not yet submitted have no effect on
        // refreshes; the current user id goes with it.
        UserUtilVolley.searchUser(keywords, 0, 20, UserManager.getInstance().getUserId(), mContext, new VolleyRequest.IVolleyResListener<SearchUserModel>() {
            @Override
            public void onSuccess(SearchUserModel result) {
                userAdapter.setData(result.retcode == 0 && result.result != null ? result.result.list : null);
            }

            @Override
            public void onError() {
                T.showShort(mContext, getString(R.string.st_hmm_text4083));
            }
        });
    }

    @Override
    public void attentionClick(SearchUserModel.Entry entry) {
        // Relation 2 or 3 counts as already followed, so the tap unfollows; any other value
        // follows.
        final boolean cancel = entry.relation == 2 || entry.relation == 3;
        // The Runnable shows the matching toast, posts e_message_refresh_show_list_attention and
        // reruns the user search so that each row's relation is fetched again.
        UserUtilVolley.focus(mContext, cancel, String.valueOf(entry.id), new Runnable() {
            @Override
            public void run() {
                T.showShort(mContext, getString(cancel ? R.string.st_hmm_text4081 : R.string.st_hmm_text4073));
                EventBus.getDefault().post(new EventAction(null, "e_message_refresh_show_list_attention"));
                searchUser();
            }
        });
    }
}
