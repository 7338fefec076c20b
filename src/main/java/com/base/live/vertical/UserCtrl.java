/*
 * User card popup in the live room. show records the user's RoomBean, fills the views from it and
 * then fetches room detail, refilling only if the card still holds that bean. Reply and letter go
 * to their listeners, while mute and kick send "shutup" or "kickout" through RoomMsgHandler for
 * the current room. Follow toggles state through a network call and, for the current room's id,
 * sends a "focus" message. The portrait flag picks a bottom slide at full width and wrap height,
 * or a right slide at half the screen width and full height.
 */
package com.base.live.vertical;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.live.MsgAdapter;
import com.base.live.MsgInputListener;
import com.base.live.data.GeneralBean;
import com.base.live.data.MsgBeanChat;
import com.base.live.data.MsgBeanShutUp;
import com.base.live.data.RoomBean;
import com.base.live.data.RoomMsgHandler;
import com.base.player.base.PlayerCtrlPopWnd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.listener.UserCtrlFromPrivaterLetter;
import com.telnozo.starfactory.logic.ModelUtils;
import com.telnozo.starfactory.show.model.ShowDetailModelBCS;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.v1.activity.room.logic.RoomDataUtils;

/**
 * 直播间用户卡片（竖屏从底部弹出）：头像、昵称、粉丝、关注、回复、私信；主播还可禁言、踢出
 */
public class UserCtrl extends PlayerCtrlPopWnd implements View.OnClickListener {

    /**
     * 300 seconds, sent as durationSecond.
     */
    private static final int SHUT_UP_SECONDS = 5 * 60;
    private Activity mActivity;
    private RoomMsgHandler mRoomMsgHandler;
    private MsgInputListener mMsgInputListener;
    private boolean mIsAnchor;
    private UserCtrlFromPrivaterLetter mPrivaterLetter;
    /**
     * The card's bean; the detail callback compares it by identity to drop stale responses.
     */
    private RoomBean mBean;
    private ImageView iv_user_head;
    private TextView tv_user_name;
    private TextView tv_user_fans;
    private Button btn_user_focus;
    private View ll_user_actions;
    private View ll_user_manage;

