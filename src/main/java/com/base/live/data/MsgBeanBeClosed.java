/*
 * Notice that an anchor's room was closed, carrying the anchor id and a description;
 * MsgCallback.msgBeClosed receives it.
 */
package com.base.live.data;

import java.io.Serializable;

public class MsgBeanBeClosed implements Serializable {
    private static final long serialVersionUID = 5696877627945408937L;
    
    public long anchorId;// 主播id
    public String description;// 主播关闭信息
}
