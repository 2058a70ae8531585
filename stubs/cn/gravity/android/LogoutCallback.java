// Stands in for the Gravity Engine analytics client's logout callback.
package cn.gravity.android;

public interface LogoutCallback {
    void onFinish();
}
