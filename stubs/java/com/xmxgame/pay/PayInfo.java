// Stand-in for the TV payment SDK (com.xmxgame.pay, not served by any registry): the order that
// VipFragment hands to TVPayment.create. The stand-in never pays (see TVPayment).
package com.xmxgame.pay;

import org.json.JSONObject;

public class PayInfo {

    private JSONObject customData;
    private String name;
    private int quantity;
    private int price;
    private String[] extras;
    private String callbackOrderID;

    public void setCustomData(JSONObject customData) {
        this.customData = customData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setExtras(String... extras) {
        this.extras = extras;
    }

    /** The order id that the payment service gave, or null before the order is made. */
    public String getCallbackOrderID() {
        return callbackOrderID;
    }

    void setCallbackOrderID(String callbackOrderID) {
        this.callbackOrderID = callbackOrderID;
    }
}
