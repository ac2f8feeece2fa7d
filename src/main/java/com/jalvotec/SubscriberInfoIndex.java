/*
 * Looks up the subscriber info for a given class.
 */
package com.jalvotec;

public interface SubscriberInfoIndex {
    SubscriberInfo getSubscriberInfo(Class<?> cls);
}
