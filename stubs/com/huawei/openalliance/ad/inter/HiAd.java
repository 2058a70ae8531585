// Stand-in for the Huawei ad service (HMS Ads), local and plain.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.util.Log;

public class HiAd {
    private static HiAd instance;

    public static HiAd getInstance(Context context) {
        if (instance == null) instance = new HiAd();
        return instance;
    }

    public void initLog(boolean on, int level) {
        Log.d("HiAd", "log " + on + " level " + level);
    }
}
