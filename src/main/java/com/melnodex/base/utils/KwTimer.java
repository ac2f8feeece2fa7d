/*
 * Calls a listener's onTick repeatedly on the main looper through a single self-reposting
 * Runnable. A synchronized identity check against the stored task lets cancel() or restart() stop
 * it, even when it is already running.
 */
package com.melnodex.base.utils;

import android.os.Handler;
import android.os.Looper;

public class KwTimer {

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tickTask;
    private TickListener listener;

    public KwTimer(TickListener listener) {
        this.listener = listener;
    }

    public interface TickListener {
        public void onTick();
    }

    public synchronized void start(long period) {
        restart(0, period);
    }

    /**
     * Cancels first, so the new delay and period always take effect; startNow skips this and keeps
     * any existing schedule.
     */
    public synchronized void restart(long delay, long period) {
        cancel();
        schedule(delay, period);
    }

    public synchronized void startNow(long period) {
        schedule(0, period);
    }

    public synchronized void schedule(long delay, final long period) {
        if (tickTask != null) {
            return;
        }
        tickTask = new Runnable() {
            @Override
            public void run() {
                synchronized (KwTimer.this) {
                    // A Runnable that was cancelled or replaced while it waited for this lock
                    // stops here, without reposting or ticking.
                    if (tickTask != this) {
                        return;
                    }
                    // Reposting before the listener runs starts ticks period ms apart whatever
                    // onTick costs; for example, start(1000) ticks at once, then about every 1000
                    // ms.
                    handler.postDelayed(this, period);
                }
                listener.onTick();
            }
        };

        handler.postDelayed(tickTask, delay);
    }

    public synchronized void cancel() {
        if (tickTask != null) {
            handler.removeCallbacks(tickTask);
            tickTask = null;
        }
    }
}
