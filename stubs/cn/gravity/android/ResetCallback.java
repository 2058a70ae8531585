// Stands in for the Gravity Engine analytics client's client-id reset callback.
package cn.gravity.android;

public interface ResetCallback {
    void onSuccess();

    void onFailed(String errorMsg);
}
