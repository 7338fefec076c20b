/*
 * Immutable EventBus event: a string tag tells subscribers what happened, with an optional payload
 * that may be null.
 */
package com.telnozo.starfactory.action;

/**
 * EventBus事件
 */
public class EventAction {

    private Object obj;
    private String messageTag;

    public EventAction(Object obj, String messageTag) {
        this.obj = obj;
        this.messageTag = messageTag;
    }

    public Object getObj() {
        return obj;
    }

    public String getMessageTag() {
        return messageTag;
    }
}
