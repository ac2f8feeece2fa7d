package com.nornezo.upm.beans;

import com.meta.e;

/**
 * Wasu User Payment Client 基本信息
 */
public class BaseBean {
    private int code = -1;
    @e
    private String description;

    public int getCode() {
        return this.code;
    }

    @e
    public String getDescription() {
        return this.description;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDescription(@e String description) {
        this.description = description;
    }
}
