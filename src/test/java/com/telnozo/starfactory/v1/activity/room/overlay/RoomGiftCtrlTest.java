package com.telnozo.starfactory.v1.activity.room.overlay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.host.RoomClient;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.view.LongClickButton;

import org.junit.Test;

import standin.Store;

import static com.telnozo.starfactory.v1.activity.login.ActivityLoginTest.waitForToast;
import static com.telnozo.starfactory.v1.activity.room.ActivityLiveRoomTest.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RoomGiftCtrlTest extends AppTest {

    /**
     * Counts the messages this client has heard so far whose cmd field equals cmd, so a test can
     * compare how many gifts the room broadcast with what the sender paid.
     */
    private static int heard(RoomClient c, String cmd) {
        int n = 0;
        for (com.google.gson.JsonObject o : c.heard) n += cmd.equals(Store.s(o, "cmd")) ? 1 : 0;
        return n;
    }

    /** The banner slot's name and count, "" while it is hidden. */
    private static String banner(String slot) {
        View v = Host.find(slot);
        // Joins nickname and count with a space, giving for example "路人甲 x3".
        return v == null ? "" : ((TextView) v.findViewById(com.telnozo.factory.shanxi.R.id.nickname)).getText() + " "
                + ((TextView) v.findViewById(com.telnozo.factory.shanxi.R.id.gift_count)).getText();
    }

    private static void openGifts(String gift) {
        // Waits up to 8 seconds for InitParam to hold the gift list, because the panel needs it
        // loaded before a gift can be tapped by name.
        assertTrue(Host.waitFor(() -> !InitParam.getInstance().loadGiftListString().isEmpty(), 8000));
        Host.tap("btn_gift");
        // Gives the panel 100 ms to appear before the gift is tapped.
        Host.settle(100);
        Host.tap(gift);
    }

    @Test
    public void aGiftSentFromThePanelReachesTheRoomAndMovesItsPriceToTheAnchor() throws Exception {
        enter("10001");
        RoomClient other = client("13800000002");
        // The anchor's received total is read first so the test checks the increase rather than an
        // absolute value.
        long received = Store.n(Store.user("10101"), "received");
        openGifts("棒棒糖");
        Host.tap("btn_gift_send");
        assertTrue(Host.waitFor(() -> other.last("gift") != null, 5000));
        assertEquals("棒棒糖", Store.s(other.last("gift"), "giftName"));
        assertEquals("小星星", Store.s(other.last("gift"), "nickname"));
        // 棒棒糖 costs 5 here: the sender goes from 2000 to 1995 and the anchor's received rises by
        // the same 5.
        assertEquals(2000 - 5, balance("10001"));
        assertEquals(received + 5, Store.n(Store.user("10101"), "received"));
        // The chat line has the form "nickname: 送给主播 giftName".
        assertTrue(Host.waitFor(() -> screenHas("小星星: 送给主播 棒棒糖"), 5000));
    }

    @Test
    public void holdingTheSendButtonRepeatsTheGift() throws Exception {
        enter("10001");
        RoomClient other = client("13800000002");
        openGifts("鲜花");
        LongClickButton send = (LongClickButton) Host.find("btn_gift_send");
        // Pressing and then long-clicking the button starts its repeats; releasing it after 1200
        // ms stops them.
        send.setPressed(true);
        send.performLongClick();
        Host.settle(1200);
        send.setPressed(false);
        // The number of repeats is not fixed, so the check asks for at least three and for a
        // balance that fell by one per broadcast gift; for example, 4 gifts heard must leave 1996.
        assertTrue(Host.waitFor(() -> heard(other, "gift") >= 3 && balance("10001") == 2000 - heard(other, "gift"), 5000));
    }

    @Test
    public void aShortBalanceIsRefused() {
        enter("10002");
        openGifts("城堡");
        Host.tap("btn_gift_send");
        // 10002 holds 50, which is too little for 城堡; the balance must stay 50, so a refused gift
        // charges nothing.
        assertTrue(waitForToast("余额不足"));
        assertEquals(50, balance("10002"));
    }

    @Test
    public void anotherViewersComboCountsUpInOneBanner() throws Exception {
        enter("10001");
        RoomClient other = client("13800000002");
        for (int i = 0; i < 3; i++) {
            other.send("{\"cmd\":\"gift\",\"giftId\":7}");
            Host.settle(200);
        }
        // Three gifts of the same id sent 200 ms apart merge into one banner counting up to x3,
        // and the second slot stays hidden.
        assertTrue(Host.waitFor(() -> banner("gift_anim1").equals("路人甲 x3"), 8000));
        assertEquals("", banner("gift_anim2"));
        // The sender pays 15 for three gifts, that is 5 for each gift of id 7.
        assertEquals(50 - 15, balance("10002"));
    }

    @Test
    public void fullScreenGiftsPlayTheirAnimationOtherGiftsPlayAsBanners() throws Exception {
        enter("10001");
        RoomClient other = client("13800000005");
        other.send("{\"cmd\":\"gift\",\"giftId\":17}");
        // Gift 17 adds its chat line and shows the full-screen animation view, which must later go
        // away without any banner being shown.
        assertTrue(Host.waitFor(() -> screenHas("月光族 送给主播 么么哒") && Host.find("fl_full_anim") != null, 5000));
        assertTrue(Host.waitFor(() -> Host.find("fl_full_anim") == null, 5000));
        assertEquals("", banner("gift_anim1"));
        other.send("{\"cmd\":\"gift\",\"giftId\":20}");
        // Gift 20 plays as a banner with count x1 and a chat line, and no full-screen view
        // appears.
        assertTrue(Host.waitFor(() -> banner("gift_anim1").equals("月光族 x1"), 5000));
        assertTrue(screenHas("送给主播 皇冠"));
        assertEquals(null, Host.find("fl_full_anim"));
    }

    @Test
    public void aRedPacketIsGrabbedByOthersAndTheSharesAddUpToItsTotal() throws Exception {
        enter("10001");
        client("13800000002");
        Host.tap("btn_red_packet");
        ((EditText) Host.find("et_red_copies")).setText("2");
        ((EditText) Host.find("et_red_total")).setText("100");
        Host.tap("塞进红包");
        assertTrue(Host.waitFor(() -> screenHas("小星星  发来红包"), 5000));
        // Two copies totalling 100 take the whole 100 from the sender at once: 2000 becomes 1900.
        assertEquals(1900, balance("10001"));
        // The other viewer grabs a share straight through the server's grab path for packet 1,
        // without the UI.
        Host.get("bcs/live/redpacket/grab?rs_id=1&up_id=10002&receive_nick=路人甲");
        assertTrue(Host.waitFor(() -> screenHas("路人甲  抢到了小星星的红包获得"), 5000));
        // The sender grabs the remaining share by touching the [hongbao] mark in the chat line.
        Host.touchText((TextView) Host.find("发来红包"), "[hongbao]");
        assertTrue(Host.waitFor(() -> screenHas("小星星  抢到了小星星的红包获得"), 5000));
        // Each share is what that balance rose by. If the sender got 37, the other viewer must
        // have got 63, so both are above 0 and together they make 100.
        long mine = balance("10001") - 1900, his = balance("10002") - 50;
        assertTrue(mine > 0 && his > 0);
        assertEquals(100, mine + his);
        assertTrue(waitForToast("抢到" + mine + "星币"));
    }

    @Test
    public void shareHandsTheChosenPlatformAndTheLinkToTheShareSdk() {
        enter("10001");
        Host.tap("btn_share");
        Host.settle(200);
        Host.tap("微信朋友圈");
        assertTrue(waitForToast("分享成功"));
        // The share intent is the last one Host caught going to an outside app.
        Intent sent = Host.outside.get(Host.outside.size() - 1);
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("WEIXIN_CIRCLE", sent.getStringExtra("platform"));
        // The shared text is the room title, a space, then the live link from the init params.
        assertEquals("主播小美的直播间 " + InitParam.getInstance().loadInitParamsValue(InitParam.PARAM_INIT_KEY_LIVE),
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theScreenShotPreviewsThePlayersFrame() {
        enter("10001");
        View player = Host.find("video_player");
        Host.tap("btn_screen_shot");
        Host.settle(200);
        // The preview must show a bitmap of the player's exact size.
        Bitmap frame = ((BitmapDrawable) ((ImageView) Host.find("iv_screen_shot")).getDrawable()).getBitmap();
        assertEquals(player.getWidth(), frame.getWidth());
        assertEquals(player.getHeight(), frame.getHeight());
        // The player is drawn onto a black bitmap of its size, and sameAs then compares this
        // bitmap with the preview pixel by pixel.
        Bitmap drawn = Bitmap.createBitmap(player.getWidth(), player.getHeight(), Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.BLACK);
        player.draw(new android.graphics.Canvas(drawn));
        assertTrue(drawn.sameAs(frame));
        Host.tap("btn_screen_shot_close");
        // Closing the preview removes its image view from the screen.
        assertEquals(null, Host.find("iv_screen_shot"));
    }
}
