package com.melsatia;

/**
 * The result of a load, or its error message.
 */
public interface DataCallback<T> {

    void onResult(T data);

    void onError(String msg);
}
