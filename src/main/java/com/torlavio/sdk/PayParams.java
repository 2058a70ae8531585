/*
 * Plain holder for one purchase request: product id, name, description and price. The game fills
 * it and channel pay methods read it; HuaWeiSDK.pay uses only the product id.
 */
package com.torlavio.sdk;

/**
 * What the game asks to buy. The price is in yuan.
 */
public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Whole yuan as an int, so 6 means 6 yuan and fractions of a yuan cannot be expressed.
     */
    private int price;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
