/*
 * Generic callback that receives either a result or a nullable error message and method name.
 */
package com.ellerel.impl;

import android.support.annotation.Nullable;

public interface ResultCallback<T> {
	public void onSuccess(T result);

	public void onFailed(@Nullable String error, @Nullable String method);

}
