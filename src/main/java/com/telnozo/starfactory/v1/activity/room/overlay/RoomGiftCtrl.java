/*
 * Runs the gift and purchase controls of a live room: a grid panel for choosing and sending gifts,
 * two gift-bar animations plus one full-screen animation for received gifts, and entry points for
 * red packets, movie tickets, investing, sharing and screenshots. The constructor routes every
 * button to onClick, which dispatches by view id. Outgoing gifts leave as "gift" messages through
 * RoomMsgHandler. Incoming gifts enter through msgGift and are queued in the shared
 * GiftController. showGifts then pulls from that queue each time a gift arrives or any animation
 * finishes. destroy stops the bar animations, calls clearGift on the shared controller and
 * dismisses whichever popups were created.
 */
package com.telnozo.starfactory.v1.activity.room.overlay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.live.GiftAnim;
import com.base.live.MsgAdapter;
import com.base.live.data.MsgBeanGift;
import com.base.live.data.PushShowBean;
import com.base.live.data.RoomBean;
import com.base.live.data.RoomMsgHandler;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.show.model.GiftModel;
import com.telnozo.starfactory.show.ui.InvestPopwindow;
import com.telnozo.starfactory.show.ui.InvestPopwindowVertical;
import com.telnozo.starfactory.show.ui.MovieTicketPopWindow;
import com.telnozo.starfactory.umeng.ShareLogic;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.BaseResultSZ;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.v1.activity.room.OrientationType;
import com.telnozo.starfactory.v1.activity.room.logic.GiftController;
import com.telnozo.starfactory.v1.activity.room.model.RedEvelopeBean;
import com.telnozo.starfactory.v1.activity.room.model.RedEvelopeModel;
import com.telnozo.starfactory.v1.activity.room.overlay.vertical.ScreenShotPreviewCtrl;
import com.telnozo.starfactory.view.LongClickButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 直播间的礼物与购买：礼物面板（长按连送）、礼物条与满屏礼物动画、红包、电影票、注资、分享、截图
 */
