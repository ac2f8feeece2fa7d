package com.filter;

/**
 * Picks the items that it accepts.
 */
public interface ItemFilter<T> {

    boolean accept(T item);
}
