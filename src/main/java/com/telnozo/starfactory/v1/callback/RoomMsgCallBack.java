/*
 * Re-exposes MsgCallback under this package's name without adding any methods.
 */
package com.telnozo.starfactory.v1.callback;

import com.base.live.data.MsgCallback;

public interface RoomMsgCallBack extends MsgCallback {
}
