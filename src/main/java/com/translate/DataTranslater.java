package com.translate;

/**
 * Turns a response body into the object that a request hands to its listeners (parse), and a
 * cached copy back and forth (toObject, toBytes).
 */
public interface DataTranslater<T> {
    TranslateResult<T> parse(byte[] data);

    T toObject(byte[] data);

    byte[] toBytes(T obj);
}
