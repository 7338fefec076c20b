/*
 * Base for a karaoke song-picking popup that keeps recommended, search, saved ("my") and
 * pending-download song lists, persisting the saved and pending ones through PreferenceHelper
 * under "local_music_songs" and "local_music_songs_need_download". Network loads go through
 * UserUtilVolley and pass their list, or null on error or an empty body, to abstract callbacks the
 * subclass implements. The update methods copy each song's download state (status, local paths,
 * rate) onto freshly loaded rows by matching id. A download runs getSongDownload, then
 * onLoadDownloadSongUrl, then addNeedDownloadSong (assigns paths and records it as pending), then
 * startDonwload. AppDownloadManager then reports progress to iDownloadProcessListener, and
 * updateDownloadSong moves the song into the saved list at "100". Progress reporting is attached
 * in show() and released on dismiss.
 */
package com.telnozo.starfactory.v1.activity.room.overlay;

import android.view.View;
import android.widget.PopupWindow;

import com.base.player.base.PlayerCtrlPopWnd;
import com.telnozo.starfactory.application.AppApplication;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.utils.FileUtils;
import com.telnozo.starfactory.utils.PreferenceHelper;
import com.telnozo.starfactory.v1.activity.room.model.KaraokeDonwloadModel;
import com.telnozo.starfactory.v1.activity.room.model.KaraokeModel;
import com.telnozo.starfactory.v1.callback.IDownloadProcessListener;
import com.telnozo.starfactory.v1.callback.IPlaySongListener;
import com.telnozo.starfactory.v1.common.download.AppDownloadManager;
import com.telnozo.starfactory.v1.common.log.StarLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 点歌
 */
public abstract class KaraokePopWindowBase extends PlayerCtrlPopWnd {
    //点歌相关的变量
    //推荐
    protected int pageIndex = 0;
    /**
     * Page length for recommended requests, and also the threshold in updateRecommendSongsStatu: a
     * page with at least this many entries means another page may exist.
     */
    protected int pageSize = 20;
    protected boolean hasMore = true;
    /**
     * The caller sets this before loadRecommenMusic so that the next page is appended instead of
     * replacing the list; updateRecommendSongsStatu clears it after every call.
     */
    protected boolean isLoadMore = false;
    /**
     * Rows currently held for the recommended list; they carry the download state merged from
     * saved and pending entries.
     */
    protected List<KaraokeModel.Entry> recommedModels;//推荐数据
    //本地我的点歌
    protected List<KaraokeModel.Entry> myMusicModels;
    //搜索出来的结果
    protected List<KaraokeModel.Entry> searchModels;

    //需要下载的，下载完之后需要从这里移除，添加到我的列表里
    protected List<KaraokeModel.Entry> needDownloadModels;

    protected IPlaySongListener iPlaySongListener;

