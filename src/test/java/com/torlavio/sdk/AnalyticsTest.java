/*
 * Tests that game calls through CocosNative reach both the analytics engine object
 * GravityEngineSDK.current and the report list kept by GameServer. Each test drives public entry
 * points, then either polls the decoded reports with sent() or reads the engine's last event of a
 * given name. Some tests change SDK params and call parseParams again so plugins pick up the new
 * values.
 */
package com.torlavio.sdk;

import static org.junit.Assert.*;

import android.view.View;

import cn.gravity.android.GravityEngineSDK;
import com.huawei.hms.iap.Iap;
import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.verify.UToken;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class AnalyticsTest extends SdkTestBase {

    /**
     * Lets JSON be written inline with single quotes; every ' becomes ".
     */
    private static String q(String s) { return s.replace('\'', '"'); }

    private GravityEngineSDK ge() { return GravityEngineSDK.current; }

    private MARSDK sdk() { return MARSDK.getInstance(); }

    private List<String> reports() {
        // Copies the shared report list, then URL-decodes each entry as UTF-8 so the matches work
        // on plain text.
        return new ArrayList<>(GameServer.reports).stream().map(r -> URLDecoder.decode(r, StandardCharsets.UTF_8)).toList();
    }

    /** Waits for a report with every part (' for "). */
    private boolean sent(String... parts) {
        // True once some single report contains every part; parts found in different reports don't
        // count.
        return waitFor(() -> reports().stream().anyMatch(r -> Arrays.stream(parts).allMatch(p -> r.contains(q(p)))));
    }

    private String login() throws Exception {
        // Sets the hms.account system property before logging in; the user ID is read from the JS
        // loginResult message.
        System.setProperty("hms.account", "x");
        CocosNative.login();
        return new JSONObject(waitJs("loginResult")).optString("userId");
    }

    @Test
    public void customEventShapes() {
        // Four inputs: a bare object, a name only, a name with an event string that holds JSON,
        // and text that is not JSON.
        for (String s : new String[]{"{'k':1}", "{'name':'n1'}", "{'name':'n3','event':'{\\'lv\\':4}'}", "no json"})
            CocosNative.customEvent(q(s));
        assertNotNull(ge().last(q("{'k':1}")));
        assertEquals("n1", ge().last("n1").optString("eventId"));
        // The nested event string is parsed into properties, and its 4 comes back as the string
        // "4".
        assertEquals("4", ge().last("n3").optString("lv"));
        assertTrue(sent("{'event':'n1','properties':{'eventId':'n1'},'appKey':'easpro_demo_key'}"));
        assertTrue(sent("'n3','properties':{'lv':'4'}"));
        SDKParams p = sdk().getSDKParams();
        // With an empty app key the next event still reaches the engine but produces no server
        // report; setting a key again brings reports back.
        p.put("EASPro_APP_KEY", "");
        EASProSDK.getInstance().parseParams();
        CocosNative.customEvent(q("{'name':'keyless'}"));
        p.put("EASPro_APP_KEY", "k");
        EASProSDK.getInstance().parseParams();
        CocosNative.customEvent(q("{'name':'after'}"));
        assertTrue(sent("'after'"));
        assertFalse(reports().toString().contains("keyless"));
        assertEquals(6, ge().events.size()); // install, 3 shapes, keyless, after
    }

    @Test
    public void submitExtraDataByType() {
        String[] names = {"createRole", "enterGame", "levelUp", "task"};
        // t runs from 2 to 5, and names[t - 2] is the expected event, e.g. t = 4 expects levelUp.
        for (int t = 2; t <= 5; t++) {
            CocosNative.submitExtraData(q("{'dataType':" + t + ",'roleLevel':'7','roleCreateTime':'777'}"));
            assertTrue(sent("'event':'" + names[t - 2] + "'", "'roleLevel':'7'", "'roleCreateTime':'777'"));
        }
    }

    @Test
    public void userProperties() {
        CocosNative.setUserProperty(q("{'vip':2}"));
        CocosNative.setUserSetOnce(q("{'first':'a'}"));
        CocosNative.setTrackUserAdd(q("{'coins':5}"));
        // The three calls merge into one user object in call order, while each one produces its
        // own report type.
        assertEquals(q("{'vip':2,'first':'a','coins':5}"), ge().user.toString());
        assertTrue(sent("'user_set','properties':{'vip':2}"));
        assertTrue(sent("'user_setOnce','properties':{'first':'a'}"));
        assertTrue(sent("'user_add','properties':{'coins':5}"));
    }

    @Test
    public void loginSetsClientIdAndServerPay() throws Exception {
        String[] info = new String[1];
        // Replaces the SDK listener to capture the message sent with code 123; every other
        // callback is ignored.
        sdk().setSDKListener(new IMARSDKListener() {
            public void onAuthResult(UToken t) {}
            public void onLoginResult(String s) {}
            public void onPayResult(int c, String s) {}
            public void onResult(int c, String s) { if (c == 123) info[0] = s; }
            public void onRedeemResult(String s) {}
            public void onSwitchAccount(String s) {}
            public void onLogout() {}
        });
        // Cleared so only reports from this login are matched.
        GameServer.reports.clear();
        String uid = login();
        assertTrue(waitFor(() -> info[0] != null));
        // The captured message's client_id must equal the logged-in userId.
        assertEquals(uid, new JSONObject(info[0]).optString("client_id"));
        assertTrue(sent("/mobile/userascribetrack/reportUserGravityEngine", "clientId=" + uid));
    }

    @Test
    public void paidOrderInFenWithoutServerPay() throws Exception {
        sdk().getSDKParams().put("GravityEngine_ServerPay", "false");
        // parseParams runs again so the plugin sees the changed flag before the login and the
        // payment.
        MarGravityEngineSDK.getInstance().parseParams();
        GameServer.reports.clear();
        login();
        Iap.payNextOrder();
        CocosNative.pay(q("{'productId':'p1','productName':'gem','price':6}"));
        waitJs("payResult");
        // A price of 6 reaches the engine as amount 600.
        assertEquals(600, ge().last("pay").optInt("amount"));
        assertTrue(sent("'event':'purchase'", "gem"));
        // With the flag off, no server pay report may appear.
        assertFalse(reports().toString().contains("reportUserGravityEngine"));
    }

    @Test
    public void adEvents() throws Exception {
        CocosNative.showBigNative();
        assertTrue(waitFor(() -> ge().last("ad_show") != null));
        ArrayList<View> v = new ArrayList<>();
        // Finds the views in the window that show the text 查看 and clicks the first.
        activity.getWindow().getDecorView().findViewsWithText(v, "查看", View.FIND_VIEWS_WITH_TEXT);
        v.get(0).performClick();
        idle();
        assertNotNull(ge().last("ad_load"));
        assertEquals("native", ge().last("ad_click").optString("ad_type"));
        // an ad event before init's main-thread runnable has made the engine is dropped
        Thread t = new Thread(() -> new MarGravityEngineSDK().init());
        t.start();
        t.join();
        // No assertion follows; the test passes if this event is handled without throwing.
        sdk().onAdResult(1001, new AdEvent());
        idle();
    }

    @Test
    public void autoTrackPluginListener() {
        // Before a plugin listener is set, the install event has no properties.
        assertEquals(0, ge().last("app_install").length());
        // The listener answers {"code": type}, so the assertion below shows that install is
        // collected with type 1.
        sdk().setPluginListener((type, p) -> new JSONObject(Collections.singletonMap("code", type)));
        MarGravityEngineSDK.getInstance().init();
        idle();
        assertEquals(1, ge().last("app_install").optInt("code"));
    }

    @Test
    public void proxyApplicationAtCreate() throws Exception {
        // Clears the EASProSDK singleton field through reflection so the next setup starts from no
        // instance and can read k2.
        Field f = EASProSDK.class.getDeclaredField("easProSDK");
        f.setAccessible(true);
        f.set(null, null);
        sdk().getSDKParams().put("EASPro_APP_KEY", "k2");
        sdk().onAppCreate();
        sdk().onResult(121, "");
        // Two identical results must still yield only one init report carrying k2.
        sdk().onResult(121, "");
        assertTrue(sent("'event':'init'", "k2"));
        assertEquals(1, reports().stream().filter(r -> r.contains("k2")).count());
    }
}
