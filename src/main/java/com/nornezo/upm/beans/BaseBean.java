/*
 * Common result fields shared by the response beans: an int code and a nullable description.
 */
package com.nornezo.upm.beans;

import android.support.annotation.Nullable;

/**
 * Wasu User Payment Client 基本信息
 */
public class BaseBean {
    /**
     * Starts at -1, so a bean whose code was never set reports -1 rather than 0.
     */
    private int code = -1;
    @Nullable
    private String description;

    public int getCode() {
        return this.code;
    }

    @Nullable
    public String getDescription() {
        return this.description;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }
}
