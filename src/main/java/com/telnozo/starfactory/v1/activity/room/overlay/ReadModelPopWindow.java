/*
 * Full-screen read-mode popup for room chat: it shows the given MsgAdapter in a MsgListView over a
 * translucent background. The close buttons and a left fling dismiss it and report the close to
 * the outer MsgTouchListener. While the user is scrolled back from the newest messages (isScroll),
 * msgRefreshCount adds up new messages into the unread label and setListSelection does not move
 * the list. Reaching the bottom or tapping the label clears this through refresh().
 */
package com.telnozo.starfactory.v1.activity.room.overlay;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.live.MsgAdapter;
import com.base.live.MsgListView;
import com.base.live.MsgTouchListener;
import com.base.player.base.PlayerCtrlPopWnd;
import com.telnozo.factory.shanxi.R;

/**
 * 阅读模式
 */
public class ReadModelPopWindow extends PlayerCtrlPopWnd {
    protected MsgListView mVLstChat = null;
    private TextView tv_room_unread;
    private boolean isScroll;
    private int msgCount;
    private int visibleItemCount;
    private Context context;
    protected MsgTouchListener msgTouchListener;
    private MsgAdapter mAdapterChat;

    public ReadModelPopWindow(Context context, View showParent, MsgTouchListener msgListener) {
        // Width and height are the screen's pixel size, taken from the parent view's display
        // metrics, anchored bottom-centre.
        super(showParent, R.layout.layout_live_message_read_mode,R.style.baseplayer_anim_left, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, showParent.getResources().getDisplayMetrics().widthPixels, showParent.getResources().getDisplayMetrics().heightPixels);
        // Semi-transparent black backdrop, with alpha 0x66 in ARGB.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setOutsideTouchable(true);
        setTouchable(true);
        View view = getContentView();
        this.context = context;
        this.msgTouchListener = msgListener;
        init(view);
        setFocusable(true);
        // Runs on every dismissal, whatever triggered it, so the outer listener always learns that
        // read mode ended.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //阅读模式关闭之后的操作
                if(msgTouchListener != null){
                    msgTouchListener.leftFling();
                }
            }
        });
    }

    protected void init(View view) {
        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()) {
                    if (msgTouchListener != null) {
                        msgTouchListener.leftFling();
                    }
                    dismiss();
                }
            }
        });

        tv_room_unread = (TextView) view.findViewById(R.id.tv_room_unread);
        tv_room_unread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgRead();
            }
        });
        mVLstChat = (MsgListView) view.findViewById(R.id.listview_chat);
        // Plain touches are ignored; a left fling on the list closes read mode like the close
        // buttons do.
        mVLstChat.setMsgTouchListener(new MsgTouchListener() {
            @Override
            public void touch() {

            }

            @Override
            public void leftFling() {
                if(isShowing()) {
                    if (msgTouchListener != null) {
                        msgTouchListener.leftFling();
                    }
                    dismiss();
                }
            }
        });

        mVLstChat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // At rest, the user counts as scrolled back when last visible + visible count <
                // total. Example: total 100, last visible 80, 10 visible gives 90 < 100, so
                // scrolled; last visible 92 gives 102, so refresh.
                if (scrollState == SCROLL_STATE_IDLE) {
                    int lastvisibleposition = view.getLastVisiblePosition();
                    if (lastvisibleposition + visibleItemCount < view.getCount()) {
                        isScroll = true;
                    } else {
                        refresh();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Caches the visible count from scrolling for the idle check above.
                ReadModelPopWindow.this.visibleItemCount = visibleItemCount;
            }
        });

        ImageButton ib_close = (ImageButton) view.findViewById(R.id.ib_close);
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()) {
                    if (msgTouchListener != null) {
                        msgTouchListener.leftFling();
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * Does nothing for a null or empty adapter. The first adapter given is kept, and later calls
     * only refresh it before jumping to the newest message.
     */
    public synchronized void show(MsgAdapter adapter) {
        if(adapter != null && adapter.getCount() > 0) {
            super.show();

            if (mAdapterChat == null) {
                mAdapterChat = adapter;
                mVLstChat.setAdapter(mAdapterChat);
            }
            mAdapterChat.notifyDataSetChanged();
            mVLstChat.setSelection(mAdapterChat.getCount() - 1);
        }
    }

    /**
     * 点击未读消息
     */
    public void msgRead() {
        // Clears the unread state, then rebinds the adapter and jumps to the last message.
        refresh();
        if(mAdapterChat != null) {
            mVLstChat.setAdapter(mAdapterChat);
            mVLstChat.setSelection(mAdapterChat.getCount() - 1);
        }
    }

    /**
     * Counts only while scrolled back; for example, calls with 3 and then 2 show 5 in the label.
     */
    public void msgRefreshCount(int count) {
        if (isScroll) {
            msgCount += count;
            if (tv_room_unread != null) {
                tv_room_unread.setText(context.getString(R.string.st_hmm_text4353, String.valueOf(msgCount)));
                tv_room_unread.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Follows new messages only when the user has not scrolled back; a selection of 0 or less is
     * ignored.
     */
    public void setListSelection(int selection) {
        if (!isScroll) {
            if (selection > 0) {
                mVLstChat.setSelection(selection);
            }
        }
    }

    /**
     * Resets the scrolled-back flag and the unread count and hides the label; this relies on init
     * having found tv_room_unread.
     */
    public void refresh() {
        isScroll = false;
        msgCount = 0;
        tv_room_unread.setVisibility(View.GONE);
    }
}
