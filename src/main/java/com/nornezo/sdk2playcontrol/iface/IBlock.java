package com.nornezo.sdk2playcontrol.iface;

public interface IBlock {

    /*  用户没有权限时的回调接口
     *
     *  errCode 错误码
     *  desc 错误描述
     *  */
    void onRightsFailed(String errCode, String desc);
}
