/*
 * RecyclerView adapter for the avatar row of room visitors. setData replaces the whole list, and
 * addDataToBehind appends a further batch to its end. Each bind loads the visitor photo through
 * Universal Image Loader and forwards a tap on the avatar to the listener with that visitor's
 * bean. Both data methods refresh the entire list.
 */
package com.telnozo.starfactory.v1.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.v1.activity.room.overlay.OnLineListCtrl;
import com.telnozo.starfactory.v1.bean.VisitorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间观众头像列表
 */
public class RoomVisitorAdapter extends RecyclerView.Adapter<RoomVisitorAdapter.Holder> {

    private Context mContext;
    private OnLineListCtrl.OnVisitorClickListener mListener;
    private List<VisitorModel.VisitorResult.VisitorBean> mData = new ArrayList<>();

    public RoomVisitorAdapter(Context context, OnLineListCtrl.OnVisitorClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setData(List<VisitorModel.VisitorResult.VisitorBean> list) {
        // A shallow copy, so later changes to the caller's list do not reach the adapter; a null
        // list throws NullPointerException.
        mData = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void addDataToBehind(List<VisitorModel.VisitorResult.VisitorBean> list) {
        // Appends without checking for duplicates, so a visitor present in both batches is shown
        // twice.
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_room_visitor, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final VisitorModel.VisitorResult.VisitorBean bean = mData.get(position);
        ImageLoader.getInstance().displayImage(bean.photo, holder.iv_visitor_head, Options.getGiftHeadOptions());
        // The listener is replaced on every bind, and it captures the bean for this position, so a
        // recycled holder reports its current visitor.
        holder.iv_visitor_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor accepts any listener, and a null one throws NullPointerException
                // here on tap.
                mListener.onClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the avatar view so it is looked up only once, when the holder is created.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView iv_visitor_head;

        Holder(View v) {
            super(v);
            iv_visitor_head = (ImageView) v.findViewById(R.id.iv_visitor_head);
        }
    }
}
