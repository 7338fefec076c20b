/*
 * Shows karaoke-style lyrics on two rows, loaded from an LRC or KSC file read in GBK from an
 * absolute path or from the app's assets. Parsing turns each lyric line into a bean with start and
 * end times, plus a list of word beans with their own times; for LRC the words share the line's
 * time evenly. The player reports positions through playTimeChange or seekTo, which store the
 * position with a monotonic clock reading, and onDraw adds the time since then to find the current
 * word and how far it has played. Each frame paints the rows in the unplayed color, paints the
 * played part again clipped in the played color, moves to the next line once the current one ends,
 * and asks for another frame while playing. Most updates to timing and line fields run inside
 * blocks synchronized on the view.
 */
package com.base.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LRC/KSC歌词控件
 */
public class LrcTextView extends TextView {
    private static final String TAG = "LrcTextView";
    /**
     * Playback states: onDraw draws lyrics in both playing and pausing, asks for new frames only
     * while playing, and clears the text when stopped.
     */
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSING = 2;
    private static final int STATE_STOP = 3;
    private int mState = STATE_STOP;
    /**
     * Charset used to decode lyric files and, in dealLastLrc, to tell single-byte tokens from
     * multi-byte ones.
     */
    private static String readCode = "GBK";
    /**
     * True when the loaded file was parsed as LRC; together with mLrcPerWord it chooses between
     * whole-line text and per-word fill in onDraw.
     */
    private boolean mIsLrc = false;
    private boolean mLrcPerWord = true;
    private int mColorUnPlay = 0xff6ab5e3;
    private int mColorPlayed = 0xffebde37;
    /**
     * Parsed lines in file order; setLrc replaces or clears it, and checkBean and change2Next pick
     * lines from it by index.
     */
    private List<LrcBean> mLrcs = new ArrayList<LrcBean>();
    /**
     * Index in mLrcs of mCurBean; change2Next compares it with the index a frame drew, so a stale
     * frame cannot advance the line twice.
     */
    private int mCurPlayingIndex = 0;
    /**
     * Last reported playback position, and the clock reading in milliseconds when it was reported;
     * the position at any moment is mPlayTimeMs plus the clock time elapsed since
     * mPlayTimeNanoTimeMs.
     */
    private long mPlayTimeMs = 0;
    private long mPlayTimeNanoTimeMs = 0;
    /**
     * Clock reading at pause; resume moves mPlayTimeNanoTimeMs forward by the paused span so that
     * span is not counted as playback.
     */
    private long mPauseNanoTimeMs = 0;
    /**
     * Flipped on each advance in change2Next; checkBean sets it from index parity, so lines at
     * even indexes go on the first row.
     */
    private boolean mCurFirst = true; //true 当前句显示在第一行，false显示在第二行

    /**
     * Line shown as current and the line after it, shown on the other row; the next one is null at
     * the last line.
     */
    private LrcBean mCurBean = null;
    private LrcBean mNextBean = null;

    /**
     * Each constructor runs init after TextView has applied its attributes, so the height follows
     * the final text size.
     */
    public LrcTextView(Context context) {
        super(context);

        init();
    }

    public LrcTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public LrcTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * The override of setHeight ignores its argument and derives the height from the text size;
     * multi-line is enabled so a long line set as text in whole-line mode can wrap.
     */
    private void init() {
        setHeight(1);
        setTextColor(mColorUnPlay);
        setSingleLine(false);
    }

    /**
     * Ignores pixels and sets the height to 2.8 times the text size, room for two rows with
     * spacing; a 40 px text size gives 112 px.
     */
    @Override
    public void setHeight(int pixels) {
        // 高度固定为两行歌词
        super.setHeight((int) (getTextSize() * 2.8));
    }

    /**
     * Re-applies the height after the size changes, since the height is derived from it.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);

        setHeight(1);
    }

    /**
     * Also sets the TextView text color, which whole-line mode and the TextView drawing use.
     */
    public void setColorUnPlay(int colorUnPlay) {
        mColorUnPlay = colorUnPlay;
        setTextColor(mColorUnPlay);
    }

    public int getColorUnPlay() {
        return mColorUnPlay;
    }

    /**
     * Used only by the per-word drawing in onDraw.
     */
    public void setColorPlayed(int colorPlayed) {
        mColorPlayed = colorPlayed;
    }

