package com.nornezo.sdk2playcontrol.iface;

public interface IRegister {
    /*登录成功
    *
     * @param userKey
     * */
    void onSuccess(String userKey);
    /*登录失败
    *
     * @param errCode 错误码
    * @param desc 错误描述
    * */
    void onFailed(String errCode, String desc);
    /*黑名单用户
    *
     * @param errCode 错误码
    * @param desc 错误描述
    * */
    void onBlackList(String errCode, String desc);
}
