/*
 * Result wrapper adding one typed payload to BaseBean's code and description; the payload stays
 * null until setData is called.
 */
package com.nornezo.upm.beans;

import android.support.annotation.Nullable;

/**
 * Wasu User Payment Client 返回信息
 */
public final class GenericBean<T> extends BaseBean {
    @Nullable
    private T data;

    @Nullable
    public final T getData() {
        return data;
    }

    public final void setData(@Nullable T data) {
        this.data = data;
    }
}
