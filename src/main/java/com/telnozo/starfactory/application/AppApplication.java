/*
 * Application startup. It stores the instance and context statically, then fills PhoneInfoConfig
 * with version, device id, model, OS, network type and operator. It then initializes the image
 * loader, requests the server's init config and installs a push click handler. Device info is
 * gathered before the config request starts.
 */
package com.telnozo.starfactory.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.base.live.data.RoomBean;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.v1.activity.main.ActivityMain;
import com.telnozo.starfactory.v1.config.PhoneInfoConfig;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class AppApplication extends Application {

    private static AppApplication instance;
    /**
     * Set at the start of onCreate; code without its own context, such as toasts from
     * RoomMsgHandler, reads it.
     */
    public static Context appContext;
    /**
     * Stays "" if the package lookup fails or the version name is null.
     */
    public static String APP_VERSION_NAME = "";

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        initPhoneInfo();
        // Default configuration; ImageLoader must be initialized before any displayImage call.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        loadInitConfig();
        initPushClick();
    }

    /**
     * 点击推送通知：消息的extra带直播间(roombean)时打开该直播间，否则打开应用
     */
    private void initPushClick() {
        PushAgent.getInstance(this).setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                // The "roombean" extra holds a RoomBean as JSON; without it, the default launch
                // behavior runs.
                String room = msg.extra.get("roombean");
                if (room == null) {
                    super.launchApp(context, msg);
                    return;
                }
                // NEW_TASK is needed because the start comes from a non-Activity context.
                Intent intent = new Intent(context, ActivityMain.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extraType", 0);
                intent.putExtra("roombean", new Gson().fromJson(room, RoomBean.class));
                context.startActivity(intent);
            }
        });
    }

    private void initPhoneInfo() {
        try {
            // A lookup failure leaves the version code untouched and the name as "".
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (info.versionName != null) {
                APP_VERSION_NAME = info.versionName;
            }
            PhoneInfoConfig.app_version_code = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied after the try, so it is set even if the lookup failed.
        PhoneInfoConfig.app_version_name = APP_VERSION_NAME;
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android id becomes "".
        PhoneInfoConfig.uuid = androidId == null ? "" : androidId;
        PhoneInfoConfig.deviceName = Build.MODEL;
        PhoneInfoConfig.os_version = Build.VERSION.RELEASE;
        NetworkInfo net = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the type is "".
        PhoneInfoConfig.netType = net == null ? "" : net.getTypeName();
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        PhoneInfoConfig.operator_name = tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * 获取服务器配置参数
     */
    private void loadInitConfig() {
        // The raw response is handed to InitParam; on error nothing changes.
        VolleyRequest.newGetRequestWithSource(this, Urls.HOST + "get-init-config", new VolleyRequest.IVolleyResListener<String>() {
            @Override
            public void onSuccess(String responseStr) {
                InitParam.getInstance().saveSystemInitParams(responseStr);
            }

            @Override
            public void onError() {
            }
        }, null);
    }
}
