package com.jalvotec;

import com.events.SubscribedMethod;

/**
 * Subscriber methods of one class, with an optional link to a superclass's info.
 */
public interface SubscriberInfo {
    Class<?> getSubscriberClass();

    SubscribedMethod[] getSubscriberMethods();

    SubscriberInfo getSuperSubscriberInfo();

    boolean shouldCheckSuperclass();
}
