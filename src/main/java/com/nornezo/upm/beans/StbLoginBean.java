package com.nornezo.upm.beans;

import com.meta.e;

/**
 * Wasu User Payment Client  账号登录接口
 */
public final class StbLoginBean extends BaseBean {
    /**
     * 加密的v
     */
    @e
    private String encryptV;
    /**
     * 公钥
     */
    @e
    private String publicKey;

    /**
     * 构造方法
     * @param code
     * @param description
     * @param encryptV
     * @param publicKey
     */
    public StbLoginBean(int code, @e String description, @e String encryptV, @e String publicKey) {
        setCode(code);
        setDescription(description);
        this.encryptV = encryptV;
        this.publicKey = publicKey;
    }

    @e
    public final String getEncryptV() {
        return this.encryptV;
    }

    @e
    public final String getPublicKey() {
        return this.publicKey;
    }

    public final void setEncryptV(@e String encryptV) {
        this.encryptV = encryptV;
    }

    public final void setPublicKey(@e String publicKey) {
        this.publicKey = publicKey;
    }
}
