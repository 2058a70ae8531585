/*
 * Keeps the Huawei login click in one lazily created singleton so that a listener added later
 * still hears it. A click calls any current listener and sets a flag. Setting a listener while the
 * flag is set calls it at once.
 */
package com.torlavio.sdk;

public class HuaWeiLoginClickUtlis {
    private static HuaWeiLoginClickUtlis instance;
    private LoginClickListener listener;
    private boolean isclick = false;

    public static HuaWeiLoginClickUtlis getInstance() {
        if (instance == null) {
            instance = new HuaWeiLoginClickUtlis();
        }
        return instance;
    }

    public void setLoginClick() {
        if (listener != null) {
            listener.onClick();
        }
        // The flag is never cleared, so each later setListener call fires its listener too.
        isclick = true;
    }

    public void setListener(LoginClickListener listener) {
        this.listener = listener;
        // A listener registered after the click is called at once.
        if (isclick) {
            listener.onClick();
        }
    }

    interface LoginClickListener {
        void onClick();
    }
}
