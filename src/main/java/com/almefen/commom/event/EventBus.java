/*
 * Forwards every call to greenrobot's default bus, one instance for the whole process, so all
 * callers share its subscribers and sticky events.
 */
package com.almefen.commom.event;

/**
 * Static access to the default greenrobot EventBus; subscribers use its @Subscribe.
 */
public class EventBus {

    private static org.greenrobot.eventbus.EventBus bus() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }

    public static void register(Object subscriber) {
        // greenrobot throws when an object is registered twice, so a repeated register call is
        // skipped here.
        if (!bus().isRegistered(subscriber)) {
            bus().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (bus().isRegistered(subscriber)) {
            bus().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        bus().post(event);
    }

    public static void removeStickyEvent(Object event) {
        bus().removeStickyEvent(event);
    }
}
