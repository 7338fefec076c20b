package com.base.live;

import java.io.Serializable;

/**
 *   存储用户退出时候的时间节点
 */
public   class OutBean implements Serializable {

    /**
     * 时间节点
     */
    public  long    outBeginTime;
    /**
     * 时间节点
     */
    public  int    distanceTime;
    /**
     * 主播id
     */
    public  String    roomId;
    /**
     * 用户id
     */
    public  String    userId;

}
