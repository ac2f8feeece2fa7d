/*
 * Parcelable VIP status of a user: the VIP flag, end date, pay cycle, auto-renew, a migu flag and
 * the next rights date. isMigu needs both vip and migu, and setMigu sets both together. Only vip,
 * end_date, pay_cycle, auto_renew and next_rights_date are parcelled, so a copy read from a Parcel
 * has migu false.
 */
package com.melnodex.opreatv.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VipInfoBean implements Parcelable {
    public boolean vip;
    public long end_date;
    public String pay_cycle;
    public boolean auto_renew;
    public boolean migu;
    public String next_rights_date;

    public VipInfoBean() {
    }

    public boolean isMigu() {
        // True only when the user is VIP and migu is set; migu alone returns false.
        return vip && migu;
    }

    public boolean isRenew() {
        return auto_renew;
    }

    public void setMigu(boolean migu) {
        this.migu = migu;
        // vip copies migu, so setMigu(false) also clears VIP status.
        this.vip = migu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as single bytes: 1 for true, 0 for false. The constructor reads any
        // non-zero byte as true.
        dest.writeByte(this.vip ? (byte) 1 : (byte) 0);
        dest.writeLong(this.end_date);
        dest.writeString(this.pay_cycle);
        dest.writeByte(this.auto_renew ? (byte) 1 : (byte) 0);
        dest.writeString(this.next_rights_date);
    }

    public VipInfoBean(Parcel in) {
        this.vip = in.readByte() != 0;
        this.end_date = in.readLong();
        this.pay_cycle = in.readString();
        this.auto_renew = in.readByte() != 0;
        this.next_rights_date = in.readString();
    }

    public static final Parcelable.Creator<VipInfoBean> CREATOR = new Parcelable.Creator<VipInfoBean>() {
        @Override
        public VipInfoBean createFromParcel(Parcel source) {
            return new VipInfoBean(source);
        }

        @Override
        public VipInfoBean[] newArray(int size) {
            return new VipInfoBean[size];
        }
    };
}
