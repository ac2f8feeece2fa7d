package com.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's events go through the default EventBus. A subscriber is registered once, however
 * often register is called, and unregister of one that is not registered does nothing.
 */
public final class EventBusHelper {

    private EventBusHelper() {
    }

    public static void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public static void post(BaseEvent event) {
        EventBus.getDefault().post(event);
    }
}
