/*
 * Marker interface that declares no methods of its own.
 */
package com.telnozo.starfactory.v1.callback;

public interface MicRoomCallBack {
}
