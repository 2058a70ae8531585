/*
 * Sends the channel's login extension and channel ID to the game server's token endpoint and turns
 * the reply into a UToken; also exposes the two agreement page paths from the SDK params. auth
 * answers its listener exactly once per request, whether it succeeds, is refused, or fails.
 */
package com.torlavio.sdk.verify;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.http.HttpListener;
import com.torlavio.sdk.http.MARHttp;
import com.torlavio.sdk.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Talks to the game server for the login check, and reads the privacy pages from the config.
 */
public class MARProxy {
    private static final String TAG = "MARSDK-Proxy";

    public interface AuthListener {
        void onAuth(UToken token);
    }

    /**
     * Sends the channel's login info to the server. A failed request or a refusal answers a
     * token whose isSuc() is false.
     */
    public static void auth(String extension, final AuthListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("channelID", MARSDK.getInstance().getCurrChannel() + "");
        params.put("extension", extension);
        // The token argument is null here, unlike the requests MARPlatform sends through its
        // post().
        MARHttp.postRequest(MARSDK.getInstance().getMARServerURL() + "/user/getToken", null, params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Success needs state 1 plus userID and token in data; getString throws if
                    // either is missing, which falls through to the failed token below.
                    if (json.optInt("state") == 1) {
                        JSONObject data = json.getJSONObject("data");
                        listener.onAuth(new UToken(data.getString("userID"), data.getString("token"),
                                data.optString("nickName"), data.optString("sdkUserID"), data.optBoolean("newUser")));
                        // Returns so the failure token below is not sent as well.
                        return;
                    }
                    Log.d(TAG, "auth refused: " + result);
                } catch (Exception e) {
                    Log.e(TAG, "auth answer bad: " + e);
                }
                // Reached on a refusal or an unreadable reply.
                listener.onAuth(new UToken());
            }

            @Override
            public void onFail() {
                listener.onAuth(new UToken());
            }
        });
    }

    public static Privacy getPrivacy() {
        return new Privacy(MARSDK.getInstance().getSDKParams());
    }

    public static class Privacy {
        private final SDKParams params;

        /**
         * The getters read from the stored params when called, not at construction.
         */
        Privacy(SDKParams params) {
            this.params = params;
        }

        public String getPrivacyAgreementPath() {
            return params.getString("MAR_PRIVACY_PATH");
        }

        public String getUserAgreementPath() {
            return params.getString("MAR_USER_AGREEMENT_PATH");
        }
    }
}
