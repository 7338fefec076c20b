/*
 * Callback interface with a single void, no-argument method, CallBackShowMicListPop.
 */
package com.telnozo.starfactory.listener;

public interface IMoreCtrlContentListener {
    public void CallBackShowMicListPop();
}
