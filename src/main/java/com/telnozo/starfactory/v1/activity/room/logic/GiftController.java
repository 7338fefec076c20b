/*
 * Keeps one shared queue of incoming gift notices for a live room and merges repeats, so the same
 * gift from the same sender plays as one running count. addGiftItem either appends a new entry or
 * folds the count into a matching one, always leaving it marked not shown. The getters then return
 * the first pending entry in insertion order, split by animType 0 for normal animation and 1 for
 * full screen, which has its own isShowFullScreen flag. needShowGiftCount and checkGiftSpeed sum
 * pending counts and post an event-bus message to speed up or resume playback, and only clearGift
 * removes entries.
 */
package com.telnozo.starfactory.v1.activity.room.logic;

import com.base.live.data.PushShowBean;
import com.telnozo.starfactory.action.EventAction;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间礼物排队动画逻辑
 */
public class GiftController {
    /**
     * Created eagerly, so every caller shares the same list.
     */
    private static GiftController ourInstance = new GiftController();
    /**
     * Merge window in milliseconds: a repeat arriving within 5000 ms of an entry's dismissal time
     * continues its count, while a later one restarts it.
     */
    private static final long DISSMISSTIME = 5000;
    private List<PushShowBean> allPushGifts = new ArrayList<PushShowBean>();

    public static GiftController getInstance() {
        return ourInstance;
    }

    private GiftController() {
    }

    /**
     * 加入礼物到队列，需要加上p_totalCount
     */
    public void addGiftItem(PushShowBean showBean) {
        if (allPushGifts == null) {
            return;
        }

        //发送者相同 及 icon相同。
        PushShowBean bean = null;
        // A match needs the same sender id and an equal icon string, so showBean.icon must be
        // non-null whenever the queue is non-empty.
        for (int i = 0; i < allPushGifts.size(); i++) {
            // For full-screen gifts with one of these ids the loop stops on its first pass, so
            // bean stays null and the gift always gets its own entry.
            if (showBean.animType == 1) {
                //这些满屏礼物不合并
                boolean noMerge = false;
                noMerge=showBean.giftId == 16
                        ||showBean.giftId == 17
                        ||showBean.giftId == 18
                        ||showBean.giftId == 1
                        ||showBean.giftId == 4
                        ||showBean.giftId == 2
                        ||showBean.giftId == 3
                        ||showBean.giftId == 36
                        ||showBean.giftId == 43
                        ||showBean.giftId == 15
                        ||showBean.giftId == 4
                        ||showBean.giftId == 2
                        ||showBean.giftId == 5;
                if (noMerge) {
                    break;
                }
            }
            if (showBean.userId == allPushGifts.get(i).userId && showBean.icon.equals(allPushGifts.get(i).icon)) {
                bean = allPushGifts.get(i);
                break;
            }
        }
        // New entry: the displayed number starts at 1 and the running total equals this notice's
        // count.
        if (bean == null) {
            showBean.currentNumber = 1;
            showBean.lastDissmissNumber = 1;
            showBean.p_totalCount = showBean.count;
            allPushGifts.add(showBean);
        } else if (!bean.isShow && !bean.isAddition) {
            bean.isShow = false;
            bean.currentNumber = 1;
            bean.p_totalCount += showBean.count;
        } else {
            if (bean.dissmissTimes != 0) {
                //上次消失的时间
                long ct = System.currentTimeMillis();
                // More than 5000 ms since it was dismissed: start over from this notice alone,
                // e.g. an old total of 10 and a new count of 3 gives a total of 3.
                if (ct - bean.dissmissTimes > DISSMISSTIME) {
                    bean.isShow = false;
                    bean.currentNumber = 1;
                    bean.isAddition = true;
                    bean.p_totalCount = showBean.count;
                } else {
                    //在5s以内
                    if (!bean.isShow) {
                        //更新 本地总数 isAddition
                        bean.isShow = false;
                        // Within the window and not yet shown: keep the current number and only
                        // grow the total.
                        bean.isAddition = true;
                        bean.p_totalCount += showBean.count;
                    } else {

                        bean.isShow = false;
                        // Continues numbering after what was already counted: a total of 3 and a
                        // new count of 2 give currentNumber 4 and total 5.
                        bean.currentNumber = bean.p_totalCount + 1;
                        bean.isAddition = true;
                        bean.p_totalCount += showBean.count;
                    }
                }
            } else {
                //没有设置过消失时间，接着上次的数量继续
                bean.isShow = false;
                // No dismissal time recorded yet: continue the same way, with the number resuming
                // one past the old total.
                bean.currentNumber = bean.p_totalCount + 1;
                bean.p_totalCount += showBean.count;
            }
        }
    }

