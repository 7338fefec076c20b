/*
 * Describes one selectable item in a camera or room control panel. c_id is compared against the
 * I_CAMERA_ codes 0 to 10, and the boolean flags record selection, visibility, whether the item
 * responds to clicks, and a red-dot badge.
 */
package com.base.live.model;

public class CameraModel {

    /**
     * 正常
     */
    static public final int I_CAMERA_OK = 0;

    /**
     * 改变摄像头
     */
    static public final int I_CAMERA_FIELD = 1;

    /**
     * 私聊
     */
    static public final int I_CAMERA_MSG = 2;

    /**
     * 镜像
     */
    static public final int I_CAMERA_JINGXIANG = 3;

    /**
     * 美颜
     */
    static public final int I_CAMERA_MEIYAN = 4;

    /**
     * 静音
     */
    static public final int I_CAMERA_CLOSEVOICE = 5;

    /**
     * 闪光灯
     */
    static public final int I_CAMERA_FLASH = 6;

    /**
     * 截屏
     */
    static public final int I_CAMERA_SCREEN_SHOT = 7;

    /**
     * 上麦
     */
    static public final int I_CAMERA_MIC = 8;

    /**
     * 私信
     */
    static public final int I_CAMERA_SIXIN = 9;

    /**
     * 私聊
     */
    static public final int I_CAMERA_MSGCHAT = 10;

    public int c_id;

    public boolean isSelect;

    public boolean isHide;

    /**
     * Items start clickable, while the other flags start false.
     */
    public boolean isClick = true;

    public boolean isShowRedPoint;
}
