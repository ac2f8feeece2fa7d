package com.melsatia;

import com.listener.Callback;
import com.listener.ErrorCallback;

/**
 * Each setter returns a Chainable so calls can be chained before start().
 */
public interface Chainable {
    public Chainable setSuccessListener(Callback<Void> successCallback);

    public Chainable setErrorListener(ErrorCallback<Void> errorCallback);

    public Chainable setCancelListener(Callback<Void> cancelCallback);

    public void start();
}
