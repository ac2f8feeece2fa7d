/*
 * Plain holder pairing a server-assigned user key with a third-party account identifier.
 */
package com.nornezo.sdk2playcontrol.bean;

public class UserInfo {
    public String wasuUserKey;      //服务器分配的用户key
    public String thirdAccount;     //第三方登录平台唯一标识
}
