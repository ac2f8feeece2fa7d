/*
 * Base for subscriber info that finds handler methods by name through reflection on the subscriber
 * class. getSuperSubscriberInfo builds the stored parent info class through its no-argument
 * constructor. The create and find methods look up a declared method whose single parameter is the
 * event type, and wrap it with thread mode, priority and sticky settings.
 */
package com.jalvotec;

import org.greenrobot.eventbus.SubscriberMethod;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbstractSubscriberInfo implements SubscriberInfo {
    private final Class subscriberClass;
    private final boolean checkSuperclass;
    private final Class<? extends SubscriberInfo> superInfoClass;

    public AbstractSubscriberInfo(Class subscriberClass, Class<? extends SubscriberInfo> superInfoClass, boolean checkSuperclass) {
        this.subscriberClass = subscriberClass;
        this.superInfoClass = superInfoClass;
        this.checkSuperclass = checkSuperclass;
    }

    @Override
    public Class getSubscriberClass() {
        return subscriberClass;
    }

    @Override
    public SubscriberInfo getSuperSubscriberInfo() {
        // Null means no parent info is chained.
        if (superInfoClass == null) {
            return null;
        }
        try {
            // Instantiation failures are rethrown as unchecked exceptions.
            return superInfoClass.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e2) {
            throw new RuntimeException(e2);
        }
    }

    @Override
    public boolean shouldCheckSuperclass() {
        return checkSuperclass;
    }

    public SubscriberMethod createSubscriberMethod(String methodName, Class<?> eventType) {
        // Uses the defaults: posting thread mode, priority 0 and not sticky.
        return findSubscriberMethod(methodName, eventType, ThreadMode.POSTING, 0, false);
    }

    public SubscriberMethod createSubscriberMethodWithMode(String methodName, Class<?> eventType, ThreadMode threadMode) {
        return findSubscriberMethod(methodName, eventType, threadMode, 0, false);
    }

    public SubscriberMethod findSubscriberMethod(String methodName, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        try {
            // getDeclaredMethod sees only methods declared on this class itself, not inherited
            // ones. The parameter list must be exactly the event type.
            Method method = subscriberClass.getDeclaredMethod(methodName, eventType);
            return new SubscriberMethod(method, eventType, threadMode, priority, sticky);
        } catch (NoSuchMethodException e) {
            // A missing method becomes an EventBusException that names the class.
            throw new EventBusException("Could not find subscriber method in " + subscriberClass + ". Maybe a missing ProGuard rule?", e);
        }
    }
}
