/*
 * Connects the game to Huawei's services. init sets up the ad controller and gives it to
 * MARGgPlatform, then initialises HMS; HMS success reports to MARSDK, runs the DRM check and only
 * then registers doLogin with HuaWeiLoginClickUtlis. Sign-in passes a real-name check before the
 * channel info reaches MARSDK as a login or an account switch, and failures show HuaWeiRNDialog
 * with the matching HwEventType. pay keeps each paid order's purchase token in a map until consume
 * is called with that order id, so consume only works after a successful pay.
 */
package com.torlavio.sdk;

import android.app.Activity;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.drm.Drm;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.AccountAuthService;
import com.huawei.hms.support.account.AccountAuthService.AuthAccount;
import com.torlavio.sdk.gg.MARGgPlatform;
import com.torlavio.sdk.gg.huawei.HuaWeiAdCtrl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The Huawei channel: HMS init, DRM check, sign-in with real-name check, billing. Results go to
 * MARSDK; failed sign-ins show HuaWeiRNDialog.
 */
public class HuaWeiSDK {
    private static final String TAG = "MARSDK-HuaWei";
    private static HuaWeiSDK instance;
    /**
     * Set once by init; it also marks that init has run and is the activity sign-in uses.
     */
    private Activity activity;
    // order id -> purchase token of a paid order not yet delivered
    private final Map<String, String> purchases = new HashMap<>();
    /**
     * Appended to order ids so two orders placed within the same millisecond still get different
     * ids.
     */
    private int orderCount = 0;

    public static HuaWeiSDK getInstance() {
        if (instance == null) {
            instance = new HuaWeiSDK();
        }
        return instance;
    }

    public void init(Activity activity) {
        // A second init returns at once, keeping the first activity and skipping a second ad and
        // HMS set-up.
        if (this.activity != null) {
            return;
        }
        this.activity = activity;
        // The config is read first, then the ad SDK, controller and ads are set up, and only then
        // is the controller registered with the platform.
        HuaWeiAdCtrl.Inst().parseParams(MARSDK.getInstance().getSDKParams());
        HuaWeiAdCtrl.Inst().initHwAd();
        HuaWeiAdCtrl.Inst().init();
        HuaWeiAdCtrl.Inst().initAd();
        MARGgPlatform.getInstance().setAdCtrl(HuaWeiAdCtrl.Inst());
        initHWS(activity);
    }

