package com.melnodex.core.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background work by kind: NORMAL jobs share a small pool, NET jobs (network requests) have their
 * own, and IMMEDIATELY jobs start at once on a thread of their own.
 */
public final class DuoThreadPool {

    public enum JobType {
        NORMAL, NET, IMMEDIATELY
    }

    private static final ExecutorService NORMAL = Executors.newFixedThreadPool(3, factory("DuoPool-normal"));
    private static final ExecutorService NET = Executors.newFixedThreadPool(4, factory("DuoPool-net"));
    private static final ExecutorService IMMEDIATELY = Executors.newCachedThreadPool(factory("DuoPool-now"));

    private DuoThreadPool() {
    }

    public static void submit(JobType type, Runnable job) {
        switch (type) {
            case NET:
                NET.execute(job);
                break;
            case IMMEDIATELY:
                IMMEDIATELY.execute(job);
                break;
            default:
                NORMAL.execute(job);
                break;
        }
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }
}
