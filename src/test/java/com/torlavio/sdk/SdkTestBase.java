/*
 * Shared setup for the SDK tests under Robolectric. Before each test it starts the game server on
 * port 18765, clears the scripts recorded by the JS bridge, and builds AppActivity through its
 * lifecycle. It then runs the queued main-looper work. After each test the listed singletons and
 * the hms.* properties are reset. waitFor underlies every waiting helper, and js and waitJs read
 * back the calls JS received.
 */
package com.torlavio.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as Android would (application, then AppActivity) with the game server
 * stand-in up, and plays the JS side: the scripts sent to window.* are read back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Classes whose static fields hold state between calls; resetSingletons nulls those fields
     * after each test.
     */
    private static final String[] SINGLETONS = {"com.torlavio.sdk.CocosNative", "com.torlavio.sdk.MARSDK",
            "com.torlavio.sdk.platform.MARPlatform", "com.torlavio.sdk.HuaWeiSDK", "com.torlavio.sdk.HuaWeiLoginClickUtlis",
            "com.torlavio.sdk.MarGravityEngineSDK", "com.torlavio.sdk.EASProSDK", "com.torlavio.sdk.gg.MARGgPlatform",
            "com.torlavio.sdk.gg.control.MggControl"};
    protected AppActivity activity;

    @Before
    public void startGame() {
        GameServer.start(18765);
        Cocos2dxJavascriptJavaBridge.getReceived().clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
    }

    @After
    public void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> cls = Class.forName(name);
            for (Field field : cls.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Only static, non-final, reference-typed fields are nulled: finals can't be set
                // this way and primitives can't hold null, so static primitive fields keep their
                // values across tests.
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        System.clearProperty("hms.account");
        System.clearProperty("hms.realName");
    }

    protected void idle() {
        // Runs the main-looper tasks that are due now; delayed tasks wait until looper time is
        // advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; false after 5 s. */
    protected boolean waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time, and the 20 ms sleep between checks lets work on other
        // threads, such as server answers, post its results.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and counts as the condition not holding.
                return false;
            }
        }
        return false;
    }

    protected List<String> js() {
        // Returns a copy, so callers iterate a fixed list while more scripts may still be
        // recorded.
        return new ArrayList<>(Cocos2dxJavascriptJavaBridge.getReceived());
    }

    /** The argument text of the first window.name(...) call; fails after 5 s without one. */
    protected String waitJs(String name) {
        String prefix = "window." + name + "(";
        // A one-element array lets the lambda hand back the match, because a lambda can only
        // capture effectively final locals.
        String[] found = new String[1];
        waitFor(() -> {
            for (String s : js()) {
                if (s.startsWith(prefix)) {
                    // Drops the prefix and the closing parenthesis: "window.loginResult({...})"
                    // gives "{...}".
                    found[0] = s.substring(prefix.length(), s.length() - 1);
                    return true;
                }
            }
            return false;
        });
        if (found[0] == null) fail("JS got no " + prefix + "...) in " + js());
        return found[0];
    }
}
