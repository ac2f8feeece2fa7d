package com.nornezo.upm.beans;

import com.meta.e;

/**
 * Wasu User Payment Client 用户信息 Bean
 */
public final class UserInfoBean extends BaseBean {
    /**
     * ACCOUNT（明文账户）   PHONE（手机号）  THIRD_PARTY_LOGIN (第三方登录)
     * */
    @e
    private String accountType;

    @e
    private String account = "";

    @e
    public final String getAccount() {
        return this.account;
    }

    @e
    public final String getAccountType() {
        return this.accountType;
    }

    public final void setAccount(@e String account) {
        this.account = account;
    }

    public final void setAccountType(@e String accountType) {
        this.accountType = accountType;
    }
}
