/*
 * Single-event callback interface whose one void method takes no arguments.
 */
package com.telnozo.starfactory.listener;

public interface OnFieldControlledListener {
    /**
     * control容器被dismiss
     */
    void onUserCtrlDismiss();
}
