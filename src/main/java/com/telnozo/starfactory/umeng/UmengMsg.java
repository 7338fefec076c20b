/*
 * Keeps the Umeng push alias in step with the last alias stored in SharedPreferences, and stores a
 * single push message for later use. setUmengPushAlias compares the requested alias with the
 * stored one and, on a one-thread executor, removes the old alias, adds the new one and records
 * it. removeUmengPushAlias and checkUmengPushAlias use that same path with a fixed alias.
 * setLastMsg saves a UMessage's raw JSON, and readLastMsg returns it once and then clears it.
 */
package com.telnozo.starfactory.umeng;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserInfo;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Umeng参数设置
 */
public class UmengMsg {

    /** 别名存储的SharedPreferences */
	private final static String mLastAlias = "umenglastalias";
	/** 别名存储id */
	private final static String mLastAliasKey = "umenglastaliaskey";
	/** 消息存储的SharedPreferences */
	private final static String mLastMsg = "umenglastmsg";
	/** 消息存储id */
	private final static String mLastMsgKey = "umenglastmsgkey";
	/** QQ别名类型 */
	private final static String mAliasType = "QQ";
	/** 线程池 */
	private static ExecutorService mExecutorService = Executors.newFixedThreadPool(1);

	/**
	 * 读取友盟推送别名
	 * @param context
	 * @return 别名
	 */
	private static String readLastAlias(Context context) {
		SharedPreferences sp = context.getSharedPreferences(mLastAlias, Context.MODE_PRIVATE);
		if (sp != null) {
			// Returns null when nothing has been saved yet.
			return sp.getString(mLastAliasKey, null);
		}
		return null;
	}

	/**
	 * 保存推送别名
	 * @param context
	 * @param alias 别名
	 */
	private static void saveLastAlias(Context context, String alias) {
		SharedPreferences sp = context.getSharedPreferences(mLastAlias, Context.MODE_PRIVATE);
		if (sp != null) {
			sp.edit().putString(mLastAliasKey, alias).commit();
		}
	}

	/**
	 *设置友盟推送别名
	 * @param context
	 * @param alias 别名
	 */
	public static void setUmengPushAlias(Context context, final String alias) {
		final String lastAlias = readLastAlias(context);
		//已存在，不再设置别名
		if (!(TextUtils.isEmpty(lastAlias) || !lastAlias.equals(alias))) {
			return;
		}
		//进行绑定
		final Context appContext = context.getApplicationContext();
		// The pool has a single thread, so queued alias changes run one at a time in submission
		// order.
		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(lastAlias)) {
					try {
						PushAgent mPushAgent = PushAgent.getInstance(appContext);
						//解绑别名失败后，绑定依然需要进行
						mPushAgent.removeAlias(lastAlias, mAliasType, new UTrack.ICallBack() {
							@Override
							public void onMessage(boolean isSuccess, String message) {

							}
						});
						// The stored alias is cleared as soon as the removal request is issued,
						// without waiting for the callback. A failure here is caught so the bind
						// below still runs.
						saveLastAlias(appContext, "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					PushAgent mPushAgent = PushAgent.getInstance(appContext);
					//进行绑定，无论解绑成功与否，重新将别名存储下来。
					mPushAgent.addAlias(alias, mAliasType, new UTrack.ICallBack() {
						@Override
						public void onMessage(boolean isSuccess, String message) {

						}
					});
					// The alias is saved right after addAlias is issued; the callback's success
					// flag is ignored.
					saveLastAlias(appContext, alias);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 移除Umeng的别名
	 * @param context
	 */
	public static void removeUmengPushAlias(Context context) {
		// Binds the fixed alias "qq", which unbinds whatever alias was stored before.
		setUmengPushAlias(context, "qq");
	}

	/**
	 * 检测友盟的别名
	 * @param context 上下文
	 */
	public static void checkUmengPushAlias(Context context) {
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		// Only the logged-out case acts here; a logged-in user's alias is not rebound by this
		// method.
		if (userInfo == null) { //未登录移除别名
			removeUmengPushAlias(context);
		}
	}

	/**
	 * 将UMessage转化为JsonString
	 * @param msg
	 * @return
	 */
	private static String getJsonStr(UMessage msg) {
		if (msg != null) {
			JSONObject json = msg.getRaw();
			if (json != null) {
				return json.toString();
			}
		}
		return null;
	}

	/**
	 * 读取友盟信息
	 * @param context 上下文
	 * @return 消息实体
	 */
	public static UMessage readLastMsg(Context context) {
		SharedPreferences sp = context.getSharedPreferences(mLastMsg, Context.MODE_PRIVATE);
		if (sp != null) {
			if (sp.contains(mLastMsgKey)) {
				String json = sp.getString(mLastMsgKey, null);
				// The whole preferences file is cleared before parsing. A stored message is
				// therefore returned at most once, and unparseable JSON is discarded as well.
				sp.edit().clear().commit();
				try {
					// A JSON parse failure falls through and returns null.
					return new UMessage(new JSONObject(json));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 存储UMessage
	 * @param context 上下文
	 * @param msg 信息实体
	 * @return
	 */
	public static boolean setLastMsg(Context context, UMessage msg) {
		String json = getJsonStr(msg);
		// Returns false when msg is null, has no raw JSON, or serializes to an empty string.
		if (!TextUtils.isEmpty(json)) {
			SharedPreferences sp = context.getSharedPreferences(mLastMsg, Context.MODE_PRIVATE);
			if (sp != null) {
				// Overwrites any earlier message, so only the latest is kept.
				sp.edit().putString(mLastMsgKey, json).commit();
				return true;
			}
		}
		return false;
	}

}
