/*
 * Sends one POST per call on a new thread and, when a listener is given, reports through it on the
 * main looper, so listener code may touch views. Only a 200 reply whose body was read completely
 * counts as success. Any other status, a timeout or any exception gives onFail, and exceptions are
 * also logged.
 */
package com.torlavio.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.torlavio.sdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form-encoded POST on a background thread; the answer or the failure is handed back on the
 * main thread.
 */
public class MARHttp {
    private static final String TAG = "MARSDK-Http";

    public static void postRequest(final String url, final String token, final Map<String, String> params,
                                   final HttpListener listener) {
        // Built on the calling thread but bound to the main looper, so the callback runs on the
        // main thread whichever thread called postRequest.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    StringBuilder body = new StringBuilder();
                    // A null map sends an empty body, and a null value is sent as an empty string:
                    // {a=1, b=null} becomes a=1&b=, in the map's own iteration order.
                    if (params != null) {
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            if (body.length() > 0) body.append('&');
                            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                        }
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Both values are milliseconds: 3 s to connect and 5 s for each read; going
                    // over either throws and ends in onFail.
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // The token header is added only when a token is given; with null the request
                    // goes out without it.
                    if (token != null) {
                        conn.setRequestProperty("token", token);
                    }
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // Any status other than 200 leaves result null, so the listener gets onFail
                    // even though the server answered.
                    if (conn.getResponseCode() == 200) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
                        in.close();
                        // A 200 reply with an empty body gives "", which is not null, so it still
                        // reaches onSuccess.
                        result = bytes.toString("UTF-8");
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    Log.e(TAG, "post " + url + " failed: " + e);
                }
                // Copied into a final local so the main-thread runnable can capture it.
                final String answer = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        if (answer != null) {
                            listener.onSuccess(answer);
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }
}
