/*
 * Holds three shared Universal Image Loader display setups and hands them out by purpose. Several
 * getters return the same instance: list, new-list and banner images share one setup, chart and
 * gift heads share another.
 */
package com.telnozo.starfactory.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telnozo.factory.shanxi.R;

/**
 * ImageLoader显示配置
 */
public class Options {

	/**
	 * Built once at class load and reused by every caller.
	 */
	private static final DisplayImageOptions IMAGE = build(R.drawable.helper_image_default);
	private static final DisplayImageOptions HEAD = build(R.drawable.helper_head_default);
	/**
	 * No placeholders here, and ARGB_8888 keeps transparency for gift images.
	 */
	private static final DisplayImageOptions GIFT = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();

	/**
	 * The same drawable stands in while loading, for an empty URI and on failure; RGB_565 uses two
	 * bytes per pixel with no alpha, and considerExifParams applies the photo's EXIF orientation.
	 */
	private static DisplayImageOptions build(int defaultRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static DisplayImageOptions getListOption() {
		return IMAGE;
	}

	public static DisplayImageOptions getShowNewListOption() {
		return IMAGE;
	}

	public static DisplayImageOptions getBannerListOption() {
		return IMAGE;
	}

	public static DisplayImageOptions getChartHeaderOptions() {
		return HEAD;
	}

	public static DisplayImageOptions getGiftHeadOptions() {
		return HEAD;
	}

	public static DisplayImageOptions getGiftOptions() {
		return GIFT;
	}
}
