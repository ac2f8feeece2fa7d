/*
 * Account login result carrying an encrypted value and a public key beside BaseBean's code and
 * description.
 */
package com.nornezo.upm.beans;

import android.support.annotation.Nullable;

/**
 * Wasu User Payment Client  账号登录接口
 */
public final class StbLoginBean extends BaseBean {
    /**
     * 加密的v
     */
    @Nullable
    private String encryptV;
    /**
     * 公钥
     */
    @Nullable
    private String publicKey;

    /**
     * 构造方法
     * @param code
     * @param description
     * @param encryptV
     * @param publicKey
     */
    public StbLoginBean(int code, @Nullable String description, @Nullable String encryptV, @Nullable String publicKey) {
        // Goes through the inherited setters because BaseBean's fields are private. This is the
        // only constructor, so every instance must be built with all four values at once.
        setCode(code);
        setDescription(description);
        this.encryptV = encryptV;
        this.publicKey = publicKey;
    }

    @Nullable
    public final String getEncryptV() {
        return this.encryptV;
    }

    @Nullable
    public final String getPublicKey() {
        return this.publicKey;
    }

    public final void setEncryptV(@Nullable String encryptV) {
        this.encryptV = encryptV;
    }

    public final void setPublicKey(@Nullable String publicKey) {
        this.publicKey = publicKey;
    }
}
