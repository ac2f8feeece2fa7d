package com.evtelin;

import net.request.RequestSender;

/**
 * Passed with each track request and keeps the tracker that sent it.
 */
public class TrackerCallback implements RequestSender.Callback {
    public final BaseTracker tracker;

    public TrackerCallback(BaseTracker baseTracker) {
        this.tracker = baseTracker;
    }

    @Override
    public void onComplete() {
        // nothing to do once a track request has finished
    }
}
