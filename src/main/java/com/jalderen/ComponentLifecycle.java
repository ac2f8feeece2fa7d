/*
 * Declares a two-call component lifecycle, init and release, neither taking arguments nor
 * returning a result.
 */
package com.jalderen;

public interface ComponentLifecycle {

    void init();
    void release();
}
