// Stands in for the Gravity Engine analytics client's user-info query callback.
package cn.gravity.android;

import org.json.JSONObject;

public interface QueryUserInfoCallback {
    void onSuccess(JSONObject userInfo);

    void onFailed(String errorMsg);
}
