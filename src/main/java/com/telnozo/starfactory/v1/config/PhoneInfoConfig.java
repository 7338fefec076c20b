/*
 * Holds device and session details as public, mutable static fields that the whole process shares.
 * The strings start empty, and app_version_code starts at 100, until other code assigns them.
 */
package com.telnozo.starfactory.v1.config;

/**
 * 设备相关信息，缓存于静态变量。
 */
public final class PhoneInfoConfig {
    public static final String SYSINFOS = "sysinfos";
    public final static String TAG = "PhoneInfoConfig";

    public static String phoneNumber = "";
    public static String uuid = "";
    public static String app_version_name = "";
    public static int app_version_code = 100;
    public static String imei = "";
    public static String deviceName = "";
    public static String os_version = "";
    public static String netType = "";
    public static String operator_name = "";

    // 是否为模拟器
    public static boolean isEmulator = false;

    public static String token = "";
}
