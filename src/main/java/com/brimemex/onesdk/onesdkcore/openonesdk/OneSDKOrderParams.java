/*
 * Holds one payment order as plain mutable fields: each setter stores its value as given, and the
 * getters return the order number, price and product id unchanged, with no checks or conversion.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * An order the game asks OneSDK to pay.
 */
public class OneSDKOrderParams {
    private String orderNum;
    /**
     * Until set, price and serverId stay 0 and the string fields stay null; no unit or range is
     * enforced here.
     */
    private int price;
    private String productId;
    private int serverId;
    private String productName;
    private String productDesc;
    private String ext;

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public int getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }
}
