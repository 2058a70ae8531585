// Stand-in for the Huawei ad service (HMS Ads), local and plain.
// This service holds no auctions, so its ads answer getBiddingInfo() with null.
package com.huawei.hms.ads;

public class BiddingInfo {
    private final Float price;
    private final String cur;

    public BiddingInfo(Float price, String cur) {
        this.price = price;
        this.cur = cur;
    }

    public Float getPrice() {
        return price;
    }

    public String getCur() {
        return cur;
    }
}
