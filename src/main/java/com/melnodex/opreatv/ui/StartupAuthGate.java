/*
 * Tracks startup authentication as a one-way state machine. begin moves from WAITING_CONFIG to
 * AUTHENTICATING or FINISHED, and auth results are acted on only while AUTHENTICATING. At most one
 * of onFinished and onError ever fires, because both paths end in FINISHED.
 */
package com.melnodex.opreatv.ui;

/**
 * 启动鉴权：处理"配置结果"和"鉴权结果"两个事件的时序依赖
 * 仅管理状态流转，不依赖 Android API
 */
final class StartupAuthGate {
    public enum State { WAITING_CONFIG, AUTHENTICATING, FINISHED, CANCELLED }

    public interface AuthCallback {
        void onAuthenticate();
        void onFinished();
        void onError(String errorCode);
    }

    private final AuthCallback callback;
    /**
     * Each transition leaves the state it checks, so repeated or late calls are ignored; for
     * example, an auth result that arrives after cancel finds CANCELLED and is dropped.
     */
    private State state = State.WAITING_CONFIG;

    public StartupAuthGate(AuthCallback callback) {
        this.callback = callback;
    }

    /** 配置结果到达时调用：需要鉴权则开始鉴权，否则直接结束 */
    public void begin(boolean requiresAuth) {
        if (state != State.WAITING_CONFIG) return;
        if (requiresAuth) {
            // State changes before the callback, so an onAuthSuccess made from inside
            // onAuthenticate sees AUTHENTICATING and completes normally.
            state = State.AUTHENTICATING;
            callback.onAuthenticate();
        } else {
            state = State.FINISHED;
            callback.onFinished();
        }
    }

    /** 鉴权成功时调用 */
    public void onAuthSuccess() {
        if (state == State.AUTHENTICATING) {
            state = State.FINISHED;
            callback.onFinished();
        }
    }

    /** 鉴权失败时调用 */
    public void onAuthError(String errorCode) {
        if (state == State.AUTHENTICATING) {
            state = State.FINISHED;
            callback.onError(errorCode);
        }
    }

    /** 取消后不再触发回调 */
    public void cancel() {
        // Applies from any state, including FINISHED.
        state = State.CANCELLED;
    }
}
