package com.nornezo.upm.beans;

import com.meta.e;

/**
 * Wasu User Payment Client 返回信息
 */
public final class GenericBean<T> extends BaseBean {
    @e
    private T data;

    @e
    public final T getData() {
        return data;
    }

    public final void setData(@e T data) {
        this.data = data;
    }
}