    public void initHWS(final Activity activity) {
        JosApps.init(activity).addOnSuccessListener(new Task.OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                Log.d(TAG, "hms init success");
                // Code 1 reports init success to MARSDK; the failure path below reports code 2.
                MARSDK.getInstance().onResult(1, "init success");
                Drm.check(activity).addOnSuccessListener(new Task.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        // The DRM state is 1 when the check passes and 2 when it is refused, as
                        // read back through getCheckDRM.
                        MARSDK.getInstance().setCheckDRM(1);
                    }
                }).addOnFailureListener(new Task.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(TAG, "drm check refused: " + e.getMessage());
                        MARSDK.getInstance().setCheckDRM(2);
                    }
                });
                // A login asked for before init runs now.
                HuaWeiLoginClickUtlis.getInstance().setListener(HuaWeiSDK.this::doLogin);
            }
        }).addOnFailureListener(new Task.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d(TAG, "hms init fail: " + e.getMessage());
                MARSDK.getInstance().onResult(2, "init fail");
                HuaWeiRNDialog.showTip(activity, HwEventType.INIT);
            }
        });
    }

    public void login() {
        // Only signals HuaWeiLoginClickUtlis; the actual sign-in runs through doLogin, which is
        // registered as its listener after HMS init succeeds.
        HuaWeiLoginClickUtlis.getInstance().setLoginClick();
    }

    public void doLogin() {
        signIn(false);
    }

    public void logout() {
        AccountAuthService.signOut().addOnSuccessListener(new Task.OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                MARSDK.getInstance().onLogout();
            }
        });
    }

    public void switchAccount() {
        AccountAuthService.signOut();
        // isSwitch is true here, so a successful sign-in reaches MARSDK through onSwitchAccount
        // instead of onLoginResult.
        signIn(true);
    }

    // Sign-in, then the real-name check; the channel info goes to MARSDK as a login or a switch.
    private void signIn(final boolean isSwitch) {
        AccountAuthService.signIn(activity).addOnSuccessListener(new Task.OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(final AuthAccount account) {
                PlayersClient.isRealName().addOnSuccessListener(new Task.OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean realName) {
                        // Without real-name status the tip is shown and MARSDK receives nothing
                        // for this sign-in.
                        if (!realName) {
                            HuaWeiRNDialog.showTip(activity, HwEventType.VERIFY);
                            return;
                        }
                        JSONObject info = new JSONObject();
                        try {
                            // The info looks like {"openId":"...","displayName":"..."}; MARSDK
                            // sends it to the server for auth.
                            info.put("openId", account.getOpenId());
                            info.put("displayName", account.getDisplayName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (isSwitch) {
                            MARSDK.getInstance().onSwitchAccount(info.toString());
                        } else {
                            MARSDK.getInstance().onLoginResult(info.toString());
                        }
                    }
                }).addOnFailureListener(new Task.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        HuaWeiRNDialog.showTip(activity, HwEventType.LOGIN_FAIL);
                    }
                });
            }
        }).addOnFailureListener(new Task.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d(TAG, "sign in fail: " + e.getMessage());
                // Only an ApiException whose status is CANCELLED counts as a cancel; every other
                // failure shows the login-failure tip.
                boolean cancel = e instanceof ApiException
                        && ((ApiException) e).getStatusCode() == AccountAuthService.CANCELLED;
                HuaWeiRNDialog.showTip(activity, cancel ? HwEventType.LOGIN_CANCEL : HwEventType.LOGIN_FAIL);
            }
        });
    }

    public void pay(Activity activity, final PayParams params) {
        // Ids look like "HW<current millis>_3" for the third order placed in this run.
        final String orderId = "HW" + System.currentTimeMillis() + "_" + (++orderCount);
        Iap.buy(activity, params.getProductId(), orderId).addOnSuccessListener(new Task.OnSuccessListener<String>() {
            @Override
            public void onSuccess(String purchaseToken) {
                // The token is kept under the order id for consume, and MARSDK gets code 10 with
                // payResult 0.
                purchases.put(orderId, purchaseToken);
                payResult(10, 0, orderId, params.getProductId());
            }
        }).addOnFailureListener(new Task.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failure reports code 11, with payResult holding the HMS status code, or -1
                // when the exception is not an ApiException.
                int code = e instanceof ApiException ? ((ApiException) e).getStatusCode() : -1;
                payResult(11, code, orderId, params.getProductId());
            }
        });
    }

    private void payResult(int code, int payResult, String orderId, String productId) {
        JSONObject msg = new JSONObject();
        try {
            // The message looks like {"payResult":0,"orderId":"HW..._1","productId":"gem_6"}.
            msg.put("payResult", payResult);
            msg.put("orderId", orderId);
            msg.put("productId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MARSDK.getInstance().onPayResult(code, msg.toString());
    }

    /**
     * Consumes the purchase of a delivered order.
     */
    public void consume(final String orderId) {
        // The token is removed before the consume request, so a repeat or unknown order id only
        // logs, and a failed consume is only logged.
        String purchaseToken = purchases.remove(orderId);
        if (purchaseToken == null) {
            Log.d(TAG, "consume: no purchase for order " + orderId);
            return;
        }
        Iap.consume(purchaseToken).addOnSuccessListener(new Task.OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                Log.d(TAG, "consumed order " + orderId);
            }
        }).addOnFailureListener(new Task.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d(TAG, "consume fail " + orderId + ": " + e.getMessage());
            }
        });
    }
}
