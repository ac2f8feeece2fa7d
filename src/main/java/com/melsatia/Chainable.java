/*
 * A fluent contract for an operation: each listener setter returns a Chainable so calls can be
 * chained before start().
 */
package com.melsatia;

import com.melsatia.Callback;
import com.melsatia.FailureCallback;

public interface Chainable {
    public Chainable setSuccessListener(Callback<Void> successCallback);

    public Chainable setErrorListener(FailureCallback<Void> errorCallback);

    public Chainable setCancelListener(Callback<Void> cancelCallback);

    public void start();
}
