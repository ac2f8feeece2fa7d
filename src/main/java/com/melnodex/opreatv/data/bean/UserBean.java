/*
 * Parcelable user profile holding identity, token, images, login counters, ban flag, phone and
 * optional VIP details. The Parcel constructor and writeToParcel form a pair that must list the
 * sixteen fields in the same order; vip_info is written as a nested Parcelable and may be null.
 * Most string fields start as empty strings, but icon, name and phone start as null. getPicurl and
 * isVip derive values from other fields rather than returning one field.
 */
package com.melnodex.opreatv.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calnodor.StringUtil;

public class UserBean implements Parcelable {
    /**
     * Preferred avatar URL; when empty, getPicurl returns pic instead.
     */
    private String picurl = "";
    private int suid; // 用户ID
    private String pic = ""; // 用户头像
    private String bg = ""; // 用户背景图
    private String desp = "";
    private String utoken = ""; // 用户TOKEN
    private String uid = "";
    private String from = ""; // 用户来源
    private VipInfoBean vip_info;
    private String icon;
    private String name; // 用户名称
    private int first_login;
    private int login_count; // 登录的累计次数
    private int last_login;// 上次登录时间
    private int forbid = 0; // 禁用 1 ， 不禁用0
    private String phone; // 手机号


    public UserBean() {
    }

    /**
     * Sets only the user ID; every other field keeps its default.
     */
    public UserBean(int id) {
        suid = id;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field means adding it
     * at the same position in both methods.
     */
    public UserBean(Parcel pc) {
        suid = pc.readInt();
        utoken = pc.readString();
        picurl = pc.readString();
        pic = pc.readString();
        icon = pc.readString();
        bg = pc.readString();
        name = pc.readString();
        from = pc.readString();
        last_login = pc.readInt();
        first_login = pc.readInt();
        login_count = pc.readInt();
        desp = pc.readString();
        uid = pc.readString();
        phone = pc.readString();
        // Returns null when null was written, which isVip treats as a user without VIP.
        vip_info = pc.readParcelable(VipInfoBean.class.getClassLoader());
        forbid = pc.readInt();
    }

    public String getBg() {
        return bg;
    }

    public String getDesp() {
        return desp;
    }

    public int getFirst_login() {
        return first_login;
    }

    public String getFrom() {
        return from;
    }

    public String getIcon() {
        return icon;
    }

    public int getLast_login() {
        return last_login;
    }

    public int getLogin_count() {
        return login_count;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phone;
    }

    /**
     * Falls back to pic when StringUtil.isEmpty reports picurl empty. For example, with picurl ""
     * and pic set, the pic value is returned.
     */
    public String getPicurl() {
        if (StringUtil.isEmpty(picurl))
            return pic;

        return picurl;
    }

    public int getSuid() {
        return suid;
    }

    public String getUid() {
        return uid;
    }

    public String getUtoken() {
        return utoken;
    }

    public VipInfoBean getVipInfo() {
        return vip_info;
    }

    public boolean isForbid() {
        // Only the value 1 counts as banned; 0 or any other value, such as 2, returns false.
        return forbid == 1 ? true : false;
    }

    /**
     * 是否来自系统（不通过第三方登录）
     */
    public boolean isFromSystem() {
        // Literal-first comparison, so a null from returns false instead of throwing.
        return "system".equals(from);
    }

    public boolean isVip() {
        // A null vip_info means not VIP; otherwise the nested vip flag decides.
        return vip_info != null ? vip_info.vip : false;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public void setFirst_login(int firstLogin) {
        first_login = firstLogin;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLast_login(int lastLogin) {
        last_login = lastLogin;
    }

    public void setLogin_count(int loginCount) {
        login_count = loginCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String number) {
        phone = number;
    }

    /**
     * pic has no getter of its own and is read only through getPicurl's fallback.
     */
    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public void setSuid(int suid) {
        this.suid = suid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public void setVipInfo(VipInfoBean vipInfo) {
        vip_info = vipInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel pc, int ps) {
        // The write order must stay in step with the Parcel constructor above.
        pc.writeInt(suid);
        pc.writeString(utoken);
        pc.writeString(picurl);
        pc.writeString(pic);
        pc.writeString(icon);
        pc.writeString(bg);
        pc.writeString(name);
        pc.writeString(from);
        pc.writeInt(last_login);
        pc.writeInt(first_login);
        pc.writeInt(login_count);
        pc.writeString(desp);
        pc.writeString(uid);
        pc.writeString(phone);
        // The flags are passed through to the nested VipInfoBean, which also copes with a null
        // vip_info.
        pc.writeParcelable(vip_info, ps);
        pc.writeInt(forbid);
    }

    public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
        public UserBean createFromParcel(Parcel pc) {
            return new UserBean(pc);
        }

        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
}
