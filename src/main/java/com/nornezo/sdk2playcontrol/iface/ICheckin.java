package com.nornezo.sdk2playcontrol.iface;

public interface ICheckin extends IBlock{

    /**
     * 鉴权成功
     *
     *
     * @param roleId
     * @param accountName
     * */
    void onRightsSuccess(String roleId, String accountName);
}
