/*
 * A bottom popup for picking karaoke songs, built on a base class that loads lists and calls back
 * into the on...Finish hooks. This class tracks which tab is showing (mList) and feeds that tab's
 * list to a single shared adapter. Loading starts in the constructor. Recommended results redraw
 * only while that tab is visible, while search results always switch to the search tab. Download
 * progress is written into matching recommended and search entries. Each row's button either plays
 * a finished song, which closes the popup and calls the listener, or starts a download.
 */
package com.telnozo.starfactory.v1.activity.room.overlay;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.v1.activity.room.model.KaraokeDonwloadModel;
import com.telnozo.starfactory.v1.activity.room.model.KaraokeModel;
import com.telnozo.starfactory.v1.callback.IPlaySongListener;

import java.util.Arrays;
import java.util.List;

/**
 * 点歌窗：推荐、我的、搜索三个列表；下载歌曲和歌词（带进度），演唱下载好的歌，删除我的歌
 */
public class KaraokePopWindow extends KaraokePopWindowBase implements View.OnClickListener {
    private static final int LIST_RECOMMEND = 0;
    private static final int LIST_MY = 1;
    private static final int LIST_SEARCH = 2;
    /**
     * The current tab; showList sets it, and the adapter reads it to decide whether rows show a
     * delete button.
     */
    private int mList = LIST_RECOMMEND;
    private SongAdapter mAdapter;
    private TextView tv_karaoke_my;
    private EditText et_karaoke_search;

    public KaraokePopWindow(View showParent, IPlaySongListener listener) {
        super(showParent, R.layout.layout_pop_karaoke, R.style.baseplayer_anim_bottom, Gravity.BOTTOM,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iPlaySongListener = listener;
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drawable, so that together with outside touch a tap outside the
        // popup dismisses it.
        setBackgroundDrawable(new ColorDrawable(0));
        View v = getContentView();
        tv_karaoke_my = (TextView) v.findViewById(R.id.tv_karaoke_my);
        et_karaoke_search = (EditText) v.findViewById(R.id.et_karaoke_search);
        tv_karaoke_my.setOnClickListener(this);
        v.findViewById(R.id.tv_karaoke_recommend).setOnClickListener(this);
        v.findViewById(R.id.btn_karaoke_search).setOnClickListener(this);
        mAdapter = new SongAdapter(v.getContext());
        ((ListView) v.findViewById(R.id.lv_karaoke)).setAdapter(mAdapter);
        // Both loads start as soon as the popup is built, so the lists can be ready before it is
        // first shown.
        loadMyMusic();
        loadRecommenMusic();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_karaoke_recommend) {
            showList(LIST_RECOMMEND);
        } else if (v.getId() == R.id.tv_karaoke_my) {
            showList(LIST_MY);
        } else {
            // Any click other than the two tabs comes from the search button.
            searchMusic(et_karaoke_search.getText().toString().trim());
        }
    }

    private void showList(int list) {
        mList = list;
        // LIST_MY maps to my songs, LIST_SEARCH to search results, and any other value falls back
        // to the recommended list.
        mAdapter.addBottom(list == LIST_MY ? myMusicModels : list == LIST_SEARCH ? searchModels : recommedModels, true);
    }

    @Override
    protected void onLoadMyMusicFinish(List<KaraokeModel.Entry> entries) {
        // Only the "my" tab label is updated with the count; the list itself appears when that tab
        // is chosen.
        updateMySongLable(String.valueOf(entries.size()));
    }

    @Override
    protected void onLoadRecommendMusicFinish(List<KaraokeModel.Entry> entries) {
        updateRecommendSongsStatu(entries);
        // Redraws only if the user is still on the recommended tab, so a late result does not pull
        // them away from another tab.
        if (mList == LIST_RECOMMEND) {
            showList(LIST_RECOMMEND);
        }
    }

    @Override
    protected void onLoadSearchMusiFinish(List<KaraokeModel.Entry> entries) {
        updateSearchSongsStatu(entries);
        // A search result always switches the view to the search tab.
        showList(LIST_SEARCH);
    }

    /**
     * 先下歌词再下歌曲，歌曲下完时歌词已在本地
     */
    @Override
    protected void onLoadDownloadSongUrl(KaraokeDonwloadModel.Entry entry, KaraokeModel.Entry karaokeEntry) {
        // A null download entry means there is nothing to fetch, so the song is not queued.
        if (entry != null) {
            addNeedDownloadSong(karaokeEntry);
            startDonwload(karaokeEntry.songName, karaokeEntry.singerName, entry.s_lrc, karaokeEntry.locallyricsUri);
            startDonwload(karaokeEntry.songName, karaokeEntry.singerName, entry.s_url, karaokeEntry.localSongUri);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void updateDownloadSongView(String localPath, String precent) {
        for (List<KaraokeModel.Entry> list : Arrays.asList(recommedModels, searchModels)) {
            for (int i = 0; list != null && i < list.size(); i++) {
                KaraokeModel.Entry e = list.get(i);
                if (localPath.equalsIgnoreCase("file://" + e.localSongUri)) {
                    e.rate = precent;
                    // A row becomes playable (status 1) only at exactly "100"; earlier values keep
                    // its status.
                    e.status = "100".equals(precent) ? 1 : e.status;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void updateMySongLable(String lable) {
        tv_karaoke_my.setText(tv_karaoke_my.getContext().getString(R.string.karaoke_my, lable));
    }

    @Override
    protected void notifychangedCurrentList() {
        // Re-shows the current tab so the adapter picks up changes made by the base class.
        showList(mList);
    }

    private class SongAdapter extends MyBaseAdapter<KaraokeModel.Entry> {
        private Context mContext;

        SongAdapter(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public View getMyView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_karaoke_song, parent, false);
            }
            final KaraokeModel.Entry e = list.get(position);
            // Example: rate "40" shows "40%" and clicks are ignored; a null rate or "100" is not
            // loading.
            final boolean loading = e.rate != null && !"100".equals(e.rate);
            ((TextView) convertView.findViewById(R.id.tv_song_name)).setText(e.songName + " - " + e.singerName);
            TextView song = (TextView) convertView.findViewById(R.id.btn_song);
            // Status 1 takes precedence over progress, which takes precedence over the download
            // label.
            song.setText(e.status == 1 ? mContext.getString(R.string.karaoke_sing)
                    : loading ? e.rate + "%" : mContext.getString(R.string.karaoke_download));
            // Listeners are set again on every bind because rows are recycled, and each listener
            // must capture this position's entry.
            song.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (e.status == 1) {
                        // The popup is dismissed before playback starts so the lyrics view
                        // underneath is visible.
                        dismiss();
                        iPlaySongListener.playSong(e);
                    } else if (!loading) {
                        getSongDownload(e);
                    }
                }
            });
            View delete = convertView.findViewById(R.id.btn_song_delete);
            // Deleting is offered only on the "my" tab.
            delete.setVisibility(mList == LIST_MY ? View.VISIBLE : View.GONE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDeleteSongsStatu(e);
                }
            });
            return convertView;
        }
    }
}
