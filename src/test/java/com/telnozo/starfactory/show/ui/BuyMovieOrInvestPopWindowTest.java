/*
 * Tests the ticket and investment sheets of the live room. enter joins the room as the given
 * viewer, and anchorPushes sends a command through a RoomClient opened with the anchor's phone
 * number. Results are checked through screen text, the toast, and the ticket, trade and balance
 * data in the Store. Some tests set the show's acId before entering to reach other investments.
 * The last two use reflection to check that an invest panel unregisters from EventBus once its
 * room closes.
 */
package com.telnozo.starfactory.show.ui;

import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.host.RoomClient;
import com.telnozo.starfactory.v1.activity.room.ActivityLiveRoom;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import de.greenrobot.event.EventBus;


import standin.Store;

import static com.telnozo.starfactory.v1.activity.login.ActivityLoginTest.waitForToast;
import static com.telnozo.starfactory.v1.activity.room.ActivityLiveRoomTest.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BuyMovieOrInvestPopWindowTest extends AppTest {

    /** The anchor, in the own room, pushes cmd to the viewers. */
    private void anchorPushes(String cmd) throws Exception {
        RoomClient anchor = client("13900000101");
        // The JSON is built by string joining, so cmd must not contain quotes.
        anchor.send("{\"cmd\":\"" + cmd + "\"}");
    }

    private static int tickets(String userId) {
        // Counts the ticket rows stored for this user.
        return Store.where("tickets", t -> Store.s(t, "uid").equals(userId)).size();
    }

    @Test
    public void aFilmPushedByTheAnchorSellsTicketsForTheBalance() throws Exception {
        enter("10001");
        int before = tickets("10001");
        anchorPushes("pushfilm");
        assertTrue(Host.waitFor(() -> screenHas("观看微电影需使用电影票") && screenHas("10星币/张") && screenHas("5张"), 5000));
        Host.tap("5张");
        // 5 tickets at 10 星币 each gives the 50 shown in the summary.
        assertTrue(Host.waitFor(() -> screenHas("购买5张电影票，共50星币"), 5000));
        Host.tap("btn_buy_ok");
        assertTrue(waitForToast("购买成功"));
        assertEquals(before + 5, tickets("10001"));
        // 10001 starts at 2000, so buying the tickets leaves 2000 - 50 = 1950.
        assertEquals(2000 - 50, balance("10001"));
    }

    @Test
    public void aShortBalanceBuysNoTickets() {
        // 10002 holds 50, short of 10 tickets × 10 = 100, so the purchase is refused and nothing
        // changes.
        enter("10002");
        // The ticket sheet can also be opened from btn_ticket without any push from the anchor.
        Host.tap("btn_ticket");
        assertTrue(Host.waitFor(() -> screenHas("10张"), 5000));
        Host.tap("10张");
        Host.tap("btn_buy_ok");
        assertTrue(waitForToast("余额不足"));
        assertEquals(0, tickets("10002"));
        assertEquals(50, balance("10002"));
    }

    @Test
    public void anInvestmentRaisingBuysSharesAndTheSheetRefreshes() throws Exception {
        enter("10001");
        anchorPushes("pushinvest");
        assertTrue(Host.waitFor(() -> screenHas("小美演唱会产权") && screenHas("筹款中") && screenHas("已认购320/1000份"), 5000));
        Host.tap("10份");
        Host.tap("btn_buy_ok");
        assertTrue(waitForToast("购买成功"));
        // The sold count moves from 320 to 330, the 10 shares just bought.
        assertTrue(Host.waitFor(() -> screenHas("已认购330/1000份"), 5000));
        // 10 shares cost 1000 here, that is 100 each, so the balance drops from 2000 to 1000.
        assertEquals(2000 - 1000, balance("10001"));
        // Exactly one trade row must record these 10 shares for ac_id 1.
        assertEquals(1, Store.where("trades", t -> Store.s(t, "uid").equals("10001") && Store.s(t, "ac_id").equals("1")
                && Store.n(t, "act_num") == 10).size());
    }

    @Test
    public void anEndedInvestmentOffersNoShares() {
        // Pointing the show at acId 3 reaches an ended investment, whose sheet has no gv_invest
        // share grid.
        Store.find("shows", "anchorId", "10101").addProperty("acId", "3");
        enter("10001");
        Host.tap("btn_invest");
        assertTrue(Host.waitFor(() -> screenHas("脱口秀巡演产权") && screenHas("已结束"), 5000));
        assertNull(Host.find("gv_invest"));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void inLandscapeTheSidePanelShowsAWarmingUpInvestment() {
        // acId 2 reaches a warming-up investment, which also shows no share grid.
        Store.find("shows", "anchorId", "10101").addProperty("acId", "2");
        enter("10001");
        Host.tap("btn_invest");
        assertTrue(Host.waitFor(() -> screenHas("阿杰新专辑产权") && screenHas("预热中"), 5000));
        assertNull(Host.find("gv_invest"));
        // In landscape the sheet is a side panel whose root view is 240 wide.
        assertEquals(240, Host.find("ll_container").getRootView().getWidth());
    }

    /** Opens the room's invest panel (kept in RoomGiftCtrl's field), closes the room: the panel leaves the bus. */
    private static void investPanelOfAClosedRoomLeavesTheBus(String field) {
        ActivityLiveRoom room = enter("10001");
        Host.tap("btn_invest");
        Object panel = ReflectionHelpers.getField(ReflectionHelpers.getField(room, "mGiftCtrl"), field);
        assertTrue(EventBus.getDefault().isRegistered(panel));
        room.finish();
        Host.settle(300);
        assertFalse(EventBus.getDefault().isRegistered(panel));
    }

    /**
     * In landscape the room keeps its panel in mInvest.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void theSidePanelOfAClosedRoomLeavesTheBus() {
        investPanelOfAClosedRoomLeavesTheBus("mInvest");
    }

    /**
     * In portrait the room keeps its panel in mInvestVertical.
     */
    @Test
    public void theBottomPanelOfAClosedRoomLeavesTheBus() {
        investPanelOfAClosedRoomLeavesTheBus("mInvestVertical");
    }
}
