/*
 * Single-event callback interface whose one void method takes no arguments.
 */
package com.telnozo.starfactory.listener;

/**
 * 忽略未读消息
 *
 */
public interface IgnoreUnreadMsgListener {

    void ignoreUnreadMsg();
}