    public int getColorPlayed() {
        return mColorPlayed;
    }

    /**
     * When false and the file is LRC, onDraw shows each line as plain text; KSC files are filled
     * word by word regardless.
     */
    public void setLrcPerWord(boolean lrcPerWord) {
        mLrcPerWord = lrcPerWord;
    }

    public boolean isLrcPerWord() {
        return mLrcPerWord;
    }

    /**
     * Loads and parses a lyric file into mLrcs: a path starting with '/' is opened from the file
     * system, any other path from the app's assets. An empty path or a file that cannot be opened
     * clears the list. mCurBean and mNextBean are left as they were until the next checkBean.
     */
    public void setLrc(String filePath, boolean isLrc) {
        Log.i(TAG, "setLrc start filePath = " + filePath + ", isLrc = " + isLrc);

        // Parsing happens while holding the view lock, so checkBean and change2Next wait until the
        // new list is in place.
        synchronized (this) {
            mIsLrc = isLrc;

            if (TextUtils.isEmpty(filePath)) {
                mLrcs.clear();

                return ;
            } else {
                InputStream in = null;

                if (filePath.startsWith("/")) {
                    try {
                        in = new FileInputStream(new File(filePath));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        in = getResources().getAssets().open(filePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Opening failed and the error was only printed, so the view falls back to an
                // empty list.
                if (in == null) {
                    mLrcs.clear();

                    mIsLrc = isLrc;

                    return ;
                }

                List<LrcBean> lrcs = null;

                if (isLrc) {
                    lrcs = parseLrc(in);
                } else {
                    lrcs = parseKsc(in);
                }

                // Closed after parsing; both parsers read until the end of the stream or until an
                // exception.
                try {
                    in.close();
                    in = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Both parsers catch their own errors and return the lines read so far, so a file
                // that fails midway still yields its earlier lines.
                if (lrcs == null) {
                    mLrcs.clear();
                } else {
                    mLrcs = lrcs;
                }
            }
        }

        Log.i(TAG, "setLrc end, size = " + mLrcs.size());
    }

    /**
     * Converts a time such as '01:02.500' to milliseconds by turning ':' and '.' into one
     * separator and reading minutes, seconds and the fraction: (1*60+2)*1000+500 = 62500. An empty
     * string, fewer than three fields or a non-number gives 0, the last two after printing the
     * error.
     */
    private long parseTime(String time) {
        long timeMs = 0;

        if (!TextUtils.isEmpty(time)) {
            time = time.replace(":", "@");
            time = time.replace(".", "@");
            time = time.trim();
            String[] timeData = time.split("@"); //分离出分、秒、毫秒并转换为整型

            try {
                int min = Integer.parseInt(timeData[0]);
                int sec = Integer.parseInt(timeData[1]);
                int mil = Integer.parseInt(timeData[2]);
                timeMs = ((min * 60) + sec) * 1000 + mil;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return timeMs;
    }

    /**
     * Splits the last line of the list into words and spreads its time evenly over them.
     * Space-separated tokens are words, but a token whose encoded byte count differs from its
     * character count, as multi-byte CJK text in GBK, becomes one word per character. The last
     * word also takes the remainder of the integer step: 0-1000 over 3 words gives 0-333, 333-666
     * and 666-1000.
     */
    private void dealLastLrc(List<LrcBean> lrcs) {
        LrcBean beanLast = null;

        if (lrcs.size() > 0) {
            beanLast = lrcs.get(lrcs.size() - 1);
        }

        if (beanLast != null) {
            beanLast.kscs = new ArrayList<LrcBean>();
            String[] tokens = beanLast.sentence.split(" ");
            List<String> kscs = new ArrayList<String>();

            for (int j=0; j<tokens.length; ++j) {
                // If encoding throws, the array stays empty, so any non-empty token is split into
                // characters.
                byte[] bytes = new byte[0];
                try {
                    bytes = tokens[j].getBytes(readCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Same byte and character count means single-byte text, kept whole; consecutive
                // spaces give empty tokens, which are kept as zero-length words.
                if (bytes == null || bytes.length == tokens[j].length()) {
                    kscs.add(tokens[j]);
                } else {
                    for (int k=0; k<tokens[j].length(); ++k) {
                        kscs.add(tokens[j].substring(k, k+1));
                    }
                }
            }

            if (kscs.size() > 0) {
                // The line's end must be set before this runs, since the step is derived from it.
                long step = (beanLast.endTime - beanLast.startTime) / kscs.size();

                for (int m=0; m<kscs.size(); ++m) {
                    LrcBean bb = new LrcBean();
                    bb.sentence = kscs.get(m);
                    bb.startTime = beanLast.startTime + m * step;

                    if (m == (kscs.size() - 1)) {
                        bb.endTime = beanLast.endTime;
                    } else {
                        bb.endTime = bb.startTime + step;
                    }

                    beanLast.kscs.add(bb);
                }
            }

            lrcs.set(lrcs.size() -1, beanLast);
        }
    }


    /**
     * Reads LRC text line by line. Removing '[' and splitting on ']' turns '[01:02.50]Hello' into
     * '01:02.50' and 'Hello', so only the first time tag of a line is used. A line's end is set
     * once the next line's start is known, and the line is split into words by dealLastLrc just
     * before the next one is added.
     */
    private List<LrcBean> parseLrc(InputStream in) {
        List<LrcBean> lrcs = new ArrayList<LrcBean>();

        try {
            InputStreamReader inputReader = new InputStreamReader(in, readCode);
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = null;

            // Lines whose first field contains a letter, such as ti:, ar: or offset: tags, are
            // skipped as metadata.
            Pattern tagPattern = Pattern.compile(".*[a-zA-Z]+.*");

            while ((line = bufReader.readLine()) != null) {
                line = line.replace("[", "");
                String[] lineStrs = line.split("]");

                if (tagPattern.matcher(lineStrs[0]).matches()) {
                    continue;
                } else if (line.equals(" ")) {
                    continue;
                }

                // A time tag with no text after it gives a single field and is skipped, so gaps
                // between lines get no bean.
                if (lineStrs.length >= 2) {
                    if (!TextUtils.isEmpty(lineStrs[1])) {
                        LrcBean bean = new LrcBean();
                        // Appending '0' turns two-digit hundredths into milliseconds: '01:02.50'
                        // becomes '01:02.500', 62500 ms.
                        bean.startTime = parseTime(lineStrs[0] + "0");
                        bean.sentence = lineStrs[1];

                        if (lrcs.size() > 0) {
                            LrcBean beanLast = lrcs.get(lrcs.size()-1);

                            // The previous line ends shortly before this one starts: starts 10000
                            // and 14000 are 4000 apart, more than 3000, so the previous line ends
                            // at 13500; 2500 apart ends 200 ms early, 1500 apart 100 ms early.
                            if ((bean.startTime - beanLast.startTime) > 3000) {
                                beanLast.endTime = bean.startTime - 500;
                            } else if ((bean.startTime - beanLast.startTime) > 2000) {
                                beanLast.endTime = bean.startTime - 200;
                            } else {
                                beanLast.endTime = bean.startTime - 100;
                            }

                            lrcs.set(lrcs.size() -1, beanLast);
                        }

                        // Splits the previous line now that its end is known; on the first line
                        // the list is still empty and nothing happens.
                        dealLastLrc(lrcs);
                        lrcs.add(bean);
                    }
                }
            }

            // The final line has no next line to end it, so it lasts until playback stops. It is
            // split too.
            if (lrcs.size() > 0) {
                lrcs.get(lrcs.size() - 1).endTime = Long.MAX_VALUE;
            }
            dealLastLrc(lrcs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lrcs;
    }

    /**
     * Reads KSC scripts, using only lines that start with karaoke.add. Each single-quoted value on
     * such a line is taken in turn: the line start, the line end, the text with word markup, then
     * the comma-separated word durations; further values are ignored. The text must come before
     * the durations, since the durations time the words the text produced.
     */
    private List<LrcBean> parseKsc(InputStream in) {
        List<LrcBean> lrcs = new ArrayList<LrcBean>();

        try {
            InputStreamReader inputReader = new InputStreamReader(in, readCode);
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = null;

            while ((line = bufReader.readLine()) != null) {
                if (line.startsWith("karaoke.add")) {
                    LrcBean bean = new LrcBean();
                    // KSC1  : karaoke.add(379,5789,'\[255,255]今\[1034,1034]宵\[2069,1034]総\[3103,1034]会\[4138,1034]有\[5172,617]点\[5789,516]甘','0,468,567,567,567')
                    // KSC1  : karaoke.add(54,59239,'\[99,99]All\[198,198] your\[396,198] soul\[594,99] over\[693,396] me\[1089,198] This\[1287,99] er\[1386,396] bu\[1782,99] nic\[1881,99] ur\[1980,99] way\[2079,1880] Ye\[3799,198] a\[3997,1684] Took\[5681,99] me\[5780,2036] some\[7816,59] wi\[8315,509] time','0,4328,4339,4339,4339,3848,3848,3960,3848,3960,4339,4339')
                    // example 汉子' x='18+9' y='13+18' s='2-1' f='仿宋_GB2312:85' k='190,190,190,285,190,285,285,190,285,285,285'　\[214,214]脸\[428,179]颊\[607,214]上\[821,179]刀\[1000,214]割\[1214,214]出\[1428,214]数\[1643,232]道\[1875,286]皱\[2161,232]纹
                    // example   karaoke.add(54,59239,'\[99,99]我\[594,396]自\[990,297]认\[1287,99]个\[2376,297]游\[2871,428]戏\[3300,493]人\[3792,198]生\[3990,297]中\[4287,99]不\[5775,594]泪\[7260,493]之\[7752,693]年\[8445,99]在\[8544,198]等\[11022,99]谁\[11121,297]也\[11418,99]不\[11517,297]想\[11814,555]相\[12369,396]拥\[13365,594]共\[13959,594]度\[14553,99]但\[14652,297]求\[14949,99]在\[15048,99]余\[15147,628]生\[15775,181]之\[15956,594]日\[16550,99]每\[18029,296]一\[18325,743]天\[19068,297]偷\[19365,99]偷\[19464,99]在\[19563,99]心\[19662,99]底\[19761,296]寻\[20057,99]觅\[20156,1705]你','0,4818,4106,4818,4587,4826,4835,4114,4483,4591,4263,4481,5104,5104,5104,5164,5139,5238,5309,5434,3107,5040,5239,5213,5081,4850,5238,5237,4950,5230,4997,7132,4684')
                    String regex ="\\'(.*?)\\'";
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(line);

                    // Counts the quoted values read so far on this line and chooses the case
                    // below.
                    int i = 0;
                    String lrcOld = "";
                    String lrcNew = "";
                    // Words of this line, filled from the text and timed by position from the
                    // durations.
                    List<LrcBean> kscs = new ArrayList<LrcBean>();

                    while (matcher.find())  {
                        switch (i) {
                            case 0:
                                bean.startTime = parseTime(matcher.group(1));
                                break;
                            case 1:
                                bean.endTime = parseTime(matcher.group(1));
                                break;
                            case 2:
                                lrcOld = matcher.group(1);
                                lrcNew = "";

                                int index2 = 0;
                                int index1 = 0;

                                if (lrcOld != null) {
                                    // Consumes lrcOld from the left: each character before the
                                    // next '[' becomes a word, the bracketed text becomes one
                                    // word, and the rest after ']' is processed again. 'ab[cd]e'
                                    // gives the words a, b, cd and e, and the shown text 'ab cd
                                    // e'.
                                    while (true) {
                                        if (lrcOld.length() <= 0) {
                                            break;
                                        }

                                        index1 = lrcOld.indexOf("[");

                                        if (index1 >= 0) {
                                            // index2 is only searched when a '[' exists; otherwise
                                            // the else branch runs regardless of its value.
                                            index2 = lrcOld.indexOf("]");
                                        }

                                        // A ']' before the '[' falls to the else branch, which
                                        // makes every remaining character, brackets included, its
                                        // own word.
                                        if (index1 >= 0 && index2 > index1) {
                                            if (index1 > 0) {
                                                String lrcC = lrcOld.substring(0, index1);
                                                for (int j = 0; j < lrcC.length(); ++j) {
                                                    LrcBean bb = new LrcBean();
                                                    bb.sentence = lrcC.substring(j, j + 1);
                                                    lrcNew = lrcNew + bb.sentence;
                                                    kscs.add(bb);
                                                }
                                            }

                                            LrcBean bb = new LrcBean();
                                            bb.sentence = lrcOld.substring(index1 + 1, index2);
                                            // Bracketed words get a space on both sides in the
                                            // shown text; onDraw finds words with indexOf, which
                                            // skips these spaces.
                                            lrcNew = lrcNew + " " + bb.sentence + " ";
                                            kscs.add(bb);
                                            lrcOld = lrcOld.substring(index2 + 1);

                                            // Nothing follows the ']', so the text is done.
                                            if (TextUtils.isEmpty(lrcOld)) {
                                                break;
                                            }
                                        } else {
                                            for (int j=0; j<lrcOld.length(); ++j) {
                                                LrcBean bb = new LrcBean();
                                                bb.sentence = lrcOld.substring(j, j + 1);
                                                lrcNew = lrcNew + bb.sentence;
                                                kscs.add(bb);
                                            }

                                            break;
                                        }
                                    }
                                }

                                bean.sentence = lrcNew;
                                break;
                            case 3:
                                // Each duration times the word at the same position, so there must
                                // be no more durations than words; an extra one makes get(j)
                                // throw, and the outer catch then ends parsing with the earlier
                                // lines kept.
                                String[] times = matcher.group(1).trim().split("\\,");
                                int durMs = 0;

                                // Durations add up from the line start and each word starts where
                                // the one before it ends. Start 1000 with "0,468,567" gives words
                                // 1000-1000, 1000-1468 and 1468-2035. An unparsable value adds
                                // nothing, but its word still gets times.
                                for (int j=0; j<times.length; ++j) {
                                    try {
                                        durMs += Integer.parseInt(times[j]);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    kscs.get(j).startTime = j == 0 ? bean.startTime : kscs.get(j - 1).endTime;
                                    kscs.get(j).endTime = bean.startTime + durMs;
                                }
                                break;
                            default:
                                break;
                        }

                        ++i;
                    }

                    // Lines with empty text are dropped, so indexes in mLrcs count only shown
                    // lines.
                    if (!TextUtils.isEmpty(bean.sentence)) {
                        bean.kscs = kscs;
                        lrcs.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lrcs;
    }

    /**
     * Records a position from the player. The current line is searched again only at 0 or when the
     * position moves more than 1 s from the last one; for instance last 5000, new 5400 does not
     * search, new 7000 does. Regular updates leave advancing to change2Next during drawing.
     */
    public void playTimeChange(long playTimeMs) {
        if (playTimeMs == 0 || Math.abs(mPlayTimeMs - playTimeMs) > 1000) {
            checkBean(playTimeMs);
        }

        synchronized (this) {
            mPlayTimeMs = playTimeMs;
            // System.nanoTime divided by one million gives a monotonic clock in milliseconds,
            // unaffected by changes to wall-clock time.
            mPlayTimeNanoTimeMs = System.nanoTime() / 1000000;
        }

        invalidate();
    }

    /**
     * Unlike playTimeChange, searches for the line at any distance from the last position.
     */
    public void seekTo(long seekToMs) {
        checkBean(seekToMs);

        synchronized (this) {
            mPlayTimeMs = seekToMs;
            mPlayTimeNanoTimeMs = System.nanoTime() / 1000000;
        }

        invalidate();
    }

    /**
     * Picks the current line, its index, row and next line for a given time by scanning mLrcs from
     * the start; with an empty list nothing changes. With lines at 0-2000 and 3000-5000, time 2500
     * picks the second line, index 1, on the second row.
     */
    private void checkBean(long playTimeMs) {
        synchronized (this) {
            if (mLrcs.size() > 0) {
                for (int i = 0; i < mLrcs.size(); ++i) {
                    LrcBean bean = mLrcs.get(i);

                    // Picks the first line that contains the time, or else the first line not yet
                    // started, so a gap between lines shows the coming line. If the time is past
                    // every line, the previous choice stays. The index and the row follow the
                    // line, as start and each advance keep them.
                    if ((playTimeMs >= bean.startTime && playTimeMs <= bean.endTime)
                            || playTimeMs < bean.startTime) {
                        mCurBean = bean;
                        mCurPlayingIndex = i;
                        mCurFirst = i % 2 == 0;
                        if ((i + 1) < mLrcs.size()) {
                            mNextBean = mLrcs.get(i + 1);
                        } else {
                            mNextBean = null;
                        }

                        break;
                    }
                }
            }
        }
    }

    /**
     * Advances to the next line once the extrapolated position reaches the current line's end. The
     * index check makes a call for a line that is no longer current do nothing. Flipping the row
     * keeps the old next line, already drawn on the other row, where it was. If the current line
     * was the last, mCurBean becomes null and onDraw shows nothing.
     */
    private void change2Next(int index, LrcBean cur) {
        synchronized (this) {
            if (mCurPlayingIndex == index && (mPlayTimeMs + (System.nanoTime() / 1000000 - mPlayTimeNanoTimeMs) >= cur.endTime)) {
                mCurBean = mNextBean;
                ++mCurPlayingIndex;
                if ((mCurPlayingIndex + 1) < mLrcs.size()) {
                    mNextBean = mLrcs.get(mCurPlayingIndex + 1);
                } else {
                    mNextBean = null;
                }

                mCurFirst = !mCurFirst;
            }
        }
    }

    /**
     * Records the pause moment; drawing keeps the current frame, since onDraw asks for further
     * frames only while playing.
     */
    public void pause() {
        synchronized (this) {
            mState = STATE_PAUSING;
            mPauseNanoTimeMs = System.nanoTime() / 1000000;
        }

        invalidate();
    }

    /**
     * Shifts the reference clock by the paused span: after a 2 s pause, mPlayTimeNanoTimeMs grows
     * by 2000, so the computed position resumes from where it was when paused.
     */
    public void resume() {
        synchronized (this) {
            mState = STATE_PLAYING;
            mPlayTimeNanoTimeMs += System.nanoTime() / 1000000 - mPauseNanoTimeMs;
        }

        invalidate();
    }

    /**
     * Resets the position to 0 and selects the first line through playTimeChange, which searches
     * because the time is 0; lines loaded by setLrc before this are found, otherwise the old
     * selection stays.
     */
    public void start() {
        synchronized (this) {
            mCurPlayingIndex = 0;
            mCurFirst = true;
            mState = STATE_PLAYING;
            mPlayTimeMs = 0;
            mPlayTimeNanoTimeMs = System.nanoTime() / 1000000;
            // Java locks are reentrant, so the nested synchronized blocks in playTimeChange and
            // checkBean do not block here.
            playTimeChange(mPlayTimeMs);
        }

        invalidate();
    }

    /**
     * Only the state changes; the line and position stay, and onDraw clears the text and stops
     * asking for frames.
     */
    public void stop() {
        mState = STATE_STOP;

        invalidate();
    }

    /**
     * In whole-line LRC mode, sets the line as text and lets TextView draw it. Otherwise finds the
     * current word and its percent, lays the current and next lines on the two rows, and paints
     * each row twice, the second time clipped to the played width in the played color. Each frame
     * then tries to advance the line and, while playing, asks for the next frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        switch (mState) {
            case STATE_PLAYING:
            case STATE_PAUSING:
                // Copied to locals so one frame uses one pair of lines even if another thread
                // advances meanwhile.
                LrcBean cur = mCurBean;
                LrcBean next = mNextBean;

                if (cur == null) {
                    setText("");
                   super.onDraw(canvas);
                } else {
                    if (mIsLrc && !mLrcPerWord) {
                        setText(cur.sentence);
                        super.onDraw(canvas);

                        // Advancing after drawing means a new line first appears on the next
                        // frame.
                        change2Next(mCurPlayingIndex, cur);
                    } else {
                        // KSC或逐字显示的LRC
                        int curWordIndex = 0;
                        float curWordpercent = 0;
                        // Captured before drawing so the change2Next call at the end advances only
                        // the line this frame drew.
                        int index = mCurPlayingIndex;
                        long playTime = 0;

                        synchronized (this) {
                            // Extrapolated position: reported 10000 at clock 500000 and drawn at
                            // clock 500250 gives 10250.
                            playTime = System.nanoTime() / 1000000 - mPlayTimeNanoTimeMs + mPlayTimeMs;
                        }

                        // Finds the first word not yet finished and how far into it playback is,
                        // from 0 to 100; once the last word has ended, the last word is shown
                        // full. A word from 1000 to 1468 at time 1234 gives 100*234/468 = 50.
                        for (int i = 0; i < cur.kscs.size(); ++i) {
                            if (i == 0 && playTime >= cur.kscs.get(cur.kscs.size() - 1).endTime) {
                                curWordIndex = cur.kscs.size() - 1;
                                curWordpercent = 100;
                                break;
                            } else {
                                if (playTime > cur.kscs.get(i).endTime) {
                                    continue;
                                }

                                curWordIndex = i;

                                // A zero-length word, as from a KSC duration of 0, gets 0 percent,
                                // avoiding a division by zero.
                                if (cur.kscs.get(i).endTime - cur.kscs.get(i).startTime == 0) {
                                    curWordpercent = 0;
                                } else {
                                    curWordpercent = (100 * (playTime - cur.kscs.get(i).startTime)) / (cur.kscs.get(i).endTime - cur.kscs.get(i).startTime);
                                }

                                break;
                            }
                        }

                        // The current word's characters in the line text: words lie there in order,
                        // and one may hold several characters, as a bracketed group or an LRC word.
                        int wordStart = 0;
                        int wordEnd = 0;
                        for (int i = 0; i <= curWordIndex && i < cur.kscs.size(); ++i) {
                            // Searching from the previous word's end keeps repeated words apart:
                            // in 'la la' the second 'la' is found at 3, not 0.
                            wordStart = cur.sentence.indexOf(cur.kscs.get(i).sentence, wordEnd);
                            wordEnd = wordStart + cur.kscs.get(i).sentence.length();
                        }

                        float[] curMeasuredWidth = new float[1];
                        // count is how many leading characters of the line fit the content width;
                        // a smaller count than the length means the line needs both rows.
                        int count = getPaint().breakText(cur.sentence, true, getWidth() - getPaddingLeft() - getPaddingRight(), curMeasuredWidth);
                        String line1 = "";
                        String line2 = "";
                        int line1ClipWith = 0;
                        int line2ClipWith = 0;

                        if (count < cur.sentence.length()) {
                            if (mCurFirst) {
                                line1 = cur.sentence.substring(0, count);
                                line2 = cur.sentence.substring(count, cur.sentence.length());

                                // The played width ends inside the current word, by its percent.
                                if (wordEnd <= count) {
                                    float w1 = getPaint().measureText(line1, 0, wordEnd) ;
                                    float w2 = getPaint().measureText(line1, 0, wordStart);

                                    // w2 is the width before the word and w1 the width through its
                                    // end; with w2 80, w1 120 and 50 percent the clip is 80 +
                                    // 40*50/100 = 100.
                                    line1ClipWith = (int)(w2 + (w1 - w2) * curWordpercent / 100);
                                } else {
                                    // The current word is on the second row, so the whole first
                                    // row is played.
                                    line1ClipWith = (int)getPaint().measureText(line1, 0, count);

                                    // Character offsets into the second row are shifted back by
                                    // count, the length of the first row.
                                    float w1 = getPaint().measureText(line2, 0, wordEnd - count) ;
                                    // A word that begins on the first row is measured from this
                                    // row's left edge.
                                    float w2 = getPaint().measureText(line2, 0, Math.max(wordStart - count, 0));

                                    line2ClipWith = (int)(w2 + (w1 - w2) * curWordpercent / 100);
                                }
                            } else {
                                // When the line starts on the second row, its wrapped rest goes on
                                // the first row; once playback reaches the rest, the line's
                                // beginning on the second row gives way to the next line.
                                line1 = cur.sentence.substring(count, cur.sentence.length());

                                if (wordEnd <= count) {
                                    line2 = cur.sentence.substring(0, count);

                                    float w1 = getPaint().measureText(line2, 0, wordEnd) ;
                                    float w2 = getPaint().measureText(line2, 0, wordStart);

                                    line2ClipWith = (int)(w2 + (w1 - w2) * curWordpercent / 100);
                                } else {
                                    if (next == null) {
                                        line2 = "";
                                    } else {
                                        // Only the part of the next line that fits one row is
                                        // shown.
                                        int count2 = getPaint().breakText(next.sentence, true, getWidth() - getPaddingLeft() - getPaddingRight(), null);

                                        if (count2 < next.sentence.length()) {
                                            line2 = next.sentence.substring(0, count2);
                                        } else {
                                            line2 = next.sentence;
                                        }
                                    }

                                    float w1 = getPaint().measureText(line1, 0, wordEnd - count) ;
                                    float w2 = getPaint().measureText(line1, 0, Math.max(wordStart - count, 0));

                                    line1ClipWith = (int)(w2 + (w1 - w2) * curWordpercent / 100);
                                }
                            }
                        } else {
                            // The line fits one row: it goes on the row chosen by mCurFirst, and
                            // the next line, cut to one row, fills the other.
                            if (mCurFirst) {
                                line1 = cur.sentence;

                                float w1 = getPaint().measureText(line1, 0, wordEnd) ;
                                float w2 = getPaint().measureText(line1, 0, wordStart);

                                line1ClipWith = (int)(w2 + (w1 - w2) * curWordpercent / 100);

                                if (next == null) {
                                    line2 = "";
                                } else {
                                    int count2 = getPaint().breakText(next.sentence, true, getWidth() - getPaddingLeft() - getPaddingRight(), null);

                                    if (count2 < next.sentence.length()) {
                                        line2 = next.sentence.substring(0, count2);
                                    } else {
                                        line2 = next.sentence;
                                    }
                                }
                            } else {
                                line2 = cur.sentence;

                                float w1 = getPaint().measureText(line2, 0, wordEnd) ;
                                float w2 = getPaint().measureText(line2, 0, wordStart);

                                line2ClipWith = (int)(w2 + (w1 - w2) * curWordpercent / 100);

                                if (next == null) {
                                    line1 = "";
                                } else {
                                    int count2 = getPaint().breakText(next.sentence, true, getWidth() - getPaddingLeft() - getPaddingRight(), null);

                                    if (count2 < next.sentence.length()) {
                                        line1 = next.sentence.substring(0, count2);
                                    } else {
                                        line1 = next.sentence;
                                    }
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(line1)) {
                            // Saved and restored so the clip limits only this row's second draw.
                            canvas.save();

                            getPaint().setTextAlign(Paint.Align.LEFT);
                            Paint.FontMetricsInt fontMetrics = getPaint().getFontMetricsInt();
                            // Centers the text in the top half: with height 112 and font metrics
                            // top -38 and bottom 10, the baseline is (56 + 28) / 2 = 42.
                            int baseline = (0 + getHeight() / 2 - fontMetrics.bottom - fontMetrics.top) / 2;

                            getPaint().setColor(mColorUnPlay);
                            // The whole row is drawn in the unplayed color first; the played part
                            // is drawn over it below.
                            canvas.drawText(line1, 0, baseline, getPaint());

                            if (line1ClipWith > 0) {
                                getPaint().setColor(mColorPlayed);
                                canvas.clipRect(0, 0, line1ClipWith, getHeight());
                                canvas.drawText(line1, 0, baseline, getPaint());
                            }

                            canvas.restore();
                        }

                        if (!TextUtils.isEmpty(line2)) {
                            getPaint().setTextAlign(Paint.Align.LEFT);
                            // 第二行右对齐
                            canvas.translate(getWidth() - getPaint().measureText(line2), 0);
                            getPaint().setColor(mColorUnPlay);
                            Paint.FontMetricsInt fontMetrics = getPaint().getFontMetricsInt();
                            // Same centering in the bottom half: with the figures above, (56 + 112
                            // - 10 + 38) / 2 = 98.
                            int baseline = (getHeight() / 2 + getHeight() - fontMetrics.bottom - fontMetrics.top) / 2;
                            canvas.drawText(line2, 0, baseline, getPaint());

                            if (line2ClipWith > 0) {
                                getPaint().setColor(mColorPlayed);
                                canvas.clipRect(0, 0, line2ClipWith, getHeight());
                                canvas.drawText(line2, 0, baseline, getPaint());
                            }
                        }

                        // Uses the index captured before drawing, so a line changed by another
                        // thread during the frame is not advanced again.
                        change2Next(index, cur);
                    }
                }

                // Only the playing state schedules the next frame; while paused the view redraws
                // only when something else invalidates it.
                if (STATE_PLAYING == mState) {
                    invalidate();
                }
                break;
            case STATE_STOP:
                // Stopping clears any text set in whole-line mode and lets TextView draw the empty
                // view.
                setText("");
                super.onDraw(canvas);
                break;
        }
    }
}
