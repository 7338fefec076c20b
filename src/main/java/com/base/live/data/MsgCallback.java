/*
 * Receiver for live-room message events: connection and room entry, admin changes, room closure,
 * co-hosting, gifts, upgrades, barrage and chat, follow, mute and kick, user join and leave,
 * likes, guest arrivals, pushed film, gift or investment cards, and red envelopes. Gift, barrage,
 * public chat and guest events arrive as lists together with the sessionId they came on; most
 * other events take a single bean or flag.
 */
package com.base.live.data;

import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.v1.activity.room.model.RedEvelopeBean;
import com.telnozo.starfactory.v1.activity.room.model.RedEvelopeSnagBean;

import java.util.List;

public interface MsgCallback {

    /**
     * Reports whether the connection succeeded and the session id it was given.
     */
    public void connect(boolean success, int sessionId);

    public void enterRoom(boolean success);
    
    public void adminChange(int adminType);

    public void msgBeClosed(MsgBeanBeClosed bean);

    public void msgBeClosedWatchCount(long totalTime);

    public void msgMicList(List<UserInfo> users);

    public void msgMicInvite(MsgBeanMic invite);

    public void msgMicAccept(MsgBeanMic accept);

    public void msgMicRefuse(MsgBeanMic refuse);

    public void msgMicFail(MsgBeanMic fail);

    public void msgMicChange(List<MsgBeanMic> mic);

    public void msgGift(List<MsgBeanGift> gift, int sessionId);

    public void msgUpgrade(List<MsgBeanUpgrade> objs);

    public void msgDanmu(List<MsgBeanChat> danmu, int sessionId);
    /**
     * isMe tells the receiver whether the failed barrage was the local user's own.
     */
    public void msgDanmuFail(boolean isMe);

    public void msgPublic(List<MsgBeanChat> message, int sessionId);

    public void msgPrivate(List<MsgBeanChat> message);

    public void msgFoucs(MsgBeanChat chat);

    /**
     * Receives the chat bean together with a separate id.
     */
    public void msgDeleteStutUpAndKickOut(MsgBeanChat chat, long id);

    public void msgStutUpAll(MsgBeanChat chat, boolean isStutUp);

    public void msgShutUp(MsgBeanShutUp shutup);

    public void msgKickOut(GeneralBean bean);

    /** 加入房间广播 */
    public void msgUserBack(GeneralBean bean);

    /** 离开房间广播 */
    public void msgUserLeave(GeneralBean bean);

    public void msgZan(int sessionId);

    public void msgGuestCome(List<MsgBeanGuestCome> guest, int sessionId);

    public void msgSendSuccess(MsgBeanChat chatBean);

    public void msgPushFilm(FilmBean filmBean);

    public void msgPushGift(GiftBean giftBean);

    public void msgPushInvest(InvestBean investBean);

	public void msgMicStatus(boolean isUp);

	public void refreshEarnings();

	/**
	 * success reports whether opening the red envelope worked.
	 */
	public void openEvelope(RedEvelopeBean bean, boolean success);

	public void redEvelopeSnag(RedEvelopeSnagBean bean);
}
