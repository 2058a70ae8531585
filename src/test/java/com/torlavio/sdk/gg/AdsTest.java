/*
 * Exercises the ad layer through bridge calls. It covers reward and intersVideo ads, interstitials
 * and their show interval, and native views on the content frame. It also covers banners, splash,
 * game-event tags, and retries of failed ad ids. Each ad is checked in two ways: the SDK
 * listener's events, recorded as "code instType error", and the window.adResult scripts, reduced
 * to "adType/adStatus". Many tests log in first because the custom ad switch turns on only after
 * login. Delayed behaviour is driven by idleFor.
 */
package com.torlavio.sdk.gg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torlavio.sdk.CocosNative;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SdkTestBase;
import com.torlavio.sdk.gg.control.MggControl;
import com.torlavio.sdk.gg.huawei.HuaWeiAdCtrl;
import com.torlavio.sdk.gg.huawei.SplashAdActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AdsTest extends SdkTestBase {
    /**
     * Filled by the listener that listen sets before each test; for example "1001 inters null" is
     * code 1001 for an inters ad with no error.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void listen() {
        MARSDK.getInstance().setAdListener(new IAdResult() {
            @Override
            public void onAdResult(int code, AdEvent e) {
                events.add(code + " " + e.instType + " " + e.error);
            }
        });
    }

    private void login() {
        System.setProperty("hms.account", "x");
        CocosNative.login();
        waitJs("loginResult");
        // Login counts as done only once ad control reports its custom switch on.
        assertTrue(waitFor(() -> MggControl.getInstance().getCustomSwitch()));
    }

    /** Lets ms pass a second at a time, so each tick runs. */
    private void idleFor(long ms) {
        // For example, ms 2500 gives looper steps of 1000, 1000 and 500.
        for (long t = 0; t < ms; t += 1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(1000, ms - t)));
        }
    }

    /** "adType/adStatus" of every adResult JS got so far, with the msg when asked. */
    private List<String> adResults(boolean msg) throws Exception {
        List<String> out = new ArrayList<>();
        for (String s : js()) {
            if (!s.startsWith("window.adResult(")) continue;
            // 16 is the length of "window.adResult("; the trailing ")" is dropped as well.
            JSONObject o = new JSONObject(s.substring(16, s.length() - 1));
            out.add(o.getInt("adType") + "/" + o.getInt("adStatus") + (msg ? " " + o.getString("msg") : ""));
        }
        return out;
    }

    private FrameLayout content() {
        return activity.findViewById(android.R.id.content);
    }

    private View top() {
        // The last child of the content frame is the view added most recently.
        return content().getChildAt(content().getChildCount() - 1);
    }

    private void config(String key, String value) {
        MARSDK.getInstance().getSDKParams().put(key, value);
        // After one param changes, all SDK params are parsed again and ads are initialised again,
        // so the new value takes effect within the test.
        HuaWeiAdCtrl.Inst().parseParams(MARSDK.getInstance().getSDKParams());
        HuaWeiAdCtrl.Inst().initAd();
    }

    @Test
    public void rewardVideoPlaysAndJsGetsEachStep() throws Exception {
        login();
        assertTrue(CocosNative.getVideoFlag());
        assertTrue(CocosNative.showVideo());
        assertEquals("{\"videoSuc\":true}", waitJs("videoResult"));
        // loaded 501, shown 504, rewarded 505, closed 502, all as adType 4
        assertEquals(List.of("4/501", "4/504", "4/505", "4/502"), adResults(false));
    }

    @Test
    public void videoShownBeforeItsNewLoadAnsweredFails() {
        // the second call loads a new ad; the first load's answer shows that one, not loaded yet
        CocosNative.showVideo();
        CocosNative.showVideo();
        assertEquals("{\"videoSuc\":false}", waitJs("videoResult"));
    }

    @Test
    public void hiddenVideoIsTheIntersVideo() throws Exception {
        login();
        assertTrue(CocosNative.getHiddenVideoFlag());
        assertTrue(CocosNative.showHiddenVideo());
        idle();
        assertEquals(List.of("3/501", "3/504", "3/502"), adResults(false));
        // The hidden video reports as adType 3 with adSource intersVideo and has no rewarded step
        // 505, unlike the type 4 reward video above.
        assertTrue(js().toString().contains("\"adSource\":\"intersVideo\""));
    }

    @Test
    public void intersThenEveryOtherReturnFromBackgroundShowsOne() {
        login();
        assertTrue(CocosNative.getIntersFlag());
        CocosNative.showInters();
        idle();
        assertTrue(events.contains("1001 inters null"));
        events.clear();
        // Moves past the show interval, so the returns below are not refused for timing.
        idleFor(10000);
        // The first return from background shows no inters and the second shows one.
        backAndForth();
        assertFalse(events.contains("1001 inters null"));
        backAndForth();
        assertTrue(events.contains("1001 inters null"));
        // resuming also hides the bars
        int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((ui & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0 && (ui & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }

    private void backAndForth() {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle();
    }

    @Test
    public void nativeIntersWhenNoInters() {
        // With the inters ad removed, showInters still succeeds and adds a native inters view on
        // top of the content frame.
        HuaWeiAdCtrl.Inst().intersAd = null;
        assertTrue(CocosNative.getIntersFlag());
        int before = content().getChildCount();
        CocosNative.showInters();
        idle();
        assertEquals(before + 1, content().getChildCount());
        assertTrue(events.contains("1001 nativeInters null"));
    }

    @Test
    public void nativeViewsOnTheContentAndGoneOnHide() throws Exception {
        login();
        int before = content().getChildCount();
        assertTrue(CocosNative.getBigNativeFlag());
        CocosNative.showBigNative();
        idle();
        // The big native view is pinned to the bottom of the content frame.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) top().getLayoutParams()).gravity);
        // its button is the click: adStatus 506
        ((LinearLayout) top()).getChildAt(2).performClick();
        idle();
        assertTrue(adResults(false).contains("5/506"));
        CocosNative.hideBigNative();
        assertEquals(before, content().getChildCount());

        assertTrue(CocosNative.getFloatIconFlag());
        CocosNative.showFloatIcon("{\"PosX\":10,\"PosY\":20}");
        idle();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) top().getLayoutParams();
        assertEquals(10, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        assertEquals("查看", ((Button) ((LinearLayout) top()).getChildAt(2)).getText().toString());
        CocosNative.hideFloatIcon();
        assertEquals(before, content().getChildCount());

        assertTrue(CocosNative.getNativeLucencyFlag());
        // A non-numeric PosX adds no view; numeric PosX and PosY become the left and top margins.
        CocosNative.showNativeLucency("{\"PosX\":\"left\",\"PosY\":5}");
        idle();
        assertEquals(before, content().getChildCount());
        CocosNative.showNativeLucency("{\"PosX\":30,\"PosY\":40}");
        idle();
        assertEquals(30, ((FrameLayout.LayoutParams) top().getLayoutParams()).leftMargin);
        // The lucency native view is shown at half opacity.
        assertEquals(0.5f, top().getAlpha(), 0.01f);
        CocosNative.hideNativeLucency();
        assertEquals(before, content().getChildCount());
        idle();
        // The float icon and the lucency view each report shown (504) and closed (502), as adTypes
        // 6 and 7, in any order.
        assertTrue(adResults(false).containsAll(List.of("6/504", "6/502", "7/504", "7/502")));
    }

    @Test
    public void bannerAtTheAskedEdgeGoneOnHide() {
        CocosNative.showBanner(1);
        idle();
        assertEquals(View.VISIBLE, top().getVisibility());
        // Only the vertical gravity bits are compared: showBanner(1) puts the banner at the top
        // and showBanner(0) at the bottom.
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) top().getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        CocosNative.hideBanner();
        // Hiding leaves the banner in the frame as GONE, whereas the native views above are
        // removed.
        assertEquals(View.GONE, top().getVisibility());
        CocosNative.showBanner(0);
        idle();
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) top().getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
    }

    @Test
    public void adControlInfoGivesCustomSwitchAndBannerRefresh() {
        assertFalse(CocosNative.getCustomSwitch());
        login();
        assertTrue(CocosNative.getCustomSwitch());
        CocosNative.showBanner(0);
        idle();
        events.clear();
        // The banner refresh event 1007 comes at 30 s: it is absent after 29 s and present after
        // one more second.
        idleFor(29000);
        assertFalse(events.contains("1007 banner null"));
        idleFor(1000);
        assertTrue(events.contains("1007 banner null"));
    }

    @Test
    public void splashStartsItsActivityWhichFinishesOnDismissOrFailure() {
        CocosNative.showSplash();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashAdActivity.class.getName(), intent.getComponent().getClassName());
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, intent).setup().get();
        idle();
        assertFalse(splash.isFinishing());
        // The splash activity stays for 3 s and then finishes, reporting 1001 and 1005.
        idleFor(3000);
        assertTrue(splash.isFinishing());
        assertTrue(events.containsAll(List.of("1001 splash null", "1005 splash null")));

        // With an empty splash id, showSplash starts no activity, and a splash activity built
        // anyway finishes at once.
        config("HUAWEI_AD_SPLASH_POS_ID", "");
        CocosNative.showSplash();
        assertNull(shadowOf(activity).getNextStartedActivity());
        splash = Robolectric.buildActivity(SplashAdActivity.class, intent).setup().get();
        idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gameEventValueRidesOnThatTypesFollowingEvents() throws Exception {
        login();
        // The value for event type 1 is carried only by later adType 2 results, whose msg contains
        // customEvent=stage_3; the video's adType 4 results lack it.
        CocosNative.setADGameEvens(1, "stage_3");
        CocosNative.showBanner(0);
        CocosNative.showVideo();
        idle();
        assertTrue(adResults(false).containsAll(List.of("2/504", "4/504")));
        for (String r : adResults(true)) {
            // For each result, the tag is present exactly when the adType is 2.
            assertEquals(r, r.startsWith("2/"), r.contains("customEvent=stage_3"));
        }
    }

    @Test
    public void failedIdMovesToTheNextAndPreloadMakesFlagsWaitForTheLoad() {
        config("HUAWEI_AD_PRELOAD", "true");
        // The id list ";video_x" starts with an empty id, which fails with 1008. Loading then
        // moves on to video_x, which loads one second later. With preload on, the video flag stays
        // false until a load has succeeded.
        config("HUAWEI_AD_VIDEO_POS_ID", ";video_x");
        assertFalse(CocosNative.getVideoFlag());
        idleFor(1000);
        assertTrue(events.contains("1008 video null"));
        assertFalse(CocosNative.getVideoFlag());
        idleFor(1000);
        assertTrue(CocosNative.getVideoFlag());
        assertEquals("video_x", HuaWeiAdCtrl.Inst().videoAd.adId);
    }

    @Test
    public void afterTwoRoundsOfFailedIdsLoadingPausesThenStartsAgain() {
        MARSDK.getInstance().getSDKParams().put("HUAWEI_AD_PRELOAD", "true");
        // A single empty id makes every load fail.
        HuaWeiAdCtrl.Inst().videoIdList = new String[]{""};
        config("HUAWEI_AD_VIDEO_POS_ID", "");
        idleFor(2000);
        // Two failures in two seconds are two rounds over the one-id list, after which loading
        // pauses for PAUSE_TICKS seconds.
        assertEquals(2, fails());
        idleFor(AdInst.PAUSE_TICKS * 1000L - 5000);
        // Still two failures 5 s before the pause ends; 10 s later two more failures show that
        // loading has started again.
        assertEquals(2, fails());
        idleFor(10000);
        assertEquals(4, fails());
    }

    private long fails() {
        return events.stream().filter(e -> e.startsWith("1008 video")).count();
    }

    @Test
    public void secondShowWithinTheIntervalFails() {
        CocosNative.showInters();
        idle();
        CocosNative.showInters();
        idle();
        // A second show right after the first is refused with the error "show interval"; after 10
        // s a show goes through and the last event is 1005.
        assertTrue(events.contains("1002 inters show interval"));
        idleFor(10000);
        CocosNative.showInters();
        idle();
        assertEquals("1005 inters null", events.get(events.size() - 1));
    }
}
