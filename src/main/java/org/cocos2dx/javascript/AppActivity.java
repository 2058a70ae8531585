/*
 * Launcher activity for the Cocos game. On create it records itself as ExitActivity's current
 * activity, initialises CocosNative, and only then calls MARSDK.onCreate; resume, pause and
 * activity results are forwarded to MARSDK after the superclass has handled them.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.torlavio.sdk.CocosNative;
import com.torlavio.sdk.MARSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity (launcher): starts the SDK and hands its life cycle to MARSDK.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitActivity.setCurrentActivity(this);
        CocosNative.getInstance(this).init();
        // Runs last, after the superclass and CocosNative have been set up.
        MARSDK.getInstance().onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MARSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MARSDK.getInstance().onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MARSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