    /**
     * The listener is attached here as well as in show(), but progress polling only starts in
     * show().
     */
    public KaraokePopWindowBase(View showParent, int layoutId, int animationStyle, int gravity, int width, int height) {
        super(showParent, layoutId, animationStyle, gravity, width, height);
        AppDownloadManager.getInstance().setiDownloadProcessListener(iDownloadProcessListener);
        // Progress polling and the listener are set again in show() and dropped here, so they
        // only hold this window while it is open.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //点歌窗体dismiss之后，需要停止查询下载进度的功能
                AppDownloadManager.getInstance().stopQuert();
                AppDownloadManager.getInstance().setiDownloadProcessListener(null);

            }
        });
    }

    /**
     * 获取本地的我的列表
     */
    protected void loadMyMusic() {
        // The saved list is reread from preferences each time, and a null result becomes an empty
        // list, so the callback never receives null.
        myMusicModels = PreferenceHelper.getInstance().getObject("local_music_songs", List.class);
        if(myMusicModels == null) {
            myMusicModels = new ArrayList<>();
        }
        onLoadMyMusicFinish(myMusicModels);
    }
    protected abstract void onLoadMyMusicFinish(List<KaraokeModel.Entry> entries);

    /**
     * 获取推荐列表
     */
    protected void loadRecommenMusic() {
        // Requests page pageIndex; only updateRecommendSongsStatu advances pageIndex, so calling
        // this again without it re-requests the same page.
        UserUtilVolley.getRecommenSongs(pageIndex, pageSize, AppApplication.getInstance(), new VolleyRequest.IVolleyResListener<KaraokeModel>(){
            @Override
            public void onSuccess(KaraokeModel o) {
               // A missing body or result is reported the same way as a network error, with a null
               // list, so the subclass must handle null.
               if(o != null && o.result != null) {
                   onLoadRecommendMusicFinish(o.result.list);
               } else {
                   onLoadRecommendMusicFinish(null);
               }
            }

            @Override
            public void onError() {
                onLoadRecommendMusicFinish(null);
            }
        });
    }
    protected abstract void onLoadRecommendMusicFinish(List<KaraokeModel.Entry> entries);

    /**
     * 搜索音乐
     */
    protected void searchMusic(String text) {
        // Search always asks for the first page with up to 50 results; search results are not
        // paged.
        UserUtilVolley.getSearchSongs(0, 50, text, AppApplication.getInstance(), new VolleyRequest.IVolleyResListener<KaraokeModel>() {
            @Override
            public void onSuccess(KaraokeModel o) {
                if(o != null && o.result != null) {
                    onLoadSearchMusiFinish(o.result.list);
                } else {
                    onLoadSearchMusiFinish(null);
                }
            }
            @Override
            public void onError() {
                onLoadSearchMusiFinish(null);
            }
        });
    }
    protected abstract void onLoadSearchMusiFinish(List<KaraokeModel.Entry> entries);


    /**
     * 获取音乐的下载地址
     */
    protected void getSongDownload(final KaraokeModel.Entry entry) {
        // The song entry is captured so that the callback can pass it back together with the URL
        // result, which is null on error or a missing body.
        UserUtilVolley.getSongDownloadUrl(entry.id, AppApplication.getInstance(), new VolleyRequest.IVolleyResListener<KaraokeDonwloadModel>() {
            @Override
            public void onSuccess(KaraokeDonwloadModel o) {
                if(o != null) {
                    onLoadDownloadSongUrl(o.result, entry);
                } else {
                    onLoadDownloadSongUrl(null, entry);
                }
            }
            @Override
            public void onError() {
                onLoadDownloadSongUrl(null, entry);
            }
        });

    }
    protected abstract void onLoadDownloadSongUrl(KaraokeDonwloadModel.Entry entry, KaraokeModel.Entry karaokeEntry);

    /**
     * 这个数据是需要下载的数据，将其添加到本地保存的
     */
    protected void addNeedDownloadSong(KaraokeModel.Entry karaokeEntry) {
        //添加之前，将上次的文件都删除
        //加上歌曲ID，标记在推荐列表中的状态
        // The song itself comes last, so it gets its paths even when recommedModels has not
        // loaded or lacks it. A recommended entry with its id gets the same paths, so its row
        // follows the download.
        List<KaraokeModel.Entry> entries = recommedModels == null ? new ArrayList<KaraokeModel.Entry>() : new ArrayList<KaraokeModel.Entry>(recommedModels);
        entries.add(karaokeEntry);
        for(KaraokeModel.Entry e : entries) {
            if(e.id.equals(karaokeEntry.id)) {
                // Example: id "42" gives <songdir>/42.mp3 and, when s_lyrices_type is null,
                // <songdir>/42.lrc; otherwise the lyrics extension is that type.
                karaokeEntry.localSongUri = e.localSongUri = FileUtils.createSongLocalPath() + File.separator + e.id + ".mp3";
                karaokeEntry.locallyricsUri = e.locallyricsUri = FileUtils.createSongLocalPath() + File.separator + e.id + "." + (karaokeEntry.s_lyrices_type == null ? "lrc" : karaokeEntry.s_lyrices_type);
                // Any file already at these paths is removed before the new download, so it cannot
                // be mistaken for the new one.
                FileUtils.deleteSong(e.localSongUri);
                FileUtils.deleteSong(e.locallyricsUri);
                StarLog.d("add entry.localSongUri:" + karaokeEntry.localSongUri);
                break;
            }
        }

        // The pending list is reread from preferences rather than taken from the field, so the
        // stored copy stays the source of truth across windows.
        needDownloadModels = PreferenceHelper.getInstance().getObject("local_music_songs_need_download", ArrayList.class);
        if(needDownloadModels == null) {
            needDownloadModels = new ArrayList<KaraokeModel.Entry>();
        }
        needDownloadModels.add(karaokeEntry);
        PreferenceHelper.getInstance().setObject("local_music_songs_need_download", needDownloadModels);

        //通知view更新
        updateDownloadSongView("file://" + karaokeEntry.localSongUri, "0");
    }
    protected abstract void updateDownloadSongView(String localPath, String precent);

    protected void updateDownloadSong(String localPath, String percent) {
        KaraokeModel.Entry entry = null;
        if(localPath != null) {
            needDownloadModels = PreferenceHelper.getInstance().getObject("local_music_songs_need_download", ArrayList.class);
            if (needDownloadModels == null) {
                needDownloadModels = new ArrayList<KaraokeModel.Entry>();
            }
            for (KaraokeModel.Entry e : needDownloadModels) {
                if (localPath.equalsIgnoreCase("file://" + e.localSongUri)) {
                    e.rate = percent;
                    // Only the exact string "100" counts as finished; for example, "99" just
                    // updates rate and the entry stays pending.
                    if("100".equals(percent)) {
                        //表示下载完了，将其加入到我的列表中
                        entry = e;
                        updateMySong(entry);
                    }
                    break;
                }
            }
            // The finished entry is removed after the loop, so the list is not modified while it
            // is being iterated.
            if(entry != null) {
                needDownloadModels.remove(entry);
            }
            PreferenceHelper.getInstance().setObject("local_music_songs_need_download", needDownloadModels);

            updateDownloadSongView(localPath, percent);
        }
    }

    protected void startDonwload(String title, String desc, String downloadUrl, String localSavePath) {
        AppDownloadManager.getInstance().startDownload(title, desc, downloadUrl, localSavePath);
    }

    /**
     * Adds the song to the saved list only if no saved entry has the same id; status 1 marks it as
     * saved (deletion sets recommended rows back to 0). The label and the stored list change only
     * when it is added.
     */
    protected void updateMySong(KaraokeModel.Entry karaokeEntry) {
        myMusicModels = PreferenceHelper.getInstance().getObject("local_music_songs", List.class);
        if(myMusicModels == null) {
            myMusicModels = new ArrayList<KaraokeModel.Entry>();
        }
        boolean isAdd = true;
        for(KaraokeModel.Entry entry : myMusicModels) {
            if(entry.id.equals(karaokeEntry.id)) {
                isAdd = false;
                break;
            }
        }
        if(isAdd) {
            karaokeEntry.status = 1;
            myMusicModels.add(karaokeEntry);
            updateMySongLable(String.valueOf(myMusicModels.size()));
            PreferenceHelper.getInstance().setObject("local_music_songs", myMusicModels);
        }
    }
    protected abstract void updateMySongLable(String lable);

    /**
     * 在刷新UI之前，需要将下载的状态更新到推荐、已唱的结构中
     */
    protected void updateRecommendSongsStatu(List<KaraokeModel.Entry> entries) {
        // A null or empty page sets hasMore to false and leaves recommedModels and pageIndex as
        // they were.
        if(entries != null && entries.size() > 0) {
            //更新下加载状态，如果是小于按照请求的数量，那么应该就没有更多了
            if(entries.size() >= pageSize) {
                hasMore = true;
                pageIndex ++;
            } else {
                hasMore = false;
            }

            needDownloadModels = PreferenceHelper.getInstance().getObject("local_music_songs_need_download", ArrayList.class);
            List<KaraokeModel.Entry> localModels = new ArrayList<>();
            if(myMusicModels != null) {
                localModels.addAll(myMusicModels);
            }
            if(recommedModels != null) {
                localModels.addAll(recommedModels);
            }
            if(localModels.size()  > 0) {
                //加上歌曲ID，标记在推荐列表中的状态
                for (KaraokeModel.Entry enrty : entries) {
                    for (KaraokeModel.Entry e : localModels) {
                        if (enrty.id.equals(e.id)) {
                            enrty.status = e.status;
                            enrty.localSongUri = e.localSongUri;
                            enrty.locallyricsUri = e.locallyricsUri;
                            enrty.rate = e.rate;
                        }
                    }
                }
            }

            // Appending keeps earlier pages; otherwise the passed list itself becomes
            // recommedModels.
            if(isLoadMore) {
                if(recommedModels == null) {
                    recommedModels = new ArrayList<>();
                }
                recommedModels.addAll(entries);
            } else {
                recommedModels = entries;
            }
        } else {
            hasMore = false;
        }
        // The flag is cleared on every outcome, so the next load replaces the list unless the
        // caller sets it again.
        isLoadMore = false;
    }

    /**
     * Search counterpart of the merge, using saved songs and the previous search results; a null
     * or empty result leaves searchModels unchanged.
     */
    protected void updateSearchSongsStatu(List<KaraokeModel.Entry> entries) {
        if(entries != null && entries.size() > 0) {
            List<KaraokeModel.Entry> localModels = new ArrayList<>();
            if(myMusicModels != null) {
                localModels.addAll(myMusicModels);
            }
            if(searchModels != null) {
                localModels.addAll(searchModels);
            }
            if(localModels.size() > 0) {
                //加上歌曲ID，标记在推荐列表中的状态
                for (KaraokeModel.Entry enrty : entries) {
                    for (KaraokeModel.Entry e : localModels) {
                        if (enrty.id.equals(e.id)) {
                            enrty.status = e.status;
                            enrty.localSongUri = e.localSongUri;
                            enrty.locallyricsUri = e.locallyricsUri;
                            enrty.rate = e.rate;
                        }
                    }
                }
            }
            searchModels = entries;
        }
    }

    /**
     * 删除我的列表中的歌曲
     * @param entry
     */
    protected void updateDeleteSongsStatu(KaraokeModel.Entry entry) {
        // Removes the first saved entry with this id, deletes its song and lyrics files and saves
        // the list. It then resets status to 0 on every recommended row with the id and asks the
        // subclass to refresh; search rows keep their state.
        if(entry != null){
            if(myMusicModels != null) {
                KaraokeModel.Entry e2 = null;
                for (KaraokeModel.Entry e : myMusicModels) {
                    if (e.id.equals(entry.id)) {
                        e2 = e;
                        break;
                    }
                }
                if(e2 != null) {
                    //删除歌曲和歌词
                    FileUtils.deleteSong(e2.localSongUri);
                    FileUtils.deleteSong(e2.locallyricsUri);
                    myMusicModels.remove(e2);
                    PreferenceHelper.getInstance().setObject("local_music_songs", myMusicModels);
                    updateMySongLable(String.valueOf(myMusicModels.size()));
                }
            }

            if(recommedModels != null) {
                for (KaraokeModel.Entry e : recommedModels) {
                    if (e.id.equals(entry.id)) {
                        e.status = 0;
                    }
                }
            }

            notifychangedCurrentList();
        }
    }

    /**
     * Adds to the in-memory saved list only: nothing is written to preferences and no duplicate
     * check is made.
     */
    protected void saveLocalDownloadSong(KaraokeModel.Entry entry) {
        if(myMusicModels == null) {
            myMusicModels = new ArrayList<>();
        }
        myMusicModels.add(entry);
    }

    //下载进度条
    public IDownloadProcessListener iDownloadProcessListener = new IDownloadProcessListener() {
        @Override
        public void onProgress(String key, long totalBytes, int progressBytes, String precent) {
            //key是该歌曲的本地路径，根据key寻找要下载的对象更新precent，存到list和文件
            updateDownloadSong(key, precent);
        }
    };
    protected abstract void notifychangedCurrentList();

    @Override
    public synchronized void show() {
        super.show();
        AppDownloadManager.getInstance().setiDownloadProcessListener(iDownloadProcessListener);
        AppDownloadManager.getInstance().startQuert();
    }
}
