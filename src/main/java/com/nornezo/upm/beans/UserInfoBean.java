/*
 * User info result with an account and its type beside BaseBean's code and description.
 */
package com.nornezo.upm.beans;

import android.support.annotation.Nullable;

/**
 * Wasu User Payment Client 用户信息 Bean
 */
public final class UserInfoBean extends BaseBean {
    /**
     * ACCOUNT（明文账户）   PHONE（手机号）  THIRD_PARTY_LOGIN (第三方登录)
     * */
    @Nullable
    private String accountType;

    /**
     * The account starts as an empty string but accountType as null, so only account is non-null
     * before any setter runs.
     */
    @Nullable
    private String account = "";

    @Nullable
    public final String getAccount() {
        return this.account;
    }

    @Nullable
    public final String getAccountType() {
        return this.accountType;
    }

    public final void setAccount(@Nullable String account) {
        this.account = account;
    }

    public final void setAccountType(@Nullable String accountType) {
        this.accountType = accountType;
    }
}
