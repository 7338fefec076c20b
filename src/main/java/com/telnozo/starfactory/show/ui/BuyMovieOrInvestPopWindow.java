/*
 * Confirmation popup for buying with account balance. The caller builds it with either a RoomBean
 * for a ticket or an InvestModel for an investment, then calls showAtLocation with the chosen
 * option and mode. Confirming checks the user and sends the ticket or investment request, and this
 * class also handles the response. A non-200 code shows the server's message; success shows a
 * toast, dismisses the popup and, for mode 1, posts a refresh event. Cancel only dismisses.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.live.data.RoomBean;
import com.base.player.base.PlayerCtrlPopWnd;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.model.BuyTicketModel;
import com.telnozo.starfactory.show.model.InvestModel;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.BaseResultEntry;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.utils.T;

import de.greenrobot.event.EventBus;

/**
 * 确认用余额购买电影票(mode 0)或注资(mode 1)；注资成功后刷新注资弹窗
 */
public class BuyMovieOrInvestPopWindow extends PlayerCtrlPopWnd implements View.OnClickListener,
        VolleyRequest.IVolleyResListener<BaseResultEntry> {

    private Context mContext;
    private RoomBean roomBean;
    private InvestModel investModel;
    private BuyTicketModel.Bean bean;
    private int mode;
    private TextView tv_buy_info;

    /**
     * Only roomBean is set, so this instance is meant for mode 0; mode 1 reads investModel, which
     * stays null here.
     */
    public BuyMovieOrInvestPopWindow(Context mContext, View showParent, RoomBean roomBean) {
        this(mContext, showParent);
        this.roomBean = roomBean;
    }

    /**
     * Sets only investModel, which mode 1 needs for the ac_name label and for the ac_id sent in
     * the request.
     */
    public BuyMovieOrInvestPopWindow(Context mContext, View showParent, InvestModel investModel) {
        this(mContext, showParent);
        this.investModel = investModel;
    }

    /**
     * Shared setup: a centered popup whose width comes from a dimension and whose height wraps its
     * content. The confirm and cancel buttons are routed to onClick.
     */
    private BuyMovieOrInvestPopWindow(Context mContext, View showParent) {
        super(showParent, R.layout.layout_pop_buy, R.style.baseplayer_anim_center, Gravity.CENTER,
                showParent.getResources().getDimensionPixelSize(R.dimen.d_show_pop_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext = mContext;
        // A PopupWindow needs a background drawable for outside touches to dismiss it;
        // ColorDrawable(0) is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View v = getContentView();
        tv_buy_info = (TextView) v.findViewById(R.id.tv_buy_info);
        v.findViewById(R.id.btn_buy_ok).setOnClickListener(this);
        v.findViewById(R.id.btn_buy_cancel).setOnClickListener(this);
    }

    /**
     * Stores bean and mode for the later onClick, then fills in the text. mode must be 0 or 1,
     * because it indexes buy_units and chooses between the ticket label and the investment name.
     */
    public void showAtLocation(View parent, BuyTicketModel.Bean bean, int mode) {
        this.bean = bean;
        this.mode = mode;
        tv_buy_info.setText(mContext.getString(R.string.buy_confirm, bean.count,
                mContext.getResources().getStringArray(R.array.buy_units)[mode],
                mode == 0 ? mContext.getString(R.string.buy_ticket) : investModel.data.ac_name, bean.price));
        // This calls the inherited four-argument overload, not this method again.
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_buy_cancel) {
            dismiss();
        } else if (UserManager.getInstance().validUserInfo(mContext)) {
            UserInfo me = UserManager.getInstance().getUserInfo();
            if (mode == 0) {
                UserUtilVolley.requestBuyTicket(String.valueOf(bean.count), me.id, me.nickname, String.valueOf(roomBean.id),
                        roomBean.url, mContext, this);
            } else {
                UserUtilVolley.requestBuyZhuzi(investModel.data.ac_id, String.valueOf(bean.count), me.id, me.nickname, mContext, this);
            }
        }
    }

    @Override
    public void onSuccess(BaseResultEntry result) {
        // A code other than 200 leaves the popup open, showing only the server's message.
        if (result.code != 200) {
            T.showShort(mContext, result.message);
            return;
        }
        T.showShort(mContext, mContext.getString(R.string.buy_success));
        dismiss();
        // Ticket purchases post no event; only mode 1 broadcasts the refresh.
        if (mode == 1) {
            EventBus.getDefault().post(new EventAction(null, "e_message_refresh_zhuzi"));
        }
    }

    @Override
    public void onError() {
        // A network failure only shows a toast; the popup stays open so the user can try again.
        T.showShort(mContext, mContext.getString(R.string.st_network_error));
    }
}
