/*
 * Static wrapper over the default EventBus. register and unregister check registration first,
 * because registering the same subscriber twice makes EventBus throw.
 */
package com.alviria.common.event;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 封装：消息以粘性事件发送（订阅方为粘性订阅），重复注册无害
 */
public class EventBusHelper {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(EventMessage<?> message) {
        // postSticky keeps the last event of each class, so a newer EventMessage replaces the
        // stored one.
        EventBus.getDefault().postSticky(message);
    }
}
