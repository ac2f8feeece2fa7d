/*
 * Tracks retries with a cap of three attempts: tryRetry counts one attempt, requestRetry marks a
 * retry as waiting, and a tryRetry call made while one waits, or after three counted attempts,
 * sets the exhausted state, which only reset or resetAttempts clears.
 */
package com.melnodex.opreatv.ui.frg;

/** 重试状态管理，最多重试三次。 */
final class RetryPolicy {
    private static final int MAX_RETRIES = 3;

    private int attempts;
    private boolean pending;
    private boolean exhausted;

    /** 清除等待和耗尽标志 */
    public void reset() {
        // attempts is kept, so after three counted attempts the next tryRetry exhausts again at
        // once.
        pending = false;
        exhausted = false;
    }

    /** 是否正在等待重试 */
    public boolean isPending() {
        return pending;
    }

    /** 是否在等待重试或已耗尽 */
    public boolean hasPendingOrExhausted() {
        return pending || exhausted;
    }

    /**
     * 增加尝试计数并检查是否允许重试。
     *
     * @return true 如果可以继续重试,false 如果已耗尽
     */
    public boolean tryRetry() {
        if (exhausted) return false;
        if (pending || attempts >= MAX_RETRIES) {
            // 已在等待或次数用尽，标记为耗尽
            pending = false;
            exhausted = true;
            return false;
        }
        attempts++;
        return true;
    }

    /** 未耗尽时标记为等待重试 */
    public void requestRetry() {
        if (!exhausted) {
            pending = true;
        }
    }

    /** 重置计数和标志 */
    public void resetAttempts() {
        this.attempts = 0;
        reset();
    }
}
