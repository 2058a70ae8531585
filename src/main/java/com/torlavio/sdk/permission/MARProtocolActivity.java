/*
 * Shows a page in a full-screen WebView: the static helpers pack the path and a fixed title into
 * an Intent, and onCreate reads both extras back when the activity starts.
 */
package com.torlavio.sdk.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 用 WebView 显示隐私政策 / 用户协议页面（路径由 intent 的 path 给出）。
 */
public class MARProtocolActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        // The path is handed to loadUrl unchanged, so it must already be a form the WebView can
        // load.
        webView.loadUrl(getIntent().getStringExtra("path"));
    }

    public static void showProtocol(Activity activity, String path) {
        show(activity, path, "隐私政策");
    }

    public static void showUserAgreement(Activity activity, String path) {
        show(activity, path, "用户协议");
    }

    /**
     * Both public helpers end here; only the title passed along differs.
     */
    private static void show(Activity activity, String path, String title) {
        Intent intent = new Intent(activity, MARProtocolActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }
}
