/*
 * Unit tests of the GiftController singleton's gift queue. add builds a PushShowBean with the
 * given sender, icon, count, gift id and anim type and passes it to addGiftItem. The tests then
 * read the normal and full-screen queues, the merged counts and the speed events published on
 * EventBus. The queue is shared state, so it is cleared before every test.
 */
package com.telnozo.starfactory.v1.activity.room.logic;

import com.base.live.data.PushShowBean;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.host.AppTest;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

public class GiftControllerTest extends AppTest {

    /**
     * getInstance returns the same controller in every test, which is why clear runs before each
     * one.
     */
    private final GiftController gifts = GiftController.getInstance();

    @Before
    public void clear() {
        gifts.clearGift();
    }

    private PushShowBean add(int userId, String icon, int count, int giftId, int animType) {
        PushShowBean bean = new PushShowBean();
        bean.userId = userId;
        bean.icon = icon;
        bean.count = count;
        bean.giftId = giftId;
        bean.animType = animType;
        gifts.addGiftItem(bean);
        return bean;
    }

    @Test
    public void theSameSenderAndGiftMergeIntoOneEntryOthersQueueBehindIt() {
        // The two gifts with id 6 from user 1 merge into the first bean, 2 + 3 giving p_totalCount
        // 5; user 2's gift stays a separate entry.
        PushShowBean first = add(1, "rose", 2, 6, 0);
        add(1, "rose", 3, 6, 0);
        add(2, "rose", 1, 6, 0);
        assertSame(first, gifts.getNeedShowGiftNomal());
        assertEquals(5, first.p_totalCount);
        // Once the first entry is marked shown, the next entry to show is user 2's.
        first.isShow = true;
        assertEquals(2, gifts.getNeedShowGiftNomal().userId);
    }

    @Test
    public void aShownComboCountsOnWithinFiveSecondsOfItsEndAndRestartsAfter() {
        PushShowBean combo = add(1, "rose", 3, 6, 0);
        combo.isShow = true;
        // The shown combo ended 1 s ago, within the 5 s window, so adding 2 continues it:
        // currentNumber 4 and total 3 + 2 = 5.
        combo.dissmissTimes = System.currentTimeMillis() - 1000;
        add(1, "rose", 2, 6, 0);
        assertEquals(4, combo.currentNumber);
        assertEquals(5, combo.p_totalCount);
        combo.isShow = true;
        // This time the combo ended 6 s ago, outside the window, so the same gift restarts:
        // currentNumber 1 and total 2.
        combo.dissmissTimes = System.currentTimeMillis() - 6000;
        add(1, "rose", 2, 6, 0);
        assertEquals(1, combo.currentNumber);
        assertEquals(2, combo.p_totalCount);
    }

    @Test
    public void fullScreenGiftsAreNeverMergedOtherFullGiftsAre() {
        // With anim type 1 the gifts go to the full-screen queue. Gift id 17 gives two separate
        // beans that are shown in order, while the two gifts with id 20 merge into one with
        // p_totalCount 2.
        PushShowBean kiss = add(1, "kiss", 1, 17, 1);
        PushShowBean kiss2 = add(1, "kiss", 1, 17, 1);
        assertNotSame(kiss, kiss2);
        assertSame(kiss, gifts.getFullScreenGift());
        kiss.isShowFullScreen = true;
        assertSame(kiss2, gifts.getFullScreenGift());
        kiss2.isShowFullScreen = true;
        PushShowBean crown = add(1, "crown", 1, 20, 1);
        add(1, "crown", 1, 20, 1);
        assertSame(crown, gifts.getFullScreenGift());
        assertEquals(2, crown.p_totalCount);
    }

    /**
     * greenrobot EventBus calls a public method named onEvent for each posted event of its
     * parameter type; this subscriber records each EventAction's message tag in order.
     */
    public static class Tags {
        public final List<String> tags = new ArrayList<>();

        public void onEvent(EventAction action) {
            tags.add(action.getMessageTag());
        }
    }

    @Test
    public void moreThanFiveHundredWaitingGiftsSpeedTheBannersUpFewerResumeThem() {
        Tags heard = new Tags();
        EventBus.getDefault().register(heard);
        // 300 + 201 = 501 gifts waiting is more than 500, so the first check posts the accelerate
        // tag.
        add(1, "rose", 300, 6, 0);
        add(2, "rose", 201, 6, 0);
        gifts.checkGiftSpeed();
        // With the first entry marked shown, only 201 gifts remain waiting, and the second check
        // posts the resume tag.
        gifts.getNeedShowGiftNomal().isShow = true;
        gifts.checkGiftSpeed();
        EventBus.getDefault().unregister(heard);
        assertEquals("[e_message_accelerate_gift, e_message_resume_gift]", heard.tags.toString());
    }
}
