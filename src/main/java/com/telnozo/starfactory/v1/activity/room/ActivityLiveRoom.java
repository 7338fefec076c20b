/*
 * onCreate reads the room from the "roombean" extra and leaves at once if a saved kick record
 * still bars this room. Otherwise it builds the player, chat list, danmu, online list, read-mode
 * popup and gift control, and joins the room through the shared RoomMsgHandler with itself as
 * callback. Room messages come back through the callback methods, and most end in addMsgs, which
 * appends to one list shown by the chat adapter and, when open, the read-mode popup. EventBus
 * events on the main thread open user cards, grab red packets and stop or restart playback around
 * calls. onDestroy undoes the setup only when onCreate got past the kick check.
 */
package com.telnozo.starfactory.v1.activity.room;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.live.LiveStatuManager;
import com.base.live.MsgAdapter;
import com.base.live.MsgInputListener;
import com.base.live.MsgListView;
import com.base.live.MsgTouchListener;
import com.base.live.NetWorkBreak;
import com.base.live.OutBean;
import com.base.live.PhoneListener;
import com.base.live.data.DanMu;
import com.base.live.data.FilmBean;
import com.base.live.data.GeneralBean;
import com.base.live.data.GiftBean;
import com.base.live.data.InvestBean;
import com.base.live.data.MsgBeanBeClosed;
import com.base.live.data.MsgBeanChat;
import com.base.live.data.MsgBeanGift;
import com.base.live.data.MsgBeanGuestCome;
import com.base.live.data.MsgBeanMic;
import com.base.live.data.MsgBeanShutUp;
import com.base.live.data.MsgBeanUpgrade;
import com.base.live.data.ResLiveStart;
import com.base.live.data.RoomBean;
import com.base.live.data.RoomMsgHandler;
import com.base.live.data.SendObj;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.listener.UserCtrlFromPrivaterLetter;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.PreferenceHelper;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.v1.activity.room.guide.PreLiveRoomGuideDialog;
import com.telnozo.starfactory.v1.activity.room.model.RedEvelopeBean;
import com.telnozo.starfactory.v1.activity.room.model.RedEvelopeSnagBean;
import com.telnozo.starfactory.v1.activity.room.overlay.LiveAnchorCtrl;
import com.telnozo.starfactory.v1.activity.room.overlay.OnLineListCtrl;
import com.telnozo.starfactory.v1.activity.room.overlay.ReadModelPopWindow;
import com.telnozo.starfactory.v1.activity.room.overlay.RoomGiftCtrl;
import com.telnozo.starfactory.v1.activity.room.overlay.VideoPlayerLiveRoom;
import com.telnozo.starfactory.v1.callback.RoomMsgCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 直播间：创建并连接直播间的各部分（播放、主播信息、观众、聊天、弹幕、阅读模式、用户卡片、断网与来电），
 * 房间消息从RoomMsgHandler到这里的RoomMsgCallBack方法；从开播进来时是主播端（LiveAnchorCtrl推流和主播的控制）
 */
