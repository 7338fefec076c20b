/*
 * Backs a list of photo slots. A model with a path shows its image, and the model with an empty
 * path acts as an "add photo" slot. The flag selects edit mode (1), which shows delete buttons and
 * lets addBottom append an add slot; other values are view-only. Taps on delete or on an add slot
 * report their position to ApplyAuthorPhotoListener. removeItem makes sure at least one empty slot
 * remains after a deletion.
 */
package com.telnozo.starfactory.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.user.model.ApplyAuthorPhotoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 待授权适配器
 */
public class ApplyAuthorPhotoAdapter extends MyBaseAdapter<ApplyAuthorPhotoModel> {

    private ApplyAuthorPhotoListener applyAuthorPhotoListener;
    private Context context;
    /**
     * setFlag only stores the value. Delete-button visibility changes on the next redraw, and the
     * add slot is decided only inside addBottom.
     */
    private int flag;//1,添加／修改状态；2，查看状态

    public ApplyAuthorPhotoAdapter(Context context,int flag) {
        super(context);
        this.flag = flag;
        this.context = context;
    }
    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        // The holder is kept in the view's tag so recycled rows skip findViewById.
        PhotoHolder photoHolder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_user_apply_author_photo,null);
            photoHolder = new PhotoHolder(convertView);
            convertView.setTag(photoHolder);
        } else {
            photoHolder = (ApplyAuthorPhotoAdapter.PhotoHolder)convertView.getTag();
        }
        ApplyAuthorPhotoModel bean = list.get(position);
        if(!TextUtils.isEmpty(bean.path)){//已填写
            String path = bean.path;
            if(bean.local == 1){//本地图片
                path = "file://" + bean.path;
            }
            ImageLoader.getInstance().displayImage(path, photoHolder.iv_apply_photo1);
            if(flag == 1){
                photoHolder.iv_apply_delete.setVisibility(View.VISIBLE);
            }else{
                photoHolder.iv_apply_delete.setVisibility(View.GONE);
            }
            // A disabled view does not deliver clicks, so tapping a filled photo never fires
            // photoUpdate; only its delete button responds.
            photoHolder.iv_apply_photo1.setEnabled(false);
            photoHolder.iv_apply_photo1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {//可编辑
            // A null URI makes ImageLoader show the showImageForEmptyUri drawable, which is the
            // add icon from getImageOption.
            ImageLoader.getInstance().displayImage(null, photoHolder.iv_apply_photo1, getImageOption());
            photoHolder.iv_apply_delete.setVisibility(View.GONE);
            photoHolder.iv_apply_photo1.setEnabled(true);
            photoHolder.iv_apply_photo1.setScaleType(ImageView.ScaleType.CENTER);
        }
        // Listeners are set again on every bind because recycled views must capture the current
        // position.
        photoHolder.iv_apply_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(applyAuthorPhotoListener != null){
                    applyAuthorPhotoListener.photoDelete(position);
                }
            }
        });
        photoHolder.iv_apply_photo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(applyAuthorPhotoListener != null){
                    applyAuthorPhotoListener.photoUpdate(position);
                }
            }
        });
        return convertView;
    }

    /**
     * 照片回调接口
     */
    public interface ApplyAuthorPhotoListener{
        void photoDelete(int position);
        void photoUpdate(int position);
    }

    /**
     * 设置照片回调
     * @param applyAuthorPhotoListener 回调
     */
    public void setApplyAuthorPhotoListener(ApplyAuthorPhotoListener applyAuthorPhotoListener) {
        this.applyAuthorPhotoListener = applyAuthorPhotoListener;
    }

    /**
     * 设置编辑状态
     * @param flag 1,添加／修改状态；2，查看状态
     */
    public void setFlag(int flag){
        this.flag = flag;
    }

    @Override
    public void addBottom(List<ApplyAuthorPhotoModel> data, boolean isClearOld) {
        if(isClearOld){
            list.clear();
        }
        list.addAll(data);
        // An add slot is appended in edit mode when the list holds at most 5 entries. Adding 5
        // photos gives 6 rows with the slot; adding 6 photos gives no slot.
        if(list.size() <= 5 && flag == 1){
            ApplyAuthorPhotoModel bean = new ApplyAuthorPhotoModel();
            bean.path = null;
            list.add(bean);
        }
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(int location){
        list.remove(location);
        // Collects entries with an empty path to check whether an add slot survived the removal.
        // If none did, one is appended regardless of flag. For example, deleting one of 6 photos
        // leaves 5 photos plus a new add slot.
        List<ApplyAuthorPhotoModel> li = new ArrayList<>();
        for(ApplyAuthorPhotoModel model:list){
            if(TextUtils.isEmpty(model.path)){
                li.add(model);
            }
        }
        if(li.size() == 0){
            ApplyAuthorPhotoModel bean = new ApplyAuthorPhotoModel();
            bean.path = null;
            list.add(bean);
        }
        notifyDataSetChanged();
    }

    /**
     * 加载图片设置
     * @return 图片设置类
     */
    public static DisplayImageOptions getImageOption(){
        // Uses the add icon for loading, empty-URI and failure states, caches neither in memory
        // nor on disk, and decodes as RGB_565.
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_info_imageadd)
                .showImageForEmptyUri(R.drawable.ic_info_imageadd).showImageOnFail(R.drawable.ic_info_imageadd).cacheInMemory(false)
                .cacheOnDisk(false).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(false)
                .resetViewBeforeLoading(false).build();
    }
    private class PhotoHolder{
        private ImageView iv_apply_photo1,iv_apply_delete;
        public PhotoHolder(View convertView){
            iv_apply_photo1 = (ImageView)convertView.findViewById(R.id.iv_apply_photo1);
            iv_apply_delete = (ImageView)convertView.findViewById(R.id.iv_apply_delete);
        }
    }
}
