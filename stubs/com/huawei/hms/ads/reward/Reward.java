// Stand-in for the Huawei ad service (HMS Ads), local and plain.
package com.huawei.hms.ads.reward;

public class Reward { }
