// Stand-in for the Huawei ad service (HMS Ads), local and plain.
package com.huawei.hms.ads;

import android.content.Context;
import android.util.Log;

public class HwAds {
    public static void init(Context context) {
        Log.d("HwAds", "init " + context.getPackageName());
    }
}
