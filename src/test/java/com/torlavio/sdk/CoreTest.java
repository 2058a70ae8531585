/*
 * Checks core bridge calls against the running app: channel config values, the server-adjusted
 * clock, vibration, and exiting when no activity is current.
 */
package com.torlavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import gameserver.GameServer;

import org.cocos2dx.javascript.ExitActivity;
import org.junit.Test;

public class CoreTest extends SdkTestBase {

    @Test
    public void configAnswersChannelAndSingleGame() {
        assertEquals(1001, CocosNative.requestChannelValue());
        assertFalse(CocosNative.isSingleGame());
    }

    @Test
    public void newTimeIsLocalUntilTheServerAnswers() throws InterruptedException {
        // The sleep and idle let the startup's own time request finish first, so only the init
        // below sees the one-hour offset.
        Thread.sleep(500); // the start's own time request answers first
        idle();
        GameServer.clockOffset = 3_600_000L;
        try {
            CocosNative.getInstance(activity).init();
            // Right after init the time still matches the local clock within a minute; once the
            // server answers, it runs ahead by nearly the 3 600 000 ms offset, checked against a 3
            // 500 000 ms floor.
            assertTrue(Math.abs(CocosNative.getNewTime() - System.currentTimeMillis()) < 60_000L);
            assertTrue(waitFor(() -> CocosNative.getNewTime() - System.currentTimeMillis() > 3_500_000L));
        } finally {
            // Restored in finally so that a failed assertion does not leave later tests with a
            // shifted server clock.
            GameServer.clockOffset = 0;
        }
    }

    @Test
    public void vibratesForPositiveDurationsOnly() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        CocosNative.setVibrator(0);
        assertFalse(shadowOf(vibrator).isVibrating());
        CocosNative.setVibrator(300);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void finishAppWithoutActivityOnlyLogs() {
        ExitActivity.setCurrentActivity(null);
        ExitActivity.finishApp();
        assertFalse(activity.isFinishing());
    }
}