public class ActivityLiveRoom extends ActivityBase implements RoomMsgCallBack, MsgInputListener, UserCtrlFromPrivaterLetter,
        View.OnClickListener {

    private RoomBean roomBean;
    private String roomId;
    /**
     * One handler instance serves every room, which is why onDestroy checks which room it holds
     * before exiting.
     */
    private RoomMsgHandler mRoomMsgHandler = RoomMsgHandler.getInstance();
    private OrientationType mOrientation;
    /**
     * True when the room id equals the signed-in user's id, i.e. the user is in their own room.
     */
    private boolean isAnchor;
    private View mVRoot;
    private VideoPlayerLiveRoom mVPlayer;
    private TextView tv_room_counts;
    private TextView tv_room_closed;
    private EditText et_chat;
    private CheckBox cb_danmu;
    private MsgListView lv_chat;
    /**
     * The list given to the chat adapter; addMsgs only appends, so earlier rows keep their
     * positions.
     */
    private List<SendObj> mMsgs = new ArrayList<>();
    private MsgAdapter mAdapterChat;
    private DanMu mDanMu;
    private OnLineListCtrl mOnLineListCtrl;
    private ReadModelPopWindow mReadModel;
    /**
     * Created on the first failed connect and reused after that.
     */
    private NetWorkBreak mNetWorkBreak;
    private RoomGiftCtrl mGiftCtrl;
    /** 正在写私信的对象，0为公聊 */
    private long mPrivateTo;
    /**
     * Set only when launched with a "liveStart" extra; stays null for viewers, and every
     * anchor-only path checks for null.
     */
    private LiveAnchorCtrl mAnchorCtrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "roombean" extra must be present; roomId is its numeric id as text and also keys the
        // mute and kick records.
        roomBean = (RoomBean) getIntent().getSerializableExtra("roombean");
        roomId = String.valueOf(roomBean.id);
        // A positive value means the saved kick record still applies; finishing before
        // setContentView leaves mVRoot null, which onDestroy uses to skip teardown.
        if (LiveStatuManager.getInstance().distanceHasAuthEnterRoom(roomId) > 0) {
            T.showShort(this, getString(R.string.room_kicked));
            finish();
            return;
        }
        setContentView(R.layout.layout_live_room);
        // Read once here and passed to every part that lays out by orientation.
        mOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? OrientationType.LANDSCAPE : OrientationType.PORTRAIT;
        isAnchor = roomId.equals(myId());
        initViews();
        ResLiveStart live = (ResLiveStart) getIntent().getSerializableExtra("liveStart");
        if (live != null) {
            // The beauty flag defaults to true when the extra is absent.
            mAnchorCtrl = new LiveAnchorCtrl(this, mVRoot, roomBean, live, getIntent().getBooleanExtra("beauty", true), mOrientation);
        }
        // Registers the onEventMainThread handler; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        PhoneListener.init(this);
        // From here on the handler calls back into connect, enterRoom and the msg methods.
        mRoomMsgHandler.enterRoom(roomBean, this);
        // With no signed-in user the online list is refreshed here; a successful enterRoom
        // callback does the same through msgUserBack.
        if (myId().isEmpty()) {
            mOnLineListCtrl.setOnlineCountChange();
        }
        // The guide shows once and only to viewers: the flag reads null until this first visit
        // stores it.
        if (mAnchorCtrl == null && PreferenceHelper.getInstance().getObject("has_pre_live_room", Boolean.class) == null) {
            PreferenceHelper.getInstance().setObject("has_pre_live_room", true);
            // Posted to the root view so the dialog opens after the current layout pass rather
            // than inside onCreate.
            mVRoot.post(new Runnable() {
                @Override
                public void run() {
                    new PreLiveRoomGuideDialog(ActivityLiveRoom.this, mOrientation).show();
                }
            });
        }
    }

    private void initViews() {
        mVRoot = findViewById(R.id.fl_live_room);
        mVPlayer = (VideoPlayerLiveRoom) findViewById(R.id.video_player);
        // Playback starts as soon as the views exist, before the room is joined.
        mVPlayer.play(roomBean.url);
        ImageView head = (ImageView) findViewById(R.id.iv_anchor_head);
        ImageLoader.getInstance().displayImage(roomBean.head, head, Options.getGiftHeadOptions());
        head.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_anchor_name)).setText(roomBean.anchorName);
        tv_room_counts = (TextView) findViewById(R.id.tv_room_counts);
        tv_room_closed = (TextView) findViewById(R.id.tv_room_closed);
        refreshCounts();

        lv_chat = (MsgListView) findViewById(R.id.lv_chat);
        mAdapterChat = new MsgAdapter(this);
        // Hands mMsgs to the adapter before the adapter is attached; later updates use the
        // no-argument notify.
        mAdapterChat.notifyDataSetChanged(mMsgs);
        lv_chat.setAdapter(mAdapterChat);
        mDanMu = new DanMu((LinearLayout) findViewById(R.id.ll_danmu), isAnchor, roomBean.id);
        mOnLineListCtrl = new OnLineListCtrl(this, mVRoot, (RecyclerView) findViewById(R.id.rv_online), mRoomMsgHandler,
                this, isAnchor, mOrientation, this);
        // Opening read mode hides the chat list; a left fling in the popup shows it again.
        mReadModel = new ReadModelPopWindow(this, mVRoot, new MsgTouchListener() {
            @Override
            public void touch() {
            }

            @Override
            public void leftFling() {
                lv_chat.setVisibility(View.VISIBLE);
            }
        });

        et_chat = (EditText) findViewById(R.id.et_chat);
        cb_danmu = (CheckBox) findViewById(R.id.cb_danmu);
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.btn_read_mode).setOnClickListener(this);
        findViewById(R.id.btn_zan).setOnClickListener(this);
        findViewById(R.id.btn_close_room).setOnClickListener(this);
        mGiftCtrl = new RoomGiftCtrl(this, mVRoot, roomBean, mOrientation, isAnchor);
    }

    /**
     * Empty string when nobody is signed in, so comparisons with room or user ids then never
     * match.
     */
    private static String myId() {
        UserInfo user = UserManager.getInstance().getUserInfo();
        return user == null ? "" : user.id;
    }

    private void refreshCounts() {
        tv_room_counts.setText(getString(R.string.room_counts, roomBean.onlineCount, roomBean.zanCount));
    }

    @Override
    public void onClick(View v) {
        // Branch order matters because each button's extra condition is tested in place: read mode
        // does nothing without messages, and close first tries to end a running live before plain
        // finishing.
        int id = v.getId();
        if (id == R.id.iv_anchor_head) {
            JumpMethod.showUserCtrl(roomBean.id, roomBean.anchorName);
        } else if (id == R.id.btn_send) {
            sendMsg();
        } else if (id == R.id.btn_read_mode && mAdapterChat.getCount() > 0) {
            lv_chat.setVisibility(View.GONE);
            mReadModel.show(mAdapterChat);
        } else if (id == R.id.btn_zan && UserManager.getInstance().validUserInfo(this)) {
            // A like is sent only for a valid signed-in user, with an empty chat bean as payload.
            mRoomMsgHandler.send("zan", new MsgBeanChat());
        } else if (id == R.id.btn_close_room && mAnchorCtrl != null && mAnchorCtrl.isLive()) {
            // While the anchor is live, close ends the broadcast instead of leaving the screen.
            mAnchorCtrl.endLive();
        } else if (id == R.id.btn_close_room) {
            finish();
        }
    }

    /**
     * 发送输入框的内容：私信、弹幕或公聊；禁言中不能发
     */
    private void sendMsg() {
        // Whitespace-only input is dropped before the sign-in check runs.
        String text = et_chat.getText().toString().trim();
        if (text.isEmpty() || !UserManager.getInstance().validUserInfo(this)) {
            return;
        }
        // Remaining mute minutes for this room; any positive value blocks sending and shows the
        // time left.
        int minutes = LiveStatuManager.getInstance().distanceHasAuthShutUpRoom(roomId);
        if (minutes > 0) {
            T.showShort(this, getString(R.string.room_shut_up, minutes));
            return;
        }
        MsgBeanChat chat = new MsgBeanChat();
        chat.content = text;
        chat.receiverId = mPrivateTo;
        // A private target wins over the danmu checkbox; with no target, the checkbox picks danmu
        // over public chat.
        mRoomMsgHandler.send(mPrivateTo > 0 ? "private" : cb_danmu.isChecked() ? "danmu" : "public", chat);
        // sendMsg adds nothing to the list itself; msgSendSuccess is the method that appends a
        // sent message. Private mode lasts one message, since mPrivateTo goes back to 0.
        et_chat.setText("");
        et_chat.setHint(R.string.room_input_hint);
        mPrivateTo = 0;
    }

    private void addMsgs(List<? extends SendObj> list) {
        for (SendObj obj : list) {
            // Private chat messages get their content wrapped in the private-message format in
            // place before display.
            if (obj instanceof MsgBeanChat && obj.receiverId > 0) {
                ((MsgBeanChat) obj).content = getString(R.string.room_private, ((MsgBeanChat) obj).content);
            }
        }
        mMsgs.addAll(list);
        mAdapterChat.notifyDataSetChanged();
        // Keeps the newest row in view after each append.
        lv_chat.setSelection(mMsgs.size() - 1);
        if (mReadModel.isShowing()) {
            // The popup gets the number of rows just added, e.g. 3 for a batch of three.
            mReadModel.msgRefreshCount(list.size());
            mReadModel.setListSelection(mMsgs.size() - 1);
        }
    }

    /**
     * Notices are local rows typed TYPE_NOTICE and are never sent to the room.
     */
    private void addNotice(String text) {
        MsgBeanChat notice = new MsgBeanChat();
        notice.msgType = MsgAdapter.TYPE_NOTICE;
        notice.content = text;
        addMsgs(Collections.singletonList(notice));
    }

    private OutBean outBean(int seconds) {
        OutBean bean = new OutBean();
        bean.outBeginTime = System.currentTimeMillis();
        // Duration in seconds from now; kick records use 0.
        bean.distanceTime = seconds;
        bean.roomId = roomId;
        bean.userId = myId();
        return bean;
    }

    @Override
    public void reply(String nickname) {
        // Prefills "@nickname " and puts the cursor after it so the user types the rest.
        et_chat.setText("@" + nickname + " ");
        et_chat.setSelection(et_chat.length());
        et_chat.requestFocus();
    }

    @Override
    public void showPrivateLetter(RoomBean bean) {
        // A null bean returns to public chat and restores the default hint.
        mPrivateTo = bean == null ? 0 : bean.id;
        et_chat.setHint(bean == null ? getString(R.string.room_input_hint) : getString(R.string.room_private_hint, bean.anchorName));
        et_chat.requestFocus();
    }

    /**
     * EventBus calls this on the main thread for each EventAction; tags not listed are ignored.
     */
    public void onEventMainThread(EventAction action) {
        String tag = action.getMessageTag();
        if ("e_message_show_user_ctrl".equals(tag)) {
            mOnLineListCtrl.showUser((RoomBean) action.getObj());
        } else if ("e_message_grab_red_packet".equals(tag)) {
            mGiftCtrl.grabRedPacket((RedEvelopeBean) action.getObj());
        } else if ("e_message_ringing_offhook".equals(tag)) {
            // Playback stops while a call rings or is active, and the idle event restarts it from
            // the room URL.
            mVPlayer.stop();
        } else if ("e_message_idle".equals(tag)) {
            mVPlayer.play(roomBean.url);
        } else if ("e_message_network_finish".equals(tag)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only when onCreate finished before setContentView, in which case nothing below was
        // set up.
        if (mVRoot == null) {
            return;
        }
        EventBus.getDefault().unregister(this);
        if (mAnchorCtrl != null) {
            mAnchorCtrl.stop();
        }
        // Exits only if the shared handler still holds this activity's room object, so a room
        // entered later by another screen is left alone.
        if (mRoomMsgHandler.getRoomBean() == roomBean) {
            mRoomMsgHandler.exitRoom();
        }
        // Popups and dialogs are dismissed so none of their windows outlives the activity.
        mReadModel.dismiss();
        mOnLineListCtrl.dismiss();
        if (mNetWorkBreak != null) {
            mNetWorkBreak.dismiss();
        }
        mGiftCtrl.destroy();
    }

    // ---- room messages ----

    @Override
    public void connect(boolean success, int sessionId) {
        // On failure the dialog is created once and shown only if not already visible, so repeated
        // failures do not stack dialogs.
        if (!success) {
            if (mNetWorkBreak == null) {
                mNetWorkBreak = new NetWorkBreak(this);
            }
            if (!mNetWorkBreak.isShowing()) {
                mNetWorkBreak.show();
            }
        } else if (mNetWorkBreak != null && mNetWorkBreak.isShowing()) {
            // A successful reconnect while the dialog is up calls its downTimerFinish.
            mNetWorkBreak.downTimerFinish();
        }
    }

    @Override
    public void enterRoom(boolean success) {
        if (success) {
            // Success refreshes counts and the online list through msgUserBack; failure is handled
            // like being kicked.
            msgUserBack(null);
        } else {
            T.showShort(this, getString(R.string.room_kicked));
            finish();
        }
    }

    @Override
    public void msgBeClosed(MsgBeanBeClosed bean) {
        // Playback stops and the closed banner shows the reason, passed through
        // MsgAdapter.parseNull.
        mVPlayer.stop();
        tv_room_closed.setText(getString(R.string.room_closed, MsgAdapter.parseNull(bean.description)));
        tv_room_closed.setVisibility(View.VISIBLE);
        if (mAnchorCtrl != null) {
            mAnchorCtrl.stop();
            // For the anchor, the banner text is replaced by the end-of-live text built from the
            // current counts line.
            tv_room_closed.setText(getString(R.string.live_end, tv_room_counts.getText()));
        }
    }

    @Override
    public void msgDanmu(List<MsgBeanChat> danmu, int sessionId) {
        // Danmu both fly across the screen and enter the chat list.
        mDanMu.showDanmu(danmu);
        addMsgs(danmu);
    }

    @Override
    public void msgPublic(List<MsgBeanChat> message, int sessionId) {
        addMsgs(message);
    }

    @Override
    public void msgPrivate(List<MsgBeanChat> message) {
        addMsgs(message);
        if (mAnchorCtrl != null) {
            // Only the first message of the batch goes to the anchor control.
            mAnchorCtrl.privateLetter(message.get(0));
        }
    }

    @Override
    public void msgSendSuccess(MsgBeanChat chatBean) {
        addMsgs(Collections.singletonList(chatBean));
    }

    @Override
    public void msgFoucs(MsgBeanChat chat) {
        addMsgs(Collections.singletonList(chat));
    }

    @Override
    public void msgGuestCome(List<MsgBeanGuestCome> guest, int sessionId) {
        addMsgs(guest);
    }

    @Override
    public void msgUserBack(GeneralBean bean) {
        // Joins and leaves are handled alike: the bean is ignored, and the counts and the online
        // list refresh.
        refreshCounts();
        mOnLineListCtrl.setOnlineCountChange();
    }

    @Override
    public void msgUserLeave(GeneralBean bean) {
        msgUserBack(bean);
    }

    @Override
    public void msgZan(int sessionId) {
        refreshCounts();
    }

    @Override
    public void msgShutUp(MsgBeanShutUp shutup) {
        // Only a mute aimed at the signed-in user is acted on.
        if (String.valueOf(shutup.userId).equals(myId())) {
            // an ended mute is dropped first, as only the first record of a room is kept
            LiveStatuManager.getInstance().distanceHasAuthShutUpRoom(roomId);
            // Saved through the same manager that sendMsg asks for remaining mute minutes.
            LiveStatuManager.getInstance().saveShutUpRoom(outBean(shutup.durationSecond));
            // The notice shows whole minutes, e.g. 90 seconds shows 1.
            addNotice(getString(R.string.room_shut_up, shutup.durationSecond / 60));
        }
    }

    @Override
    public void msgKickOut(GeneralBean bean) {
        if (String.valueOf(bean.userId).equals(myId())) {
            // Saved through the same manager whose enter check onCreate runs before building the
            // room.
            LiveStatuManager.getInstance().saveOutRoom(outBean(0));
            T.showShort(this, getString(R.string.room_kicked));
            finish();
        } else {
            // A kick of another user only appears as a notice with their nickname.
            addNotice(getString(R.string.room_kick_notice, bean.nickname));
        }
    }

    @Override
    public void msgStutUpAll(MsgBeanChat chat, boolean isStutUp) {
        // isStutUp picks the room-wide talk-off or talk-on notice.
        addNotice(getString(isStutUp ? R.string.room_talk_off : R.string.room_talk_on));
    }

    // ---- messages that other room parts (gifts and purchases, the anchor's side) take up ----

    @Override
    public void adminChange(int adminType) {
    }

    @Override
    public void msgBeClosedWatchCount(long totalTime) {
    }

    @Override
    public void msgMicList(List<UserInfo> users) {
    }

    @Override
    public void msgMicInvite(MsgBeanMic invite) {
    }

    @Override
    public void msgMicAccept(MsgBeanMic accept) {
    }

    @Override
    public void msgMicRefuse(MsgBeanMic refuse) {
    }

    @Override
    public void msgMicFail(MsgBeanMic fail) {
    }

    @Override
    public void msgMicChange(List<MsgBeanMic> mic) {
    }


    @Override
    public void msgUpgrade(List<MsgBeanUpgrade> objs) {
    }

    @Override
    public void msgDanmuFail(boolean isMe) {
    }

    @Override
    public void msgDeleteStutUpAndKickOut(MsgBeanChat chat, long id) {
    }



    @Override
    public void msgPushGift(GiftBean giftBean) {
    }


    @Override
    public void msgMicStatus(boolean isUp) {
    }

    @Override
    public void refreshEarnings() {
    }

    // ---- gifts and purchases (RoomGiftCtrl) ----

    @Override
    public void msgGift(List<MsgBeanGift> gift, int sessionId) {
        // Each gift becomes a chat row through the gift control and is appended on its own, so
        // read mode counts one per gift.
        for (MsgBeanGift g : gift) {
            addMsgs(Collections.singletonList(mGiftCtrl.msgGift(g)));
        }
    }

    @Override
    public void openEvelope(RedEvelopeBean bean, boolean success) {
        // The msgType picks the adapter's red-envelope row for this bean.
        bean.msgType = MsgAdapter.TYPE_SEND_RED_ENVELOPE;
        addMsgs(Collections.singletonList(bean));
    }

    @Override
    public void redEvelopeSnag(RedEvelopeSnagBean bean) {
        // Same for a grabbed envelope, using the knock row type.
        bean.msgType = MsgAdapter.TYPE_KNOCK_RED_ENVELOPE;
        addMsgs(Collections.singletonList(bean));
    }

    @Override
    public void msgPushFilm(FilmBean filmBean) {
        // Only opens the gift control's ticket panel; the invest push below likewise only opens
        // its panel.
        mGiftCtrl.showTickets();
    }

    @Override
    public void msgPushInvest(InvestBean investBean) {
        mGiftCtrl.showInvest();
    }
}