    public UserCtrl(Activity activity, View showParent, RoomMsgHandler msgHandler, MsgInputListener msgInputListener,
                    boolean isAnchor, UserCtrlFromPrivaterLetter privaterLetter, boolean portrait) {
        // Example: in landscape on a screen 1080 px wide, the card is 540 px wide and fills the
        // height.
        super(showParent, R.layout.layout_user_ctrl,
                portrait ? R.style.baseplayer_anim_bottom : R.style.baseplayer_anim_right,
                portrait ? Gravity.BOTTOM : Gravity.RIGHT,
                portrait ? ViewGroup.LayoutParams.MATCH_PARENT : showParent.getResources().getDisplayMetrics().widthPixels / 2,
                portrait ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
        mActivity = activity;
        mRoomMsgHandler = msgHandler;
        mMsgInputListener = msgInputListener;
        mIsAnchor = isAnchor;
        mPrivaterLetter = privaterLetter;
        // A transparent background, together with outside-touchable and focusable, lets a touch
        // outside the card or the back key dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        View v = getContentView();
        iv_user_head = (ImageView) v.findViewById(R.id.iv_user_head);
        tv_user_name = (TextView) v.findViewById(R.id.tv_user_name);
        tv_user_fans = (TextView) v.findViewById(R.id.tv_user_fans);
        ll_user_actions = v.findViewById(R.id.ll_user_actions);
        ll_user_manage = v.findViewById(R.id.ll_user_manage);
        btn_user_focus = (Button) v.findViewById(R.id.btn_user_focus);
        btn_user_focus.setOnClickListener(this);
        v.findViewById(R.id.btn_user_reply).setOnClickListener(this);
        v.findViewById(R.id.btn_user_letter).setOnClickListener(this);
        v.findViewById(R.id.btn_user_shutup).setOnClickListener(this);
        v.findViewById(R.id.btn_user_kick).setOnClickListener(this);
    }

    public void show(final RoomBean bean) {
        mBean = bean;
        // The logged-in user's own card hides the action row, and the manage row shows only for an
        // anchor viewing someone else.
        boolean me = bean.id == mRoomMsgHandler.getUserIdLogin();
        ll_user_actions.setVisibility(me ? View.GONE : View.VISIBLE);
        ll_user_manage.setVisibility(mIsAnchor && !me ? View.VISIBLE : View.GONE);
        // Fill happens before showing, so the previous user's data is never visible.
        fill();
        show();
        RoomDataUtils.getRoomDetail(String.valueOf(bean.id), new VolleyRequest.IVolleyResListener<ShowDetailModelBCS>() {
            @Override
            public void onSuccess(ShowDetailModelBCS o) {
                // A response that arrives after the card was reopened for another user is ignored.
                if (o.result != null && mBean == bean) {
                    ModelUtils.updateRoomBean(bean, o.result);
                    fill();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    private void fill() {
        ImageLoader.getInstance().displayImage(mBean.head, iv_user_head, Options.getGiftHeadOptions());
        tv_user_name.setText(mBean.anchorName);
        tv_user_fans.setText(mActivity.getString(R.string.st_hmm_text58, String.valueOf(mBean.fansCount)));
        btn_user_focus.setText(mBean.focused ? R.string.st_hmm_text4070 : R.string.st_hmm_text4395);
    }

    @Override
    public void onClick(View v) {
        // The room is read at click time. Without a room, mute and kick send nothing but still
        // close the card.
        RoomBean room = mRoomMsgHandler.getRoomBean();
        int id = v.getId();
        if (id == R.id.btn_user_focus) {
            focus();
            // Returns early, so the card stays open and fill can update the button label.
            return;
        } else if (id == R.id.btn_user_reply) {
            mMsgInputListener.reply(mBean.anchorName);
        } else if (id == R.id.btn_user_letter) {
            mPrivaterLetter.showPrivateLetter(mBean);
        } else if (id == R.id.btn_user_shutup && room != null) {
            MsgBeanShutUp shutUp = new MsgBeanShutUp();
            shutUp.userId = mBean.id;
            shutUp.roomId = room.id;
            shutUp.durationSecond = SHUT_UP_SECONDS;
            mRoomMsgHandler.send("shutup", shutUp);
        } else if (id == R.id.btn_user_kick && room != null) {
            GeneralBean kick = new GeneralBean();
            kick.userId = mBean.id;
            kick.roomId = room.id;
            mRoomMsgHandler.send("kickout", kick);
        }
        // Every other button closes the card.
        dismiss();
    }

    /**
     * 关注或取消关注；关注的是本直播间的主播时，直播间里发一条关注消息
     */
    private void focus() {
        // Snapshot, so the callback updates the bean it started with even if the card is reopened.
        // cancel is true when the user is already followed, so the request unfollows.
        final RoomBean bean = mBean;
        final boolean cancel = bean.focused;
        UserUtilVolley.focus(mActivity, cancel, String.valueOf(bean.id), new Runnable() {
            @Override
            public void run() {
                bean.focused = !cancel;
                // Example: 10 fans become 11 on follow and 9 on unfollow.
                bean.fansCount += cancel ? -1 : 1;
                fill();
                RoomBean room = mRoomMsgHandler.getRoomBean();
                // The chat goes out only on follow, and only when the followed id equals the
                // current room's id.
                if (!cancel && room != null && room.id == bean.id) {
                    MsgBeanChat chat = new MsgBeanChat();
                    chat.msgType = MsgAdapter.ATTENTION_ANCHOR;
                    chat.content = mActivity.getString(R.string.room_focus_anchor);
                    mRoomMsgHandler.send("focus", chat);
                }
            }
        });
    }
}
