/*
 * Describes one subscriber class: its handler methods, an optional parent info, and whether
 * superclasses are also scanned.
 */
package com.jalvotec;

import org.greenrobot.eventbus.SubscriberMethod;

public interface SubscriberInfo {
    Class<?> getSubscriberClass();

    SubscriberMethod[] getSubscriberMethods();

    SubscriberInfo getSuperSubscriberInfo();

    boolean shouldCheckSuperclass();
}
