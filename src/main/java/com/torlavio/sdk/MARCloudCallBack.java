/*
 * Callback that hands back a UGameArchive result when a cloud call finishes.
 */
package com.torlavio.sdk;

import com.torlavio.sdk.verify.UGameArchive;

public interface MARCloudCallBack {
    void onCloudResult(UGameArchive archive);
}