    /**
     * 获取一般动画需要显示的
     */
    public PushShowBean getNeedShowGiftNomal() {
        // Returns null when the queue is empty or holds no pending normal-animation entry.
        PushShowBean bean = null;
        if (allPushGifts == null || allPushGifts.size() <= 0) {
            return bean;
        }
        for (int i = 0; i < allPushGifts.size(); i++) {
            PushShowBean cp = allPushGifts.get(i);
            if (!cp.isShow && cp.animType == 0) {
                bean = allPushGifts.get(i);
                break;
            }
        }
        return bean;
    }

    public PushShowBean getNeedShowGift(PushShowBean showBean) {
        PushShowBean bean = null;
        if (allPushGifts == null || allPushGifts.size() <= 0) {
            return bean;
        }
        for (int i = 0; i < allPushGifts.size(); i++) {
            PushShowBean cp = allPushGifts.get(i);
            // Like getNeedShowGiftNomal, but only an entry from the same sender with the same icon
            // qualifies.
            if (showBean.userId == cp.userId && showBean.icon.equals(cp.icon) && !cp.isShow && cp.animType == 0) {
                bean = cp;
                break;
            }
        }
        return bean;
    }

    public void clearGift() {
        if (allPushGifts != null) {
            allPushGifts.clear();
        }
    }

    /**
     * Counts pending entries of any animType, including full-screen ones.
     */
    public boolean hasShowGift() {
        if (allPushGifts != null && allPushGifts.size() > 0) {
            for (int i = 0; i < allPushGifts.size(); i++) {
                PushShowBean cp = allPushGifts.get(i);
                if (!cp.isShow) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean showBeanCompare(PushShowBean gift1ShowBean, PushShowBean gift2ShowBean) {
        if (gift1ShowBean == null || gift2ShowBean == null) {
            return false;
        }

        if (gift1ShowBean.userId == gift2ShowBean.userId && gift1ShowBean.icon.equals(gift2ShowBean.icon)) {
            // Side effect: a match marks the second bean as pending again before returning true.
            gift2ShowBean.isShow = false;
            return true;
        }
        return false;
    }

    public void checkGiftSpeed() {
        int count = needShowGiftCount();
        // The threshold applies to summed counts, not entries: pending totals of 300 and 250 give
        // 550 and post the accelerate event, and one of the two events is posted on every call.
        if (count > 500) {
            EventBus.getDefault().post(new EventAction(null, "e_message_accelerate_gift"));
        } else {
            EventBus.getDefault().post(new EventAction(null, "e_message_resume_gift"));
        }
    }

    public int needShowGiftCount() {
        int sumcount = 0;
        if (allPushGifts == null || allPushGifts.size() <= 0) {
            return sumcount;
        }
        for (PushShowBean bean : allPushGifts) {
            if (!bean.isShow) {
                // Adds p_totalCount, so a single entry with a large count can pass the threshold
                // on its own.
                sumcount += bean.p_totalCount;
            }
        }
        return sumcount;
    }

    //满屏动画
    public PushShowBean getFullScreenGift() {
        PushShowBean bean = null;
        if (allPushGifts == null || allPushGifts.size() <= 0) {
            return bean;
        }
        for (int i = 0; i < allPushGifts.size(); i++) {
            PushShowBean cp = allPushGifts.get(i);
            // Full-screen selection checks isShowFullScreen only, so the isShow resets done when
            // merging do not bring these entries back.
            if (!cp.isShowFullScreen && cp.animType == 1) {
                bean = allPushGifts.get(i);
                break;
            }
        }
        return bean;
    }
}
