/*
 * HOST is read from a system property once at class load, and HOST_BCS copies it then, so later
 * changes to HOST do not reach HOST_BCS; getWGHost reads its property anew on every call.
 */
package com.telnozo.starfactory.constants;

/**
 * 服务器地址，由设置 starfactory.host / starfactory.room 指定（默认本机）
 */
public class Urls {

    public static String HOST = System.getProperty("starfactory.host", "http://localhost:8765/");

    public static String HOST_BCS = HOST;

    /**
     * 直播间消息服务器 host:port
     */
    public static String getWGHost() {
        return System.getProperty("starfactory.room", "localhost:8766");
    }
}
