/*
 * Describes one VIP purchase option, with prices stored as integers in hundredths of the display
 * unit. Getters divide by 100, and the two "promotion" getters choose which stored price applies.
 * Integer flags use 1 for yes, and any other value means no.
 */
package com.melnodex.opreatv.data.bean;

import java.util.List;

public class VipItemBean {

    private int id;
    private String platform;
    private boolean auto_renew;
    private int renew_price;
    private int alipay_enabled;
    private int wxpay_enabled;
    private boolean promotion;
    private String promotion_desp;
    private int promotion_price; // 优惠价
    private int diamond; // 1 为是， 0为不是
    private int migu;
    private List<String> icons;
    private String desp;
    private int price; // 原价
    private int days;


    public int getDays() {
        return days;
    }

    public String getDesp() {
        return desp;
    }

    public List<String> getIcons() {
        return icons;
    }

    public int getId() {
        return id;
    }

    public int getOriginPrice() {
        return price / 100;
    }

    public float getPayPrice() {
        // Priority: diamond or promotion selects promotion_price, otherwise auto-renew selects
        // renew_price, otherwise price. Float division keeps fractions, so 1990 gives 19.9.
        return (isDiamond() || isPromotion() ? promotion_price : (isRenew() ? renew_price : price)) / 100f;
    }

    public String getPromotionDesp() {
        return promotion_desp;
    }

    public int getPromotionPrice() {
        // Same choice as getPayPrice, but integer division truncates, so 1990 gives 19 rather than
        // 19.9.
        return  (isDiamond() || isPromotion() ? promotion_price : (isRenew() ? renew_price : price))/100;
    }

    public int getRenewPrice() {
        return renew_price / 100;
    }

    public boolean isAliPayEnable() {
        return alipay_enabled == 1;
    }

    public boolean isDiamond() {
        return diamond == 1;
    }

    public boolean isMigu() {
        return migu == 1;
    }

    public boolean isPromotion() {
        return promotion;
    }

    public boolean isRenew() {
        return auto_renew;
    }

    public boolean isWxPayEnable() {
        return wxpay_enabled == 1;
    }
}
