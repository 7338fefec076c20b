/*
 * Lazily created singleton holding a main-looper Handler; RoomMsgHandler posts callback delivery
 * through it.
 */
package com.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 持有主线程Handler，供后台线程切回主线程
 */
public class SWToast {

	private static SWToast toast;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized SWToast getToast() {
		if (toast == null) {
			toast = new SWToast();
		}
		return toast;
	}

	public Handler getHandler() {
		return handler;
	}
}
