package com.torlavio.sdk;

/**
 * What the Huawei tip dialog is shown for; its retry button acts on it.
 */
public enum HwEventType {
    INIT, LOGIN_CANCEL, LOGIN_FAIL, VERIFY
}
