// Stands in for the Gravity Engine analytics client's config: keeps the context, token and mode.
package cn.gravity.android;

import android.content.Context;

public class GEConfig {
    public enum ModeEnum { DEBUG }

    public final Context context;
    public final String token;
    public ModeEnum mode;

    private GEConfig(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    public static GEConfig getInstance(Context context, String token) {
        return new GEConfig(context, token);
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
}
