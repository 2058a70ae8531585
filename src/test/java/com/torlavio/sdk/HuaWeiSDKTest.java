/*
 * Drives the HuaWei channel through bridge calls: licence check, login with its tip dialogs, pay
 * and consumption, logout and account switch. The sign-in succeeds with the account named in the
 * "hms.account" property and fails when it is unset. Setting "hms.realName" to "false" makes the
 * account not real-named. The base class clears both properties after each test. Results are read
 * back as the window.* scripts that JS would receive.
 */
package com.torlavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.huawei.hms.iap.Iap;
import com.torlavio.sdk.utils.ResourceHelper;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HuaWeiSDKTest extends SdkTestBase {

    /**
     * Waits until the latest dialog is showing and has its content view, so that it is the
     * real-name tip and not some other dialog. The test fails after the 5 s limit in waitFor.
     */
    private Dialog waitTip() {
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && view(ShadowDialog.getLatestDialog(), "huawei_rn_tip_content") != null));
        return ShadowDialog.getLatestDialog();
    }

    private View view(Dialog dialog, String id) {
        // Views are looked up by a resource name string, such as "R.id.back_verify", in the
        // dialog's window.
        return ResourceHelper.getViewByWindow(dialog.getWindow(), "R.id." + id);
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private JSONObject login(String account) throws Exception {
        System.setProperty("hms.account", account);
        CocosNative.login();
        return new JSONObject(waitJs("loginResult"));
    }

    @Test
    public void initRunsTheLicenceCheckWhichRefuses() {
        assertTrue(waitFor(() -> CocosNative.getCheckDRM() == 2));
    }

    @Test
    public void loginAskedBeforeInitRunsOnceInitSucceeds() throws Exception {
        // Nulling the static instance by reflection puts the login click helper back to its state
        // before the channel init answered.
        Field clicks = HuaWeiLoginClickUtlis.class.getDeclaredField("instance");
        clicks.setAccessible(true);
        clicks.set(null, null); // no listener yet, as before the channel's init answered
        System.setProperty("hms.account", "early");
        CocosNative.login();
        idle();
        // No loginResult after idling shows that the request was held, not answered; initHWS then
        // lets it through.
        assertFalse(js().toString().contains("loginResult"));
        HuaWeiSDK.getInstance().initHWS(activity);
        assertTrue(new JSONObject(waitJs("loginResult")).getBoolean("loginSuc"));
    }

    @Test
    public void loginWithAccountIsAuthedByServer() throws Exception {
        JSONObject result = login("alice");
        assertTrue(result.getBoolean("loginSuc"));
        assertFalse(result.getString("token").isEmpty());
    }

    @Test
    public void cancelledSignInShowsLoginTipAndRetrySignsInAgain() throws Exception {
        // No hms.account is set here, so the sign-in fails and the login tip appears.
        CocosNative.login();
        Dialog tip = waitTip();
        assertEquals(ResourceHelper.getString(activity, "R.string.huawei_rn_tip_login_fail"),
                text(tip, "huawei_rn_tip_content"));
        assertEquals(ResourceHelper.getString(activity, "R.string.huawei_rn_tip_login"), text(tip, "back_verify"));
        // The login-failure tip offers only retry: the exit button and its spacer are GONE, unlike
        // in the real-name tip below, where both are VISIBLE.
        assertEquals(View.GONE, view(tip, "exit_game").getVisibility());
        assertEquals(View.GONE, view(tip, "placeholder").getVisibility());

        // The account is set before retry is clicked, so the second sign-in succeeds.
        System.setProperty("hms.account", "bob");
        view(tip, "back_verify").performClick();
        assertFalse(tip.isShowing());
        assertTrue(new JSONObject(waitJs("loginResult")).getBoolean("loginSuc"));
    }

    @Test
    public void notRealNamedShowsVerifyTipWithExit() {
        System.setProperty("hms.account", "carol");
        System.setProperty("hms.realName", "false");
        CocosNative.login();
        Dialog tip = waitTip();
        assertEquals(MARSDK.getInstance().getSDKParams().getString("HuaWei_UNRealName"),
                text(tip, "huawei_rn_tip_content"));
        assertEquals(ResourceHelper.getString(activity, "R.string.huawei_rn_tip_reverify"), text(tip, "back_verify"));
        assertEquals(View.VISIBLE, view(tip, "exit_game").getVisibility());
        assertEquals(View.VISIBLE, view(tip, "placeholder").getVisibility());
        // An account that is not real-named gets no loginResult; the game stops at the verify tip.
        assertFalse(js().toString().contains("loginResult"));
    }

    @Test
    public void unpaidOrderAnswersPayFailed() throws Exception {
        CocosNative.pay("{\"productId\":\"gem6\",\"productName\":\"宝石\",\"price\":6}");
        JSONObject result = new JSONObject(waitJs("payResult"));
        assertFalse(result.getBoolean("paySuc"));
        assertEquals("gem6", result.getString("productId"));
        assertFalse(result.getString("orderId").isEmpty());
    }

    @Test
    public void paidOrderIsConsumedOnlyWhenThatOrderIsDelivered() throws Exception {
        // Makes the next order come back paid; without this the order is unpaid, as in the test
        // above.
        Iap.payNextOrder();
        CocosNative.pay("{\"productId\":\"gem6\",\"productName\":\"宝石\",\"price\":6}");
        JSONObject result = new JSONObject(waitJs("payResult"));
        assertTrue(result.getBoolean("paySuc"));
        String orderId = result.getString("orderId");
        assertTrue(Iap.owns(orderId));

        // An unknown order id leaves the purchase owned, so consumption is tied to the delivered
        // order's own id.
        CocosNative.setPropDeliveredComplete("no-such-order");
        idle();
        assertTrue(Iap.owns(orderId));
        CocosNative.setPropDeliveredComplete(orderId);
        assertTrue(waitFor(() -> !Iap.owns(orderId)));
    }

    @Test
    public void logoutAndSwitchAccountGoThroughTheChannel() throws Exception {
        String first = login("dave").getString("userId");
        CocosNative.onLogout();
        // onLogout reaches JS with an empty argument.
        assertEquals("", waitJs("onLogout"));

        System.setProperty("hms.account", "erin");
        CocosNative.switchAccount();
        assertNotEquals(first, new JSONObject(waitJs("onSwitchAccount")).getString("userId"));
    }
}
