/*
 * Single-event callback; its void method shares the interface's name, which Java allows for
 * methods.
 */
package com.telnozo.starfactory.listener;

public interface MsgChatFromCamera {

    void MsgChatFromCamera();
}
