package com.telnozo.starfactory.base;

/**
 * 可右滑返回的Activity
 */
public class SwipeBackActivityBase extends ActivityBase {
}
