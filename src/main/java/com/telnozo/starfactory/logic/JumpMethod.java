/*
 * Static helpers that start app screens from a Context, each building an explicit Intent with the
 * extras its target reads: url and title for ActivityWebView, roombean for the live and record
 * screens, userId, RankType, herald. The live-entry overloads convert an entry to a RoomBean and
 * end in one starter. showUserCtrl starts no screen; it posts an EventBus event instead.
 */
package com.telnozo.starfactory.logic;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.base.live.data.RoomBean;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.leaderboard.ActivityRankDetail;
import com.telnozo.starfactory.main.ui.ActivityWebView;
import com.telnozo.starfactory.search.ActivitySearch;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.show.model.ShowhHeraldModel;
import com.telnozo.starfactory.show.ui.ActivityHeraldDetail;
import com.telnozo.starfactory.show.ui.ActivityRecordDetail;
import com.telnozo.starfactory.user.ui.ActivityApplyAuthorHint;
import com.telnozo.starfactory.user.ui.ActivityBoundPhone;
import com.telnozo.starfactory.user.ui.ActivityPersonalHomepage;
import com.telnozo.starfactory.v1.activity.main.ActivityMain;
import com.telnozo.starfactory.v1.activity.room.ActivityLiveRoom;
import com.telnozo.starfactory.v1.activity.room.ActivityStartLive;

import de.greenrobot.event.EventBus;

/**
 * 页面跳转
 */
public class JumpMethod {

    public static void jumpToMain(Context ctx) {
        ctx.startActivity(new Intent(ctx, ActivityMain.class));
    }

    public static void jumpToFeedBack(Context ctx, String url, String title, boolean flag) {
        Intent intent = new Intent(ctx, ActivityWebView.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        ctx.startActivity(intent);
    }

    /**
     * Same web view launch as jumpToFeedBack, plus an acId extra.
     */
    public static void jumpToCapitalWebDetail1(Context ctx, String url, String name, String acId) {
        Intent intent = new Intent(ctx, ActivityWebView.class);
        intent.putExtra("url", url);
        intent.putExtra("title", name);
        intent.putExtra("acId", acId);
        ctx.startActivity(intent);
    }

    public static void jumpToBoundPhone(Context ctx, boolean fromLogin) {
        Intent intent = new Intent(ctx, ActivityBoundPhone.class);
        intent.putExtra("fromLogin", fromLogin);
        ctx.startActivity(intent);
    }

    public static void jumpToStartLive(Context ctx) {
        ctx.startActivity(new Intent(ctx, ActivityStartLive.class));
    }

    public static void jumpToActivityApplyAuthorHint(Context ctx) {
        ctx.startActivity(new Intent(ctx, ActivityApplyAuthorHint.class));
    }

    public static void jumpToUserLiveDetail(Context ctx, RoomBean roomBean) {
        Intent intent = new Intent(ctx, ActivityLiveRoom.class);
        // The RoomBean travels under the "roombean" key, the same key the record screen uses.
        intent.putExtra("roombean", roomBean);
        ctx.startActivity(intent);
    }

    public static void jumpToUserLiveDetail(Context ctx, ShowModelBCS.Model.Entry entry) {
        // The entry is converted with ModelUtils.convertToRoomBean first; the view and search
        // variants below also end up here.
        jumpToUserLiveDetail(ctx, ModelUtils.convertToRoomBean(entry));
    }

    public static void jumpToUserLiveDetail(Context ctx, ShowModelBCS.Model.Entry entry, View view) {
        jumpToUserLiveDetail(ctx, entry);
    }

    public static void jumpToSearchLiveDetail(Context ctx, ShowModelBCS.Model.Entry entry) {
        jumpToUserLiveDetail(ctx, entry);
    }

    /**
     * 当前直播间的用户卡片（聊天、礼物里点昵称）
     */
    public static void showUserCtrl(long userId, String userName) {
        RoomBean bean = new RoomBean();
        bean.id = userId;
        // userName must be non-null. This strips one trailing colon and any trailing whitespace,
        // e.g. "abc: " becomes "abc"; the $ anchor means only the end of the name changes.
        bean.anchorName = userName.replaceFirst(":?\\s*$", "");
        // Only id and anchorName are set on the bean sent with e_message_show_user_ctrl.
        EventBus.getDefault().post(new EventAction(bean, "e_message_show_user_ctrl"));
    }

    public static void jumpToRecordDetail(Context ctx, ShowModelBCS.Model.Entry entry) {
        // Record playback uses convertRecordToRoomBean here and convertRecordToRoomBean2 in
        // jumpToRecordDetail2; both pass entry.title as the screen title.
        jumpToRecordDetail(ctx, ModelUtils.convertRecordToRoomBean(entry), entry.title);
    }

    public static void jumpToRecordDetail2(Context ctx, ShowModelBCS.Model.Entry entry, View view) {
        jumpToRecordDetail(ctx, ModelUtils.convertRecordToRoomBean2(entry), entry.title);
    }

    private static void jumpToRecordDetail(Context ctx, RoomBean roomBean, String title) {
        Intent intent = new Intent(ctx, ActivityRecordDetail.class);
        intent.putExtra("roombean", roomBean);
        intent.putExtra("title", title);
        ctx.startActivity(intent);
    }

    /**
     * The user id is passed as a String extra.
     */
    public static void jumpToPersonalHomepage(Context ctx, String userId) {
        Intent intent = new Intent(ctx, ActivityPersonalHomepage.class);
        intent.putExtra("userId", userId);
        ctx.startActivity(intent);
    }

    public static void jumpToSearch(Context ctx) {
        ctx.startActivity(new Intent(ctx, ActivitySearch.class));
    }

    /**
     * FragmentLiveRankDetail shows the "title" extra of its host activity's intent.
     */
    public static void jumpToRank(Context ctx, String title, int rankType) {
        Intent intent = new Intent(ctx, ActivityRankDetail.class);
        intent.putExtra("title", title);
        intent.putExtra("RankType", rankType);
        ctx.startActivity(intent);
    }

    /**
     * Only the herald bean is passed, under the "herald" key.
     */
    public static void jumpToUserHeraldDetail2(Context ctx, ShowhHeraldModel.ShowhHeraldBean bean, boolean flag) {
        Intent intent = new Intent(ctx, ActivityHeraldDetail.class);
        intent.putExtra("herald", bean);
        ctx.startActivity(intent);
    }
}
