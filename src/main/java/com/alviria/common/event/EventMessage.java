/*
 * Immutable bus message pairing an int event type with optional data. The one-argument constructor
 * leaves data null for messages that only signal something.
 */
package com.alviria.common.event;

/**
 * 事件总线上的消息：事件类型与携带的数据
 */
public class EventMessage<T> {

    private final int eventType;
    private final T data;

    public EventMessage(int eventType) {
        this(eventType, null);
    }

    public EventMessage(int eventType, T data) {
        this.eventType = eventType;
        this.data = data;
    }

    public int getEventType() {
        return eventType;
    }

    public T getData() {
        return data;
    }
}
