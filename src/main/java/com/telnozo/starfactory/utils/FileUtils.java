/*
 * Locates the song folder on external storage, creating it when needed, and deletes a song file by
 * path.
 */
package com.telnozo.starfactory.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

	/**
	 * 歌曲本地保存目录（不以分隔符结尾），不存在时创建
	 */
	public static String createSongLocalPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "YouthLive/song");
		if (!dir.exists()) {
			// mkdirs also creates any missing parent folders.
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	public static boolean deleteSong(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// Returns false for a missing file as well as for a failed delete.
		return file.exists() && file.delete();
	}
}
