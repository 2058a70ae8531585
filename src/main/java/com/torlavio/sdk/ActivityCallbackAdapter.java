package com.torlavio.sdk;

import android.content.Intent;

/**
 * Activity hooks that MARSDK hands on from the game's activity. Override what you need.
 */
public abstract class ActivityCallbackAdapter {
    public void onCreate() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
