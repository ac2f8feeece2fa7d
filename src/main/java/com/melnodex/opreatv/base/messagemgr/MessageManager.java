package com.melnodex.opreatv.base.messagemgr;

import android.os.Handler;
import android.os.Looper;

import com.control.BaseControl;
import com.melnodex.core.thread.DuoThreadPool;

import java.util.ArrayList;

/**
 * Observers by MessageID. notifyObservers calls each observer of an id in the order attached;
 * an observer may attach or detach observers while it is being notified, and MessageStack keeps
 * the pass in step: one detached before its turn is skipped, one attached is called too.
 * asyncNotify and post run on the main thread, asyncRun on the thread pool.
 */
public final class MessageManager {

    /** Calls one observer, which notifyObservers puts in ob first. */
    public abstract static class Caller<T extends BaseControl> {
        public T ob;

        public abstract void call();
    }

    /** A job for the main thread or the pool. */
    public abstract static class Runner implements Runnable {
        public abstract void call();

        @Override
        public void run() {
            call();
        }
    }

    private static final MessageManager INSTANCE = new MessageManager();

    private final ArrayList<ArrayList<BaseControl>> observers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MessageManager() {
        for (int i = 0; i < MessageID.values().length; i++) {
            observers.add(new ArrayList<BaseControl>());
        }
    }

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void attach(MessageID id, BaseControl ob) {
        ArrayList<BaseControl> list = observers.get(id.ordinal());
        if (ob == null || list.contains(ob)) {
            return;
        }
        list.add(ob);
        MessageStack.incrementCount(id.ordinal());
    }

    public synchronized void detach(MessageID id, BaseControl ob) {
        ArrayList<BaseControl> list = observers.get(id.ordinal());
        int index = list.indexOf(ob);
        if (index < 0) {
            return;
        }
        list.remove(index);
        MessageStack.decrementCount(id.ordinal(), index);
    }

    /** Calls the caller once for each observer of the id, on this thread. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends BaseControl> void notifyObservers(MessageID id, Caller<T> caller) {
        ArrayList<BaseControl> list = observers.get(id.ordinal());
        MessageStack.MessageFrame frame = MessageStack.push(id.ordinal(), list.size());
        try {
            for (; frame.index < frame.count; frame.index++) {
                caller.ob = (T) list.get(frame.index);
                caller.call();
            }
        } finally {
            caller.ob = null;
            MessageStack.pop();
        }
    }

    /** notifyObservers on the main thread. */
    public <T extends BaseControl> void asyncNotify(final MessageID id, final Caller<T> caller) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyObservers(id, caller);
            }
        });
    }

    public void post(Runner runner) {
        mainHandler.post(runner);
    }

    public void asyncRun(Runner runner) {
        DuoThreadPool.submit(DuoThreadPool.JobType.NORMAL, runner);
    }
}
