/*
 * Drives the horizontal strip of online visitors in a live room. It fills RoomVisitorAdapter from
 * paged RoomDataUtils requests of 20 and loads further pages when the list is scrolled. Tapping a
 * visitor opens a user card, either the portrait or the landscape UserCtrl, each created on first
 * use and then reused. mGettingOnlineList keeps requests from overlapping, and each response sets
 * canLoadMore and pageindex. setOnlineCountChange restarts from the first page and replaces the
 * shown data.
 */
package com.telnozo.starfactory.v1.activity.room.overlay;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.base.live.MsgInputListener;
import com.base.live.data.RoomBean;
import com.base.live.data.RoomMsgHandler;
import com.base.live.vertical.UserCtrl;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.listener.UserCtrlFromPrivaterLetter;
import com.telnozo.starfactory.logic.ModelUtils;
import com.telnozo.starfactory.utils.PreferenceHelper;
import com.telnozo.starfactory.utils.RecyclerViewUtils;
import com.telnozo.starfactory.v1.activity.room.OrientationType;
import com.telnozo.starfactory.v1.activity.room.logic.RoomDataUtils;
import com.telnozo.starfactory.v1.adapter.RoomVisitorAdapter;
import com.telnozo.starfactory.v1.bean.VisitorModel;

import java.util.ArrayList;
import java.util.List;

public class OnLineListCtrl {
    private RecyclerView mVGdOnLine = null;
    private RoomVisitorAdapter roomVisitorAdapter = null;

    private List<RoomBean> mData = new ArrayList<>();

    private RoomMsgHandler mRoomMsgHandler = null;
    private com.base.live.vertical.UserCtrl mUserCtrlVetical = null;
    private com.base.live.horizontal.UserCtrl mUserCtrlHorizontal = null;

    private MsgInputListener mMsgInputListener = null;

    private Activity mActivity = null;

    private boolean mIsAnchor = false;

    private View mVShowParent = null;

    /**
     * True while a request is in flight; both the refresh and the load-more paths check it before
     * starting another request.
     */
    private boolean mGettingOnlineList = false;
    private int pageindex = 0;
    private int pagesize = 20;
    /**
     * Starts false, so scrolling loads nothing until a full first page has arrived.
     */
    private boolean canLoadMore = false;
    private boolean isLoadMore = false;
    protected OrientationType currentOrientation = OrientationType.PORTRAIT;

    private UserCtrlFromPrivaterLetter userCtrlFromPrivaterLetter;

    public OnLineListCtrl(
            Activity context,
            View showParent,
            RecyclerView gridView,
            RoomMsgHandler msgHandler,
            MsgInputListener msgInputListener,
            boolean isAnchor,
            OrientationType orientation,
            UserCtrlFromPrivaterLetter userCtrlFromPrivaterLetter) {

        mActivity = context;
        currentOrientation = orientation;
        this.userCtrlFromPrivaterLetter = userCtrlFromPrivaterLetter;
        mIsAnchor = isAnchor;

        mVShowParent = showParent;

        mVGdOnLine = gridView;
        mRoomMsgHandler = msgHandler;
        mMsgInputListener = msgInputListener;

        // A tapped visitor is converted to a RoomBean, stored under preference key "1", and then
        // shown as a user card.
        roomVisitorAdapter = new RoomVisitorAdapter(context, new OnVisitorClickListener() {
            @Override
            public void onClick(VisitorModel.VisitorResult.VisitorBean bean) {
                RoomBean roomBean = ModelUtils.convertVisitorToRoomBean(bean);
                PreferenceHelper.getInstance().setObject("1", roomBean);

                showUser(roomBean);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.d_visitor_item_space));
        mVGdOnLine.addItemDecoration(spaceItemDecoration);
        mVGdOnLine.setLayoutManager(linearLayoutManager);
        mVGdOnLine.setAdapter(roomVisitorAdapter);

        // Load-more runs only when no request is running and the last page was full; isLoadMore
        // makes the response append instead of replace.
        RecyclerViewUtils.OnScrollListener(new RecyclerViewUtils.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!mGettingOnlineList && canLoadMore) {
                    isLoadMore = true;
                    loadVisitor();
                }
            }
        }, mVGdOnLine);
    }

    /**
     * The card type follows currentOrientation as given at construction; any other orientation
     * value shows nothing.
     */
    public void showUser(RoomBean bean) {
        switch (currentOrientation) {
            case PORTRAIT:

                if (mUserCtrlVetical == null) {
                    mUserCtrlVetical = new UserCtrl(
                            mActivity,
                            mVShowParent,
                            mRoomMsgHandler,
                            mMsgInputListener,
                            mIsAnchor,
                            userCtrlFromPrivaterLetter,
                            true);
                }
                mUserCtrlVetical.show(bean);
                break;
            case LANDSCAPE:
                if (mUserCtrlHorizontal == null) {
                    mUserCtrlHorizontal = new com.base.live.horizontal.UserCtrl(
                            mActivity,
                            mVShowParent,
                            mRoomMsgHandler,
                            mMsgInputListener,
                            mIsAnchor,
                            userCtrlFromPrivaterLetter);
                }

                mUserCtrlHorizontal.show(bean);
                break;
            default:
                break;
        }
    }

    /**
     * Resets to page 0 with size 20; a change that arrives while a request runs is dropped, not
     * queued.
     */
    private void checkOnlineCount() {
        if (!mGettingOnlineList) {
            pageindex = 0;
            pagesize = 20;
            loadVisitor();
        }
    }

    /**
     * Closes whichever user cards have been created; cards never opened stay null.
     */
    public void dismiss() {
        if (mUserCtrlVetical != null) {
            mUserCtrlVetical.dismiss();
        }
        if (mUserCtrlHorizontal != null) {
            mUserCtrlHorizontal.dismiss();
        }
    }

    public void setOnlineCountChange() {
        checkOnlineCount();
    }

    private void loadVisitor() {
        mGettingOnlineList = true;
        // The room id comes from the message handler's RoomBean, so a handler with a room is
        // needed before any load.
        RoomDataUtils.getRoomVisitorList(String.valueOf(mRoomMsgHandler.getRoomBean().id), pageindex, pagesize, new VolleyRequest.IVolleyResListener<VisitorModel>() {
            @Override
            public void onSuccess(VisitorModel o) {
                if (o.result != null) {
                    if (o.result.list != null && o.result.list.size() >= 0) {
                        // Exactly 20 items means more may follow: pageindex goes from 0 to 1 and
                        // canLoadMore is set; 13 items clears canLoadMore.
                        if (o.result.list.size() == 20) {
                            canLoadMore = true;
                            pageindex = pageindex + 1;
                        } else {
                            canLoadMore = false;
                        }

                        if (isLoadMore) {
                            roomVisitorAdapter.addDataToBehind(o.result.list);
                        } else {
                            roomVisitorAdapter.setData(o.result.list);
                        }
                    }
                }
                // The in-flight and append flags are cleared whatever the response held, so later
                // loads can run.
                mGettingOnlineList = false;
                isLoadMore = false;
            }

            @Override
            public void onError() {
                mGettingOnlineList = false;
                isLoadMore = false;
                // An error also stops load-more until a later full page sets it again.
                canLoadMore = false;
            }
        });
    }

    public interface OnVisitorClickListener {
        void onClick(VisitorModel.VisitorResult.VisitorBean bean);
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item except the first gets a left gap, so spacing appears only between items.
            if (parent.getChildPosition(view) != 0) {
                outRect.left = space;
            }

        }
    }


}
