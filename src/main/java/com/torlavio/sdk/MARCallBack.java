/*
 * Callback that hands one result string back to whoever registered it.
 */
package com.torlavio.sdk;

public interface MARCallBack {
    void onCallBack(String result);
}
