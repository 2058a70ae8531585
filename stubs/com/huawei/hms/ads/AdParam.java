// Stand-in for the Huawei ad service (HMS Ads), local and plain.
package com.huawei.hms.ads;

public class AdParam {
    // answer code of a failed load: no ad for that id
    public static final int NO_AD = 3;

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
