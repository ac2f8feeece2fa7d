package com.nornezo.sdk2playcontrol.iface;

public interface IUserState {

    /**
     * 有效登录
     * */
    void onUserLoginValid();

    /**
     * 未登录或已失效
     *
     * @param errCode 错误码
     * @param desc 错误描述
     * */
    void onUserLoginInvalid(String errCode, String desc);

    /**
     * 网络错误
     *
     * @param errCode 错误码
     * @param desc 错误描述
     * */
    void onFailed(String errCode, String desc);
}
