/*
 * Runs the app under Robolectric the way the game's script layer would. It starts GameServer on
 * the port of the configured server URL and launches the manifest's launcher activity. It then
 * reads a text script and calls a static CocosNative method for each line, printing the call and
 * its return value. After the launch and after every call, settle pumps the main looper and prints
 * any newly shown dialog and any started activities. call picks a method by name and argument
 * count, converting the words to the parameter types.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlavio.sdk.CocosNative;
import com.torlavio.sdk.MARSDK;

import gameserver.GameServer;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: plays the Cocos JS engine's part. Launches the game's launcher activity as Android
 * would, with the game server stand-in up, then calls CocosNative.method(arg) for each line
 * "method [arg]" of the file given by -Dscript, and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {
    /**
     * Dialogs already printed, so a dialog still showing after a later call is not printed again.
     */
    private final List<Dialog> seenDialogs = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Uri.getPort gives the port written in MAR_SERVER_URL, so the server listens where the
        // SDK's requests go; it is started before the activity is built so requests sent during
        // launch have a server to reach.
        GameServer.start(Uri.parse(MARSDK.getInstance().getMARServerURL()).getPort());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, as a real launch would.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        settle(activity);
        String script = System.getProperty("script", "example/sample.txt");
        for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // Only the first space splits: "pay 6 gold coin" gives method "pay" and argument "6
            // gold coin", while a bare "login" gives a null argument.
            String[] parts = line.split(" ", 2);
            System.out.println("> " + line);
            Object result = call(parts[0], parts.length > 1 ? parts[1] : null);
            System.out.println("  return: " + result);
            settle(activity);
        }
    }

    /** Calls CocosNative's static method of that name; the argument text is split over its parameters. */
    private Object call(String name, String arg) throws Exception {
        for (Method method : CocosNative.class.getMethods()) {
            int count = method.getParameterCount();
            // The split limit equals the parameter count, so the last parameter takes the rest,
            // spaces included: "6 gold coin" for two parameters gives "6" and "gold coin". A null
            // argument gives no words and matches only zero-parameter methods, while any text
            // gives at least one word and so never matches them.
            String[] args = arg == null ? new String[0] : arg.split(" ", Math.max(count, 1));
            if (!method.getName().equals(name) || args.length != count) continue;
            Object[] values = new Object[count];
            for (int i = 0; i < count; i++) {
                Class<?> type = method.getParameterTypes()[i];
                // Boolean.valueOf yields true only for "true" in any case, anything else is false;
                // parameter types other than the four listed get the word unchanged.
                values[i] = type == int.class ? Integer.valueOf(args[i]) : type == long.class ? Long.valueOf(args[i])
                        : type == boolean.class ? Boolean.valueOf(args[i]) : type == double.class ? Double.valueOf(args[i]) : args[i];
            }
            return method.invoke(null, values);
        }
        // Reached when no public method matched both the name and the word count.
        throw new IllegalArgumentException("CocosNative has no " + name + " taking " + arg);
    }

    /** Lets the main looper and pending HTTP answers run, then prints dialogs and started activities. */
    private void settle(Activity activity) throws InterruptedException {
        // Twenty rounds of idling with 25 ms sleeps give background threads about half a second to
        // post answers back to the main looper, and each idle runs what has been posted.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Only the latest dialog is looked at, so if two appear within one settle only the newer
        // is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && !seenDialogs.contains(dialog)) {
            seenDialogs.add(dialog);
            List<String> texts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            System.out.println("  dialog: " + texts);
        }
        // getNextStartedActivity removes the intent it returns, so each start is printed once; the
        // SDK's context is null until its init runs, hence the null check.
        for (Activity from : new Activity[]{activity, MARSDK.getInstance().getContext()}) {
            Intent started;
            while (from != null && (started = shadowOf(from).getNextStartedActivity()) != null) {
                System.out.println("  activity started: " + started + " extras=" + started.getExtras());
            }
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("  activity started: " + started);
        }
    }

    private void collectTexts(View view, List<String> texts) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews too, so their labels appear in the printed list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
