// Stands in for the Gravity Engine analytics client: keeps the client it was given and the events
// and user properties handed to it, answers from them on the main looper, and sends nothing.
package cn.gravity.android;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GravityEngineSDK {
    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END, APP_CRASH, APP_VIEW_SCREEN, APP_CLICK }

    public interface AutoTrackEventListener {
        JSONObject eventCallback(AutoTrackEventType eventType, JSONObject properties);
    }

    /** The engine set up last (read by tests). */
    public static GravityEngineSDK current;

    public final GEConfig config;
    public String clientId, name, channel;
    /** Each tracked event as {"event": name, "properties": {...}}. */
    public final List<JSONObject> events = new ArrayList<>();
    public final JSONObject user = new JSONObject();
    public List<AutoTrackEventType> autoTrack;

    private final Handler main = new Handler(Looper.getMainLooper());

    private GravityEngineSDK(GEConfig config) {
        this.config = config;
    }

    public static GravityEngineSDK setupAndStart(GEConfig config) {
        current = new GravityEngineSDK(config);
        return current;
    }

    /** Properties of the last event of that name, or null. */
    public JSONObject last(String event) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (event.equals(events.get(i).optString("event"))) {
                return events.get(i).optJSONObject("properties");
            }
        }
        return null;
    }

    public void initialize(String accessToken, String clientId, String name, String channel,
                           final InitializeCallback callback, boolean flag) {
        this.clientId = clientId;
        this.name = name;
        this.channel = channel;
        final JSONObject info = info();
        main.post(new Runnable() {
            @Override
            public void run() {
                // Initialization here always ends in onSuccess, with one object passed as both
                // arguments, unlike the real client, which can answer onFailed when its request
                // does not succeed.
                callback.onSuccess(info, info);
            }
        });
    }

    public void resetClientId(String accessToken, String clientId, final ResetCallback callback) {
        this.clientId = clientId;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public void queryUserInfo(String accessToken, final QueryUserInfoCallback callback) {
        final JSONObject info = info();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (info.has("client_id")) {
                    callback.onSuccess(info);
                } else {
                    callback.onFailed("not initialized");
                }
            }
        });
    }

    private JSONObject info() {
        return values(new JSONObject(), "client_id", clientId, "name", name, "channel", channel);
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
        enableAutoTrack(types, null);
    }

    /** The install is seen when auto-track is first enabled; the listener's answer becomes its properties. */
    public void enableAutoTrack(List<AutoTrackEventType> types, AutoTrackEventListener listener) {
        boolean first = autoTrack == null;
        autoTrack = types;
        // Only the install event is ever recorded, and only on the first call. The other listed
        // types are kept but produce no events, whereas the real client records app start, end and
        // the others itself.
        if (first && types.contains(AutoTrackEventType.APP_INSTALL)) {
            JSONObject properties = new JSONObject();
            track("app_install", listener == null ? properties : listener.eventCallback(AutoTrackEventType.APP_INSTALL, properties));
        }
    }

    public void trackRegisterEvent() {
        track("register", info());
    }

    public void logout(final LogoutCallback callback) {
        clientId = null;
        name = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
            }
        });
    }

    public void trackPayEvent(int amount, String currency, String orderId, String reason, String payType) {
        track("pay", values(new JSONObject(), "amount", amount, "currency", currency, "order_id", orderId, "reason", reason, "pay_type", payType));
    }

    public void trackAdLoadEvent(String platform, String placementId, String sourceId, String adType, String network) {
        ad("ad_load", platform, placementId, sourceId, adType, network, null);
    }

    public void trackAdShowEvent(String platform, String placementId, String sourceId, String adType, String network, float ecpm) {
        ad("ad_show", platform, placementId, sourceId, adType, network, ecpm);
    }

    public void trackAdClickEvent(String platform, String placementId, String sourceId, String adType, String network, float ecpm) {
        ad("ad_click", platform, placementId, sourceId, adType, network, ecpm);
    }

    private void ad(String event, String platform, String placementId, String sourceId, String adType, String network, Float ecpm) {
        track(event, values(new JSONObject(), "platform", platform, "placement_id", placementId, "source_id", sourceId,
                "ad_type", adType, "network", network, "ecpm", ecpm));
    }

    public void track(String event, JSONObject properties) {
        events.add(values(new JSONObject(), "event", event, "properties", properties));
    }

    public void user_set(JSONObject properties) {
        update(properties, 0);
    }

    public void user_setOnce(JSONObject properties) {
        update(properties, 1);
    }

    public void user_increment(JSONObject properties) {
        update(properties, 2);
    }

    /** how: 0 set, 1 set only when absent, 2 add to the number kept. */
    private void update(JSONObject properties, int how) {
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (how == 2) {
                values(user, key, user.optDouble(key, 0) + properties.optDouble(key, 0));
            } else if (how == 0 || !user.has(key)) {
                values(user, key, properties.opt(key));
            }
        }
    }

    private static JSONObject values(JSONObject object, Object... pairs) {
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return object;
    }
}
