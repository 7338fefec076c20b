/*
 * Shows a full-width, content-height popup whose grid lists share targets built from three
 * parallel arrays: display names, icons and SHARE_MEDIA keys. Both constructors inflate the same
 * layout and call init, which sets up the popup window and then initView, which wires the grid and
 * the cancel area. Tapping a grid item passes that item's SHARE_MEDIA to the OnShareClickListener
 * without closing the popup. Tapping the cancel area notifies the optional cancel listener and
 * then dismisses. The context is cast to Activity in initView and backgroundAlpha, so it must be
 * an Activity.
 */
package com.telnozo.starfactory.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.telnozo.factory.shanxi.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享的PopuWindow
 */
public class SharePopWindow extends PopupWindow {

    /** 分享显示的名称 */
	private String[] share_names = { "微信", "微信朋友圈", "QQ", "QQ空间" };
	/** 分享显示的图片 */
	private int[] share_imgs = { R.drawable.umeng_socialize_wechat, R.drawable.umeng_socialize_wxcircle, R.drawable.umeng_socialize_qq_on, R.drawable.umeng_socialize_qzone_on, };
	/** 分享对应的key */
	private SHARE_MEDIA[] share_keys = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE };
	/**
	 * Cast to Activity when reading display metrics and configuration and when dimming the window,
	 * so any other Context type throws ClassCastException.
	 */
	private Context context;
	private OnShareClickListener onShareClickListener;
	private ShareAdapter shareAdapter;
	/**
	 * Stays null unless setOnShareCancelListener is called, which is why the cancel handler checks
	 * it before use.
	 */
	private ShareLogic.OnShareCancelListener onShareCancelListener;

	/**
	 * 分享项点击事件
	 */
	protected interface OnShareClickListener {
		public void onShareClick(SHARE_MEDIA shareMedia);
	}

	/**
	 * 取消对话框点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The popup is dismissed whether or not a cancel listener was registered.
			if (onShareCancelListener != null) {
				onShareCancelListener.shareCance();
			}
			dismiss();
		}
	};

	/**
	 * 构造函数
	 * @param context
	 * @param onShareClickListener 分享事件
	 */
	public SharePopWindow(Context context, OnShareClickListener onShareClickListener) {
		this.context = context;
		this.onShareClickListener = onShareClickListener;
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
		init(contentView);
	}
	/**
	 * 构造函数
	 * @param context
	 * @param onShareClickListener 分享事件
	 * @param share_names 分享名称
	 * @param share_imgs 分享的图片
	 * @param share_keys 分享的key
	 */
	public SharePopWindow(Context context, OnShareClickListener onShareClickListener, String[] share_names, int[] share_imgs, SHARE_MEDIA[] share_keys) {
		this.context = context;
		this.onShareClickListener = onShareClickListener;
		// The arrays are read in parallel by index with share_names.length as the bound, so
		// share_imgs and share_keys need at least as many entries or getShareList throws
		// ArrayIndexOutOfBoundsException.
		this.share_names = share_names;
		this.share_imgs = share_imgs;
		this.share_keys = share_keys;
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
		init(contentView);
	}

	private void init(View view) {
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, a non-null background drawable and outside-touchable together let the back
		// key or a touch outside the window close the popup.
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		initView(view);
	}

	private void initView(View contentView) {
		GridView gv_share_list = (GridView) contentView.findViewById(R.id.gv_share_list);
		// Throws ClassCastException when the context is not an Activity.
		Activity activity = (Activity) context;
		WindowManager vm = activity.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		vm.getDefaultDisplay().getMetrics(outMetrics);
		int viewWidth = outMetrics.widthPixels;
		Configuration config = activity.getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			// Each column gets an equal share of the screen width so every item fits in one row,
			// e.g. 1080 px / 4 items = 270 px. Both orientation branches compute the same value,
			// and an empty share_names array would divide by zero.
			gv_share_list.setColumnWidth(viewWidth / share_names.length);

		} else {
			gv_share_list.setColumnWidth(viewWidth / share_names.length);
		}
		RelativeLayout rl_share = (RelativeLayout) contentView.findViewById(R.id.rl_share);
		rl_share.setOnClickListener(clickListener); // 点击取消
		List<ShareModel> shareList = getShareList();
		shareAdapter = new ShareAdapter(context);
		// Passing true replaces any existing items with the freshly built list.
		shareAdapter.addBottom(shareList, true);
		gv_share_list.setAdapter(shareAdapter);
		gv_share_list.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 点击分享
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (shareAdapter != null) { // 点击分享
					ShareModel bean = shareAdapter.getShareBean(position);
					if (onShareClickListener != null) {
						// Only the key is forwarded; dismissing the popup after a share choice is
						// left to the listener.
						onShareClickListener.onShareClick(bean.share_key);
					}
				}
			}
		});
	}

	/**
	 * 获取分享列表
	 * @return
	 */
	private List<ShareModel> getShareList() {
		List<ShareModel> list = new ArrayList<ShareModel>();
		for (int i = 0; i < share_names.length; i++) {
			ShareModel bean = new ShareModel();
			bean.share_name = share_names[i];
			bean.share_img = share_imgs[i];
			bean.share_key = share_keys[i];
			list.add(bean);
		}
		return list;
	}

	/**
	 * 设置Activity的背景透明效果
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		if (context != null) {
			Activity activity = (Activity) context;
			// lp.alpha dims the whole host window, not just the area behind the popup. For
			// example, 0.5f makes the screen half transparent until it is set back to 1f.
			activity.setTheme(R.style.AppTheme);
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.alpha = bgAlpha; // 0.0-1.0
			activity.getWindow().setAttributes(lp);
		}

	}

	/**
	 * 设置分享取消事件
	 * @param onShareCancelListener
	 */
	public void setOnShareCancelListener(ShareLogic.OnShareCancelListener onShareCancelListener) {
		this.onShareCancelListener = onShareCancelListener;
	}





}
