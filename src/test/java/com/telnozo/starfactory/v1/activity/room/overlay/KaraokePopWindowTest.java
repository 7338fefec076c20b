/*
 * Tests of the song panel in a started live: downloadFromSearch opens 点歌 from the anchor's more
 * grid, searches for 晚风 and starts its download. The tests then follow the song into 我的, sing it
 * with lyrics timed to the player and delete it, and check that failing requests for the
 * recommended list or the lyrics still let the download finish. They reuse startLive and the more
 * and tap helpers of LiveAnchorCtrlTest.
 */
package com.telnozo.starfactory.v1.activity.room.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.live.LrcTextView;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;

import org.junit.Test;

import java.io.File;

import standin.Store;

import static com.telnozo.starfactory.v1.activity.room.ActivityStartLiveTest.startLive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class KaraokePopWindowTest extends AppTest {

    /** The line the lyrics view shows on the next frame that the screen draws. */
    private static String frame(TextView lyrics) {
        // Bitmap.createBitmap rejects a width or height of zero, so a view not yet laid out gets
        // at least 1×1. The view is drawn before its text is read so that text updated at draw
        // time is seen.
        lyrics.draw(new Canvas(Bitmap.createBitmap(Math.max(1, lyrics.getWidth()), Math.max(1, lyrics.getHeight()),
                Bitmap.Config.ARGB_8888)));
        return lyrics.getText().toString();
    }

    /** In a started live, opens 点歌 (with this many recommended songs) and taps 下载 on 晚风 found by search. */
    private static ListView downloadFromSearch(int recommended) {
        startLive(true);
        LiveAnchorCtrlTest.more();
        LiveAnchorCtrlTest.tap("点歌");
        ListView list = (ListView) Host.find("lv_karaoke");
        assertTrue(Host.waitFor(() -> list.getCount() == recommended && shows("我的(0)"), 5000));
        ((EditText) Host.find("et_karaoke_search")).setText("晚风");
        LiveAnchorCtrlTest.tap("btn_karaoke_search");
        assertTrue(Host.waitFor(() -> list.getCount() == 1 && shows("晚风 - 吉他少年"), 5000));
        LiveAnchorCtrlTest.tap("下载");
        return list;
    }

    @Test
    public void aSongDownloadsWithItsLyricsIntoMySongsIsSungWithTheLyricsInTimeAndIsDeleted() {
        ListView list = downloadFromSearch(6);
        assertTrue(Host.waitFor(() -> shows("0%"), 5000));
        assertTrue(Host.waitFor(() -> shows("演唱") && shows("我的(1)"), 10000));
        // Downloads are saved under external storage in YouthLive/song, named by song id: a
        // 2048-byte 2.mp3 and its 2.lrc.
        File dir = new File(Environment.getExternalStorageDirectory(), "YouthLive/song");
        assertEquals(2048, new File(dir, "2.mp3").length());
        assertTrue(new File(dir, "2.lrc").exists());

        LiveAnchorCtrlTest.tap("tv_karaoke_my");
        assertEquals(1, list.getCount());
        LiveAnchorCtrlTest.tap("演唱");
        // Starting to sing closes the song list.
        assertNull(Host.find("lv_karaoke"));
        TextView lyrics = (TextView) Host.find("lrc_view");
        assertTrue(Host.waitFor(() -> frame(lyrics).equals("晚风吹过街角"), 5000));
        assertTrue(Host.waitFor(() -> frame(lyrics).equals("路灯一盏一盏亮起"), 10000));
        // the player goes back to the start and on, telling its place each 0.9 s: the lines follow
        // in order, and the last one stays
        LrcTextView player = (LrcTextView) lyrics;
        player.seekTo(0);
        // 900 ms steps from 900 to 16200 make 18 reports; the 12th, at 10800 ms, must show 我抱着吉他,
        // and 唱给你听 is still shown after the last one.
        for (int t = 900; t <= 16200; t += 900) {
            player.playTimeChange(t);
            frame(lyrics);
            if (t == 10800) {
                assertEquals("我抱着吉他", frame(lyrics));
            }
        }
        assertEquals("唱给你听", frame(lyrics));
        // The stored play count of song 2 must reach 42 after the song has been sung.
        assertTrue(Host.waitFor(() -> Store.n(Store.find("songs", "s_id", "2"), "plays") == 42, 5000));

        LiveAnchorCtrlTest.more();
        LiveAnchorCtrlTest.tap("点歌");
        LiveAnchorCtrlTest.tap("tv_karaoke_my");
        // Deleting from 我的 empties the list and removes both the song file and its lyrics file.
        LiveAnchorCtrlTest.tap("删除");
        assertTrue(Host.waitFor(() -> shows("我的(0)") && list.getCount() == 0, 5000));
        assertFalse(new File(dir, "2.mp3").exists());
        assertFalse(new File(dir, "2.lrc").exists());
    }

    @Test
    public void aSongFoundWhileTheRecommendedListFailedDownloads() {
        // Failing the top-list request leaves the recommended list empty, but search and download
        // still work.
        Store.toggle(Store.conf(), "failing", "sks/song/top", true);
        downloadFromSearch(0);
        assertTrue(Host.waitFor(() -> shows("演唱") && shows("我的(1)"), 10000));
    }

    @Test
    public void aFailedLyricsDownloadLetsTheSongQueuedAfterItFinish() {
        // Removing the stored song's lyrics makes the lyrics download fail, and the song must
        // still finish and reach 我的.
        Store.find("songs", "s_id", "2").remove("lyrics");
        downloadFromSearch(6);
        assertTrue(Host.waitFor(() -> shows("演唱") && shows("我的(1)"), 10000));
    }
}
