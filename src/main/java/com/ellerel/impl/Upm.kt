package com.ellerel.impl

import com.nornezo.upm.beans.BaseBean
import com.nornezo.upm.beans.GenericBean
import com.nornezo.upm.beans.PayQRCodeBean
import com.nornezo.upm.beans.PayStatusBean
import com.nornezo.upm.beans.StbLoginBean
import com.nornezo.upm.beans.TokenBean
import com.nornezo.upm.beans.UserLoginBean

/**
 * The UPM client's calls (UpmImpl).
 */
interface Upm {
    fun queryBaseInfo(params: RequestParams, callback: ResultCallback<BaseBean>?)

    fun login(callback: ResultCallback<StbLoginBean>?)

    fun userLogin(params: RequestParams, callback: ResultCallback<UserLoginBean>?)

    fun requestToken(params: RequestParams, callback: ResultCallback<TokenBean>?)

    fun queryPayQrCode(params: RequestParams, callback: ResultCallback<PayQRCodeBean>?)

    fun queryPayStatus(params: RequestParams, callback: ResultCallback<PayStatusBean>?)

    fun logout(params: RequestParams, callback: ResultCallback<GenericBean<Int>>?)

    fun unbindDevice(params: RequestParams, callback: ResultCallback<GenericBean<Int>>?)

    fun putStoredValue(key: String, value: String?)

    fun getStoredValue(key: String): String
}
