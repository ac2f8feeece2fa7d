package com.melsatia;

/**
 * The failure listener of a chained loader.
 */
public interface FailureCallback<T> {
}
