/*
 * Bitmap helpers that load a file downsampled toward a target size, rotate a bitmap, and save one
 * as PNG and tell the media scanner.
 */
package com.telnozo.starfactory.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotUtil {

	/**
	 * 按目标宽高缩小采样加载图片，文件不存在或无法解码时返回null
	 */
	public static Bitmap getImage(String path, int width, int height) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the dimensions and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample size while the halved image still covers the target in both
		// directions, e.g. 4000x3000 toward 1000x750 goes to 2, then 4, then stops since 4000/8 <
		// 1000, so 4. A non-positive width or height keeps 1.
		while (width > 0 && height > 0 && opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// filter true smooths the rotated pixels; the output takes the rotated bounds, e.g. a
		// 90-degree turn swaps width and height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 保存图片并通知图库扫描
	 */
	public static boolean saveImageToGallery(Context context, Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		try {
			// A null path or one with no parent folder throws here; the catch turns that into
			// false.
			File file = new File(path);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			// The scan broadcast makes the gallery pick up the saved file.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
