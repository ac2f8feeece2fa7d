package com.translate;

/**
 * A parsed response: _error is the server's code (0 or 200 for success), _message its text, and
 * _data the object for the listeners.
 */
public class TranslateResult<T> {
    public int _error;
    public String _message;
    public T _data;
}
