/*
 * Setters return the loader itself, so success, failure and cancel handlers chain before a final
 * start() call.
 */
package com.velrelor;

import com.melsatia.Callback;
import com.melsatia.FailureCallback;

public interface ChainLoader
{
    ChainLoader setOnSuccess(Callback<Void> callback);

    ChainLoader setOnFailure(FailureCallback<Void> failureCallback);

    ChainLoader setOnCancel(Callback<Void> callback);

    void start();
}
