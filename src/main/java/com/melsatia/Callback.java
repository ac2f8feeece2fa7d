package com.melsatia;

/**
 * Called with a value and an optional extra.
 */
public interface Callback<T> {

    void call(T value, Object extra);
}
