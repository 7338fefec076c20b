/*
 * Live room screen orientation; LiveAnchorCtrl uses it for recorder layout and guides.
 */
package com.telnozo.starfactory.v1.activity.room;

/**
 * 直播间的屏幕方向
 */
public enum OrientationType {
    PORTRAIT, LANDSCAPE
}
