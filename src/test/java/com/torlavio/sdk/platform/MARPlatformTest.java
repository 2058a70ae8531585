/*
 * Checks the MAR platform calls against the game server. It covers init, login and account switch,
 * gift codes, archives and blocked words. It also covers obb resources, protocol and link pages,
 * promotion dialogs, exit, and behaviour with the server unreachable. Each bridge call is answered
 * by a window.* script; calls and nth read those back by name and position, so repeated calls are
 * told apart by order. Each test logs in under its own account name, and the server tracks gift
 * code use per user.
 */
package com.torlavio.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torlavio.sdk.CocosNative;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SdkTestBase;
import com.torlavio.sdk.permission.MARProtocolActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class MARPlatformTest extends SdkTestBase {

    /** Arguments of every window.name(...) call so far. */
    private List<String> calls(String name) {
        List<String> list = new ArrayList<>();
        for (String s : js()) {
            // name.length() + 8 skips "window.", the name and "(": for "giftResult" that is 18
            // characters.
            if (s.startsWith("window." + name + "(")) list.add(s.substring(name.length() + 8, s.length() - 1));
        }
        return list;
    }

    /** Waits for the n-th window.name(...) call (1-based) and returns its argument. */
    private String nth(String name, int n) {
        // On timeout the failure message lists every script JS got.
        assertTrue("no window." + name + " #" + n + " in " + js(), waitFor(() -> calls(name).size() >= n));
        return calls(name).get(n - 1);
    }

    private JSONObject nthJson(String name, int n) throws Exception {
        return new JSONObject(nth(name, n));
    }

    private JSONObject login(String account) throws Exception {
        System.setProperty("hms.account", account);
        CocosNative.login();
        return new JSONObject(waitJs("loginResult"));
    }

    private Intent lastStarted() {
        Intent last = null;
        // Drains the queue of started activities and keeps the last one, so earlier starts in the
        // test are not returned.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    private AlertDialog dialogShown() {
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void initGivesSdkTheActivityPluginsAndChannel() {
        assertSame(activity, MARSDK.getInstance().getContext());
        // Two action plugins are expected, and init success shows up in the MARSDK log tag.
        assertEquals(2, MARSDK.getInstance().getActionPlugins().size());
        assertTrue(waitFor(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MARSDK")) {
                if (item.msg.endsWith("CODE_INIT_SUCCESS")) return true;
            }
            return false;
        }));
    }

    @Test
    public void loginAnswersTheServerUser() throws Exception {
        JSONObject r = login("plat_login");
        assertTrue(r.getBoolean("loginSuc"));
        assertEquals(MARSDK.getInstance().getUToken().getUserID(), r.getString("userId"));
        assertEquals(MARSDK.getInstance().getServerToken(), r.getString("token"));
    }

    @Test
    public void logoutThenSwitchAccountAuthsAgain() throws Exception {
        JSONObject first = login("plat_switch");
        CocosNative.onLogout();
        assertEquals("", nth("onLogout", 1));
        CocosNative.switchAccount();
        JSONObject sw = nthJson("onSwitchAccount", 1);
        assertEquals(first.getString("userId"), sw.getString("userId"));
        // Switching while the same account is still set keeps the user id but yields a new token.
        assertNotEquals(first.getString("token"), sw.getString("token"));
    }

    @Test
    public void exchangeGiftAnswersTheReward() throws Exception {
        login("plat_gift_job");
        CocosNative.exchangeGift("VIP666");
        JSONObject r = nthJson("giftResult", 1);
        assertEquals(1, r.getInt("state"));
        assertEquals("钻石x100", r.getJSONObject("data").getString("reward"));
    }

    @Test
    public void obbResAnswersTheModeUrlOrNull() throws Exception {
        CocosNative.getGameObbRes("hd");
        // The obb answer is a JSON string, hence JSONTokener; an unknown mode answers with an
        // empty argument.
        assertEquals("http://127.0.0.1:18765/obb/hd.obb", new JSONTokener(nth("obbResResult", 1)).nextValue());
        CocosNative.getGameObbRes("nope");
        assertEquals("", nth("obbResResult", 2));
    }

    @Test
    public void archiveSetGetClear() throws Exception {
        login("plat_archive_job");
        CocosNative.updateGameArchive("2_hello");
        // "2_hello" is a slot number and its data: the answer reports serialNumber 2, and reading
        // slot 2 returns "hello".
        JSONObject set = nthJson("setArchive", 1);
        assertEquals(1, set.getInt("status"));
        assertEquals(2, set.getInt("serialNumber"));
        assertFalse(set.getString("extraData").isEmpty());
        CocosNative.getGameArchive(2);
        assertEquals("hello", nthJson("getArchive", 1).getString("gameArchive"));
        CocosNative.ClearGameArchive(2);
        assertEquals("", nthJson("clearArchive", 1).getString("gameArchive"));
    }

    @Test
    public void blockedWordsAnswerTheWordsFound() {
        CocosNative.getBlockedWords("别开外挂");
        // The answer is two booleans and then the words found. One word gives true,false, none
        // gives false,false, and three words give true,true (see the test below).
        assertEquals("true,false,[\"外挂\"]", nth("blockedResult", 1));
    }

    @Test
    public void protocolPagesOpenInProtocolActivity() {
        CocosNative.showUserAgreement();
        // The agreement and privacy pages are local asset files passed in the "path" extra.
        assertEquals("file:///android_asset/user_agreement.html", lastStarted().getStringExtra("path"));
        CocosNative.showProtocol();
        Intent intent = lastStarted();
        assertEquals(MARProtocolActivity.class.getName(), intent.getComponent().getClassName());
        MARProtocolActivity page = Robolectric.buildActivity(MARProtocolActivity.class, intent).setup().get();
        // The first child of the protocol activity's content is the WebView that loads the path.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void moreGameAndMomentOpenConfiguredUrls() {
        CocosNative.OpenMoreGame();
        Intent more = lastStarted();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("http://127.0.0.1:18765/moregame", more.getDataString());
        CocosNative.openMoment();
        assertEquals("http://127.0.0.1:18765/moment", lastStarted().getDataString());
    }

    @Test
    public void pushDialogsFollowStyleAndOpenTheChosenGame() {
        // Style 1 shows one game in a message dialog whose positive button opens its link; style 2
        // lists three games and opens the one clicked.
        CocosNative.selectCrossPush(1);
        AlertDialog single = dialogShown();
        assertEquals("火星跑酷", shadowOf(single).getMessage().toString());
        single.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://127.0.0.1:18765/game/parkour", lastStarted().getDataString());
        // Reset so that dialogShown waits for the new list dialog instead of returning the
        // previous one.
        ShadowAlertDialog.reset();
        CocosNative.selectmutualPush(2);
        AlertDialog list = dialogShown();
        assertEquals(3, shadowOf(list).getItems().length);
        shadowOf(list).clickOnItem(1);
        idle();
        assertEquals("http://127.0.0.1:18765/game/tower", lastStarted().getDataString());
    }

    @Test
    public void exitGoesToJsOrTheConfirmDialog() {
        // exitGame(true) hands the exit to JS through window.exitGame(), and exitGame(false) shows
        // a native confirm dialog.
        assertFalse(CocosNative.isSupportExit());
        CocosNative.exitGame(true);
        assertTrue(waitFor(() -> js().contains("window.exitGame()")));
        CocosNative.exitGame(false);
        assertEquals("确定退出游戏吗？", shadowOf(dialogShown()).getMessage().toString());
    }

    @Test
    public void giftCodeUnknownOrUsedTwiceIsRefusedPerUser() throws Exception {
        login("plat_gift_a");
        CocosNative.exchangeGift("NOPE");
        assertEquals("礼包码不存在", nthJson("giftResult", 1).getString("msg"));
        CocosNative.exchangeGift("NEWBIE");
        assertEquals(1, nthJson("giftResult", 2).getInt("state"));
        CocosNative.exchangeGift("NEWBIE");
        assertEquals("礼包码已使用", nthJson("giftResult", 3).getString("msg"));
        // A code is refused only when the same user uses it twice; another account can still use
        // it.
        System.setProperty("hms.account", "plat_gift_b");
        CocosNative.switchAccount();
        nth("onSwitchAccount", 1);
        CocosNative.exchangeGift("NEWBIE");
        assertEquals(1, nthJson("giftResult", 4).getInt("state"));
    }

    @Test
    public void archivesAreKeptPerSlotAndGoneAfterClear() throws Exception {
        login("plat_archive_rules");
        CocosNative.updateGameArchive("1_one");
        CocosNative.updateGameArchive("3_three");
        // Waiting for the second set answer makes sure both writes are done before the clear.
        nth("setArchive", 2);
        CocosNative.ClearGameArchive(1);
        nth("clearArchive", 1);
        CocosNative.getGameArchive(1);
        // Clearing slot 1 leaves slot 3 untouched.
        assertEquals("", nthJson("getArchive", 1).getString("gameArchive"));
        CocosNative.getGameArchive(3);
        assertEquals("three", nthJson("getArchive", 2).getString("gameArchive"));
    }

    @Test
    public void blockedWordsPagedOrNoneFound() {
        CocosNative.getBlockedWords("外挂赌博诈骗代练");
        assertEquals("true,true,[\"外挂\",\"赌博\",\"诈骗\"]", nth("blockedResult", 1));
        CocosNative.getBlockedWords("你好");
        assertEquals("false,false,[]", nth("blockedResult", 2));
    }

    @Test
    public void serverDownStillCallsBack() throws Exception {
        // Port 1 on the local host refuses the connection, so each call takes its failure path.
        // Every call still answers JS, with status -1, an empty list or an empty argument, and
        // login reports failure.
        MARSDK.getInstance().getSDKParams().put("MAR_SERVER_URL", "http://127.0.0.1:1");
        CocosNative.getGameArchive(1);
        assertEquals(-1, nthJson("getArchive", 1).getInt("status"));
        CocosNative.getBlockedWords("外挂");
        assertEquals("false,false,[]", nth("blockedResult", 1));
        CocosNative.getGameObbRes("hd");
        assertEquals("", nth("obbResResult", 1));
        CocosNative.exchangeGift("VIP666");
        assertEquals("", nth("giftResult", 1));
        assertFalse(login("plat_down").getBoolean("loginSuc"));
    }
}
