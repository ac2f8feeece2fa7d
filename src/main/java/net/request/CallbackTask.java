package net.request;

/**
 * Runs a request's callback (RequestSender posts it to its handler).
 */
public class CallbackTask implements Runnable {
    private final RequestSender.Callback callback;

    public CallbackTask(RequestSender.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onComplete();
        }
    }
}
