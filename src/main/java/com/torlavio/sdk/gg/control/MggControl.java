package com.torlavio.sdk.gg.control;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.http.HttpListener;
import com.torlavio.sdk.http.MARHttp;
import com.torlavio.sdk.log.Log;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Ad control info from the game server (POST /ad/control): ad-free flag, banner refresh seconds,
 * the game's custom switch and whether returning from the background shows an interstitial.
 */
public class MggControl {
    private static final String TAG = "MARSDK-AD";
    private static MggControl instance;
    private boolean freeFlag = false;
    private long bannerUpdate = 30;
    private boolean customSwitch = false;
    private boolean inoutFlag = false;

    public static MggControl getInstance() {
        if (instance == null) {
            instance = new MggControl();
        }
        return instance;
    }

    public void reqAdControlInfo() {
        MARHttp.postRequest(MARSDK.getInstance().getMARServerURL() + "/ad/control", MARSDK.getInstance().getServerToken(),
                new HashMap<String, String>(), new HttpListener() {
                    @Override
                    public void onSuccess(String body) {
                        Log.d(TAG, "ad control info " + body);
                        JSONObject data = new JSONObject();
                        try {
                            data = new JSONObject(body).getJSONObject("data");
                        } catch (Exception e) {
                            Log.e(TAG, "ad control info " + e);
                        }
                        freeFlag = data.optBoolean("freeFlag", freeFlag);
                        bannerUpdate = data.optLong("bannerUpdate", bannerUpdate);
                        customSwitch = data.optBoolean("customSwitch", customSwitch);
                        inoutFlag = data.optBoolean("inoutInters", inoutFlag);
                    }

                    @Override
                    public void onFail() {
                        Log.e(TAG, "ad control info request failed");
                    }
                });
    }

    public boolean getFreeFlag() { return freeFlag; }
    public long getBannerUpdate() { return bannerUpdate; }
    public boolean getCustomSwitch() { return customSwitch; }
    public boolean getInoutFlag() { return inoutFlag; }
}
