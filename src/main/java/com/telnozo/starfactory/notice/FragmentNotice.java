/*
 * Notice list screen. Each onResume fetches the same first page for the current user and replaces
 * the rows, then collects the ids of unread entries and marks them read on the server; once that
 * succeeds, NoticeEngine checks the unread count again and broadcasts it. Rows show title,
 * content, time and a dot for unread entries, and the empty view shows when there are none.
 */
package com.telnozo.starfactory.notice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.Jarvis;
import com.telnozo.starfactory.show.model.BaseResult;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.utils.DateUtil;

import java.util.List;

/**
 * 消息
 */
public class FragmentNotice extends FragmentBase {

    private NoticeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_list, container, false);
        ((TextView) v.findViewById(R.id.tv_title)).setText(R.string.st_hmm_text38_3_2);
        ListView lv_list = (ListView) v.findViewById(R.id.lv_list);
        lv_list.setEmptyView(v.findViewById(R.id.tv_empty));
        adapter = new NoticeAdapter(mContext);
        lv_list.setAdapter(adapter);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user id is read on every resume, so a change of user is picked up the next time the
        // screen shows.
        final String uid = String.valueOf(UserManager.getInstance().getUserId());
        UserUtilVolley.getMyNotice(uid, 0, 20, mContext, new VolleyRequest.IVolleyResListener<NoticeModel>() {
            @Override
            public void onSuccess(NoticeModel result) {
                // The rows are replaced outright; setRead changes nothing locally, so the unread
                // dots stay until the next fetch.
                adapter.addBottom(result.list, true);
                setRead(uid, result.list);
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 标记未读消息为已读，再刷新未读提示
     */
    private void setRead(String uid, List<NoticeModel.Entry> list) {
        // Builds a comma-separated id list: unread ids 7 and 9 with a read 8 between them give
        // "7,9", since a comma goes before every id but the first.
        StringBuilder mrIds = new StringBuilder();
        for (NoticeModel.Entry entry : list) {
            if (entry.status == 0) {
                mrIds.append(mrIds.length() > 0 ? "," : "").append(entry.mr_id);
            }
        }
        // With no unread entries there is no request and no recount.
        if (mrIds.length() == 0) {
            return;
        }
        UserUtilVolley.setReadNotice(uid, mrIds.toString(), mContext, new VolleyRequest.IVolleyResListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // The count is fetched again only after the server accepted the change, so the
                // broadcast reflects the new state.
                Jarvis.getInstance().createNoticeEngine().checkNewMessage(mContext);
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Static, so it holds no reference to the fragment.
     */
    private static class NoticeAdapter extends MyBaseAdapter<NoticeModel.Entry> {

        NoticeAdapter(Context context) {
            super(context);
        }

        @Override
        public View getMyView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_notice, parent, false);
            }
            NoticeModel.Entry entry = list.get(position);
            setText((TextView) convertView.findViewById(R.id.tv_notice_title), entry.title);
            setText((TextView) convertView.findViewById(R.id.tv_notice_content), entry.content);
            // createdat is in seconds; multiplying by 1000L gives the milliseconds that are
            // formatted.
            setText((TextView) convertView.findViewById(R.id.tv_notice_time),
                    DateUtil.convertLongDate(entry.createdat * 1000L, "MM-dd HH:mm"));
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the dot
            // shows.
            convertView.findViewById(R.id.iv_notice_point).setVisibility(entry.status == 0 ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