public class RoomGiftCtrl implements View.OnClickListener, GiftAnim.AnimFinishListener,
        FullScreenAnimMng.FullAnimFinishListener, LongClickButton.LongClickRepeatListener {

    /**
     * Repeat interval given to the send button for long-press sending; longInit sets it again once
     * a long press starts.
     */
    private static final long REPEAT_TIME = 300;
    private Activity mContext;
    private View mVRoot;
    private RoomBean roomBean;
    private OrientationType mOrientation;
    private boolean isAnchor;
    private View ll_gift_panel;
    private LongClickButton btn_gift_send;
    private MyBaseAdapter<GiftModel.Data> mAdapterGift;
    /**
     * Selected gift. It is set to the first entry when the list loads and replaced on each grid
     * tap. getMyView compares it by reference to pick the highlighted cell, and sendGift does
     * nothing while it is null.
     */
    private GiftModel.Data mGift;
    /**
     * The two gift bars, built from gift_anim1 and gift_anim2; showGifts serves them in this list
     * order.
     */
    private List<GiftAnim> mAnims = new ArrayList<>();
    private FullScreenAnimMng mFullAnim;
    private MovieTicketPopWindow mTicket;
    private InvestPopwindow mInvest;
    private InvestPopwindowVertical mInvestVertical;
    private ScreenShotPreviewCtrl mScreenShot;

    public RoomGiftCtrl(Activity activity, View root, RoomBean roomBean, OrientationType orientation, boolean isAnchor) {
        mContext = activity;
        mVRoot = root;
        this.roomBean = roomBean;
        mOrientation = orientation;
        this.isAnchor = isAnchor;
        ll_gift_panel = root.findViewById(R.id.ll_gift_panel);
        btn_gift_send = (LongClickButton) root.findViewById(R.id.btn_gift_send);
        btn_gift_send.setLongClickRepeatListener(this, REPEAT_TIME);
        // The send button is in this list as well, so a short tap sends one gift through onClick,
        // while a long press sends through longInit and repeatAction.
        for (int id : new int[]{R.id.btn_gift, R.id.btn_gift_close, R.id.btn_gift_send, R.id.btn_red_packet,
                R.id.btn_ticket, R.id.btn_invest, R.id.btn_share, R.id.btn_screen_shot}) {
            root.findViewById(id).setOnClickListener(this);
        }
        mAdapterGift = new MyBaseAdapter<GiftModel.Data>(activity) {
            @Override
            public View getMyView(int position, View convertView, ViewGroup parent) {
                // Recycled cells keep their inflated layout and only have their image, text and
                // background reset below.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_gift, parent, false);
                }
                GiftModel.Data gift = list.get(position);
                setImageURI((ImageView) convertView.findViewById(R.id.iv_gift), gift.image);
                setText((TextView) convertView.findViewById(R.id.tv_gift), mContext.getString(R.string.gift_item, gift.name, gift.price));
                // Resource 0 clears the background, so a recycled cell that was highlighted for an
                // earlier item does not stay highlighted.
                convertView.setBackgroundResource(gift == mGift ? R.color.gift_selected : 0);
                return convertView;
            }
        };
        GridView gv_gift = (GridView) root.findViewById(R.id.gv_gift);
        gv_gift.setAdapter(mAdapterGift);
        gv_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A full refresh is needed because the old selected cell must also be redrawn to
                // lose its highlight.
                mGift = (GiftModel.Data) mAdapterGift.getItem(position);
                mAdapterGift.notifyDataSetChanged();
            }
        });
        for (int id : new int[]{R.id.gift_anim1, R.id.gift_anim2}) {
            // Each bar reports back to animFinish on this object, so a bar that becomes free pulls
            // the next queued gift.
            mAnims.add(new GiftAnim(root.findViewById(id), this, System.currentTimeMillis()));
        }
        // The full-screen manager reports back through onFinish, which also reruns showGifts.
        mFullAnim = new FullScreenAnimMng(root.findViewById(R.id.fl_full_anim), this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_gift) {
            showGiftPanel();
        } else if (id == R.id.btn_gift_close) {
            ll_gift_panel.setVisibility(View.GONE);
        } else if (id == R.id.btn_gift_send) {
            sendGift();
        } else if (id == R.id.btn_red_packet) {
            sendRedPacket();
        } else if (id == R.id.btn_ticket) {
            showTickets();
        } else if (id == R.id.btn_invest) {
            showInvest();
        } else if (id == R.id.btn_share) {
            // The share title includes the anchor name; the other share value comes from the live
            // entry of the stored init parameters.
            new ShareLogic(mContext, mContext.getString(R.string.share_title, roomBean.anchorName),
                    InitParam.getInstance().loadInitParamsValue(InitParam.PARAM_INIT_KEY_LIVE)).show();
        } else if (id == R.id.btn_screen_shot) {
            // The screenshot popup is built on the first tap and reused. Its player map has one
            // entry, keyed by the room id, holding the video_player view, and its bitmap size is
            // the root view's width and height read at that first tap.
            if (mScreenShot == null) {
                View player = mVRoot.findViewById(R.id.video_player);
                mScreenShot = new ScreenShotPreviewCtrl(mContext, mVRoot, isAnchor, String.valueOf(roomBean.id),
                        Collections.singletonMap(String.valueOf(roomBean.id), (VideoPlayerLiveRoom) player), mVRoot.getWidth(), mVRoot.getHeight());
            }
            mScreenShot.screenShot();
        }
    }

    /**
     * 礼物面板：启动时保存的礼物列表，默认选第一个
     */
    private void showGiftPanel() {
        // The list loads only while the adapter is empty. If the stored list fails to parse or has
        // no entries, the panel opens empty and the load is tried again on the next open.
        if (mAdapterGift.isEmpty()) {
            GiftModel model = AppUtil.parse(InitParam.getInstance().loadGiftListString(), GiftModel.class);
            if (model != null && model.data != null && !model.data.isEmpty()) {
                mGift = model.data.get(0);
                mAdapterGift.addBottom(model.data, true);
            }
        }
        ll_gift_panel.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing is sent without a selected gift or when validUserInfo rejects the user. The message
     * carries only the gift id.
     */
    private void sendGift() {
        if (mGift != null && UserManager.getInstance().validUserInfo(mContext)) {
            MsgBeanGift bean = new MsgBeanGift();
            bean.giftId = mGift.id;
            RoomMsgHandler.getInstance().send("gift", bean);
        }
    }

    /**
     * First step of a long press: sends one gift, then resets the repeat interval. Each later
     * repeat goes through repeatAction, which sends one more gift.
     */
    @Override
    public void longInit() {
        sendGift();
        btn_gift_send.setIntervalTime(REPEAT_TIME);
    }

    @Override
    public void repeatAction() {
        sendGift();
    }

    /**
     * 收到的礼物进礼物队列（同一人同一礼物合并连击），返回聊天里的礼物行
     */
    public PushShowBean msgGift(MsgBeanGift gift) {
        // Copies the received gift into a chat row; the "x" prefix is stored alongside the
        // received count.
        PushShowBean bean = new PushShowBean();
        bean.msgType = MsgAdapter.TYPE_MSG_GIFT;
        bean.userId = (int) gift.userId;
        bean.userName = gift.nickname;
        bean.head = gift.head;
        bean.msg = mContext.getString(R.string.gift_send_msg, gift.giftName);
        bean.prefix = "x";
        bean.count = gift.count;
        bean.icon = gift.giftImage;
        bean.giftId = gift.giftId;
        bean.giftName = gift.giftName;
        bean.animType = gift.animType;
        // Queued before showGifts runs, so this gift can be picked up in the same pass. The same
        // bean is returned for the caller's chat list.
        GiftController.getInstance().addGiftItem(bean);
        showGifts();
        return bean;
    }

    /**
     * 满屏礼物一次一个；正在显示的礼物条先给连击加数，空着的礼物条再显示下一个礼物
     */
    private void showGifts() {
        GiftController gifts = GiftController.getInstance();
        // A new full-screen gift is requested only while none is showing, so only one plays at a
        // time.
        if (!mFullAnim.isShowing()) {
            mFullAnim.showFullAnim(gifts.getFullScreenGift());
        }
        // Every bar that is already showing is handled before the second loop lets any idle bar
        // take a new gift.
        for (GiftAnim anim : mAnims) {
            if (anim.getShowBean() != null) {
                anim.validateAnim(gifts.getNeedShowGift(anim.getShowBean()));
            }
        }
        for (GiftAnim anim : mAnims) {
            if (anim.getShowBean() == null) {
                anim.show(gifts.getNeedShowGiftNomal());
            }
        }
    }

    /**
     * A bar finishing is one of the three triggers that drain the queue, together with onFinish
     * and msgGift.
     */
    @Override
    public void animFinish(GiftAnim anim) {
        showGifts();
    }

    @Override
    public void onFinish() {
        showGifts();
    }

    /**
     * 发红包：个数和总额（随机分），房间里的人都会看到这一行
     */
    private void sendRedPacket() {
        // Invalid user: the dialog is never shown.
        if (!UserManager.getInstance().validUserInfo(mContext)) {
            return;
        }
        // Inflated without a parent because the view is handed to the dialog through setView.
        final View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_red_packet, null);
        new AlertDialog.Builder(mContext).setTitle(R.string.red_packet_title).setView(v)
                .setNegativeButton(R.string.st_cancel, null)
                .setPositiveButton(R.string.red_packet_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // User info is read when send is pressed. Long.parseLong throws
                        // NumberFormatException if the id is not numeric, and number can throw the
                        // same for the two fields.
                        UserInfo me = UserManager.getInstance().getUserInfo();
                        UserUtilVolley.redpacketSend(roomBean.id, me.nickname, 1, mContext.getString(R.string.red_packet_desc),
                                Long.parseLong(me.id), number(v, R.id.et_red_copies), number(v, R.id.et_red_total), mContext,
                                new VolleyRequest.IVolleyResListener<BaseResultSZ>() {
                                    @Override
                                    public void onSuccess(BaseResultSZ result) {
                                        // Only a nonzero retcode gives feedback, showing the
                                        // server's retmsg; success shows nothing.
                                        if (result.retcode != 0) {
                                            T.showShort(mContext, result.retmsg);
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        T.showShort(mContext, mContext.getString(R.string.st_network_error));
                                    }
                                });
                    }
                }).show();
    }

    /**
     * Reads an integer field of the dialog: an empty field gives 0 and "20" gives 20. Non-digit
     * text, or a value outside the int range, makes parseInt throw NumberFormatException.
     */
    private static int number(View v, int id) {
        String s = ((EditText) v.findViewById(id)).getText().toString();
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    /**
     * Grabs the red packet named by bean.envid for the current user and shows the outcome as a
     * short toast.
     */
    public void grabRedPacket(RedEvelopeBean bean) {
        if (!UserManager.getInstance().validUserInfo(mContext)) {
            return;
        }
        UserInfo me = UserManager.getInstance().getUserInfo();
        UserUtilVolley.redpacketGrab(bean.envid, Long.parseLong(me.id), me.nickname, mContext,
                new VolleyRequest.IVolleyResListener<RedEvelopeModel>() {
                    @Override
                    public void onSuccess(RedEvelopeModel model) {
                        // With no result the server's retmsg is shown. Otherwise result.type
                        // indexes the red_packet_grab string array: type 1 picks its second
                        // format, which is filled with value and unit. A type outside the array
                        // throws ArrayIndexOutOfBoundsException.
                        T.showShort(mContext, model.result == null ? model.retmsg : String.format(
                                mContext.getResources().getStringArray(R.array.red_packet_grab)[model.result.type],
                                model.result.value, model.result.unit));
                    }

                    @Override
                    public void onError() {
                        T.showShort(mContext, mContext.getString(R.string.st_network_error));
                    }
                });
    }

    /**
     * The ticket popup is created once and reused; each call shows it first and then reloads its
     * data.
     */
    public void showTickets() {
        if (mTicket == null) {
            mTicket = new MovieTicketPopWindow(mVRoot, mContext, roomBean);
        }
        mTicket.show();
        mTicket.refreshData();
    }

    public void showInvest() {
        if (!UserManager.getInstance().validUserInfo(mContext)) {
            return;
        }
        // The invest popup depends on orientation: landscape uses InvestPopwindow, and anything
        // else uses the vertical one. Each is created once, then shown and reloaded with the
        // room's acId.
        if (mOrientation == OrientationType.LANDSCAPE) {
            if (mInvest == null) {
                mInvest = new InvestPopwindow(mVRoot, mContext);
            }
            mInvest.show();
            mInvest.refreshData(roomBean.acId);
        } else {
            if (mInvestVertical == null) {
                mInvestVertical = new InvestPopwindowVertical(mVRoot, mContext);
            }
            mInvestVertical.show();
            mInvestVertical.refreshData(roomBean.acId);
        }
    }

    public void destroy() {
        for (GiftAnim anim : mAnims) {
            anim.ondestory();
        }
        GiftController.getInstance().clearGift();
        // The popups are created only on first use, so entries that were never opened are null and
        // are skipped.
        for (PopupWindow pop : new PopupWindow[]{mTicket, mInvest, mInvestVertical, mScreenShot}) {
            if (pop != null) {
                pop.dismiss();
            }
        }
    }
}
