/*
 * Entry point the game calls for the SDK's features. init installs one IMARSDKListener on MARSDK
 * that turns SDK events into calls on the game's MARInitListener and, on a successful login or
 * payment, into analytics events for every action plugin that supports the matching method. Login,
 * pay, logout, account switch and consume go to HuaWeiSDK; analytics calls fan out to plugins;
 * cross push, gifts, download URL, cloud saves and blocked words are POSTs to the game server,
 * most of whose JSON replies are unwrapped by data(). pay() must run before its result arrives so
 * the purchase report carries that order's price.
 */
package com.torlavio.sdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torlavio.sdk.HuaWeiSDK;
import com.torlavio.sdk.MARCallBack;
import com.torlavio.sdk.MARCloudCallBack;
import com.torlavio.sdk.MARIActionAdapter;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.PayParams;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.UserExtraData;
import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.gg.push.CrossPushStyle;
import com.torlavio.sdk.gg.push.PushStyle;
import com.torlavio.sdk.http.HttpListener;
import com.torlavio.sdk.http.MARHttp;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.plugin.BlockWordsCallBack;
import com.torlavio.sdk.verify.UGameArchive;
import com.torlavio.sdk.verify.UToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏调用 SDK 的入口：把 SDK 事件转给游戏的 MARInitListener，把调用交给渠道、插件和游戏服务器。
 */
public class MARPlatform {
    private static final String TAG = "MARSDK-Platform";
    /**
     * Created on the first getInstance call and shared after that; nothing resets it.
     */
    private static MARPlatform instance;
    /**
     * Last order passed to pay(); onPayResult reads it for the price and product name, so a second
     * pay before the first result replaces the first order's details.
     */
    private PayParams payParams;

    public static MARPlatform getInstance() {
        if (instance == null) {
            instance = new MARPlatform();
        }
        return instance;
    }

    public void init(Activity activity, final MARInitListener listener) {
        MARSDK.getInstance().init(activity);
        MARSDK.getInstance().setSDKListener(new IMARSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                // Codes 1 and 2 are treated as init results; any other code is passed to onResult
                // unchanged.
                if (code == 1 || code == 2) {
                    listener.onInitResult(code, msg);
                } else {
                    listener.onResult(code, msg);
                }
            }

            @Override
            public void onLoginResult(String result) {
                // Channel login is only logged; the game hears about login later, from
                // onAuthResult, once the server check is done.
                Log.d(TAG, "channel login: " + result);
            }

            @Override
            public void onAuthResult(UToken token) {
                // A failed server check reports code 5 with a null token and skips all plugin
                // reporting.
                if (!token.isSuc()) {
                    listener.onLoginResult(5, null);
                    return;
                }
                SDKParams params = new SDKParams();
                params.put("userID", token.getUserID());
                params.put("nickName", token.getNickName());
                // New users get a register event before the login event; returning users get only
                // login.
                if (token.isNewUser()) {
                    for (MARIActionAdapter p : plugins("register")) p.register(params);
                }
                for (MARIActionAdapter p : plugins("login")) p.login(params);
                // Success reaches the game only after every supporting plugin has received its
                // events.
                listener.onLoginResult(4, token);
            }

            @Override
            public void onSwitchAccount(String s) {
                // A null string passes a null token; otherwise the game gets MARSDK's current
                // token, not anything parsed from s.
                listener.onSwitchAccount(s == null ? null : MARSDK.getInstance().getUToken());
            }

            @Override
            public void onLogout() {
                listener.onLogout();
            }

            @Override
            public void onPayResult(int code, String msg) {
                try {
                    JSONObject json = new JSONObject(msg);
                    // Only payResult 0 counts as paid, and a missing key reads as -1. Example:
                    // {"payResult":0,"orderId":"A1"} reports orderID A1 with the stored order's
                    // price and name.
                    if (json.optInt("payResult", -1) == 0) {
                        // 支付成功：按支付时的商品上报
                        SDKParams params = new SDKParams();
                        // Without a stored order the price is reported as "0" and the product name
                        // as empty.
                        params.put("price", (payParams == null ? 0 : payParams.getPrice()) + "");
                        params.put("currency", "CNY");
                        params.put("productName", payParams == null ? "" : payParams.getProductName());
                        params.put("orderID", json.optString("orderId"));
                        params.put("payType", "huawei");
                        for (MARIActionAdapter p : plugins("purchase")) p.purchase(params);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "pay result: " + e);
                }
                // Reached whether or not parsing worked, so the game gets every pay result,
                // including ones whose msg is not JSON.
                listener.onPayResult(code, msg);
            }

            @Override
            public void onRedeemResult(String s) {
                listener.onRedeemResult(s);
            }
        });
        // Runs after the listener is registered, so any result this init reports through MARSDK is
        // routed to the game.
        HuaWeiSDK.getInstance().init(activity);
    }

    /** 支持该方法的插件 */
    private List<MARIActionAdapter> plugins(String method) {
        // Builds a new list on each call by asking every action plugin whether it supports the
        // method name; plugin order is kept.
        List<MARIActionAdapter> list = new ArrayList<>();
        for (MARIActionAdapter p : MARSDK.getInstance().getActionPlugins()) {
            if (p.isSupportMethod(method)) list.add(p);
        }
        return list;
    }

    public void login(Activity activity) {
        HuaWeiSDK.getInstance().login();
    }

    public void pay(Activity activity, PayParams params) {
        // The order is stored first so the later pay result can report it; plugins then get a buy
        // event before the channel payment starts.
        payParams = params;
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("productId", params.getProductId());
        sdkParams.put("productName", params.getProductName());
        sdkParams.put("price", params.getPrice() + "");
        for (MARIActionAdapter p : plugins("buy")) p.buy(sdkParams);
        HuaWeiSDK.getInstance().pay(activity, params);
    }

    public void logout() {
        HuaWeiSDK.getInstance().logout();
    }

    public void switchAccount() {
        HuaWeiSDK.getInstance().switchAccount();
    }

    public void setPropDeliveredComplete(String orderId) {
        HuaWeiSDK.getInstance().consume(orderId);
    }

    public void submitExtraData(UserExtraData data) {
        SDKParams params = new SDKParams();
        params.put("roleID", data.getRoleID());
        params.put("roleName", data.getRoleName());
        params.put("roleLevel", data.getRoleLevel());
        // serverID and roleLevelUpTime are turned into text by concatenation; the other fields are
        // put as the getters return them.
        params.put("serverID", data.getServerID() + "");
        params.put("serverName", data.getServerName());
        params.put("roleCreateTime", data.getRoleCreateTime());
        params.put("roleLevelUpTime", data.getRoleLevelUpTime() + "");
        // dataType 2 to 5 each pick one plugin method; any other type builds the params but sends
        // nothing. Example: dataType 4 calls levelUp on every plugin that supports it.
        switch (data.getDataType()) {
            case 2:
                for (MARIActionAdapter p : plugins("createRole")) p.createRole(params);
                break;
            case 3:
                for (MARIActionAdapter p : plugins("enterGame")) p.enterGame(params);
                break;
            case 4:
                for (MARIActionAdapter p : plugins("levelUp")) p.levelUp(params);
                break;
            case 5:
                for (MARIActionAdapter p : plugins("task")) p.task(params);
                break;
        }
    }

    public void UmCustomEvent(String eventId, SDKParams params) {
        // This and the analytics calls below only reach plugins that declare the method; with
        // none, the call does nothing.
        for (MARIActionAdapter p : plugins("customEvent")) p.customEvent(eventId, params);
    }

    public void reportEvent(String eventName, JSONObject properties) {
        for (MARIActionAdapter p : plugins("reportEvent")) p.reportEvent(eventName, properties);
    }

    public void setUserProperty(String json) {
        for (MARIActionAdapter p : plugins("setUserProperty")) p.setUserProperty(json);
    }

    public void setUserSetOnce(String json) {
        for (MARIActionAdapter p : plugins("setUserSetOnce")) p.setUserSetOnce(json);
    }

    public void setTrackUserAdd(String json) {
        for (MARIActionAdapter p : plugins("setTrackUserAdd")) p.setTrackUserAdd(json);
    }

    /** 华为渠道没有自己的退出框 */
    public boolean isSupportExit() {
        return false;
    }

    public void exitSDK(MARExitListener listener) {
        // No channel dialog is shown; the game's own exit runs right away.
        listener.onGameExit();
    }

    public void gotoMoreGame() {
        // The URL is read from the SDK params on each call.
        open(MARSDK.getInstance().getSDKParams().getString("MAR_MORE_GAME_URL"));
    }

    public void openMoment() {
        open(MARSDK.getInstance().getSDKParams().getString("MAR_MOMENT_URL"));
    }

    private void open(String url) {
        Log.d(TAG, "open " + url);
        // Uses MARSDK's context to start a view intent for the parsed URL.
        MARSDK.getInstance().getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void showCrossPush(CrossPushStyle style) {
        // Both push kinds share showPush; only the server path and whether the style is SINGLE
        // differ.
        showPush("/push/cross", style == CrossPushStyle.SINGLE);
    }

    public void mutualPush(PushStyle style) {
        showPush("/push/mutual", style == PushStyle.SINGLE);
    }

    /** 服务器的游戏列表显示在对话框里：SINGLE 只推第一个游戏，LIST 列出全部；选中即打开游戏地址 */
    private void showPush(String path, final boolean single) {
        // The request carries no parameters of its own, only the server token that post() adds.
        post(path, new HashMap<String, String>(), new HttpListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A reply without a data array throws here and is only logged, so no dialog
                    // appears.
                    final JSONArray games = new JSONObject(result).getJSONArray("data");
                    AlertDialog.Builder builder = new AlertDialog.Builder(MARSDK.getInstance().getContext());
                    builder.setTitle("推荐游戏");
                    if (single) {
                        // An empty array also throws at index 0 and ends in the catch, showing
                        // nothing.
                        builder.setMessage(games.getJSONObject(0).getString("name"));
                        builder.setNegativeButton("关闭", null);
                        builder.setPositiveButton("打开", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The click reads the same first entry with opt calls, so a
                                // missing url yields an empty string rather than an exception.
                                open(games.optJSONObject(0).optString("url"));
                            }
                        });
                    } else {
                        String[] names = new String[games.length()];
                        for (int i = 0; i < names.length; i++) {
                            names[i] = games.getJSONObject(i).getString("name");
                        }
                        builder.setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped row's index and matches the games index,
                                // because names was filled in array order.
                                open(games.optJSONObject(which).optString("url"));
                            }
                        });
                    }
                    builder.show();
                } catch (Exception e) {
                    Log.e(TAG, "push list: " + e);
                }
            }

            @Override
            public void onFail() {
                Log.d(TAG, "push list request failed");
            }
        });
    }

    public void exchangeGift(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        post("/gift/exchange", params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                // The raw server reply is passed on; a failed request passes null instead.
                MARSDK.getInstance().onRedeemResult(result);
            }

            @Override
            public void onFail() {
                MARSDK.getInstance().onRedeemResult(null);
            }
        });
    }

    public void getDownloadUrl(String modeName, final MARCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("modeName", modeName);
        post("/obb/url", params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject data = data(result);
                // A refused or unreadable answer gives the callback null, the same as a failed
                // request; a data object without url gives an empty string.
                callBack.onCallBack(data == null ? null : data.optString("url"));
            }

            @Override
            public void onFail() {
                callBack.onCallBack(null);
            }
        });
    }

    public void getGameArchive(int slot, MARCloudCallBack callBack) {
        archive("/archive/get", "slot", slot, null, callBack);
    }

    public void updateGameArchive(String gameArchive, int serialNumber, MARCloudCallBack callBack) {
        archive("/archive/update", "serialNumber", serialNumber, gameArchive, callBack);
    }

    public void clearGameArchive(int slot, MARCloudCallBack callBack) {
        archive("/archive/clear", "slot", slot, null, callBack);
    }

    /**
     * key is "slot" for get and clear and "serialNumber" for update, and the int travels as text.
     * Example: updateGameArchive("s", 3, cb) posts serialNumber=3 and gameArchive=s.
     */
    private void archive(String path, String key, int slot, String gameArchive, final MARCloudCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put(key, slot + "");
        // Only update passes an archive body; get and clear pass null and send the key alone.
        if (gameArchive != null) params.put("gameArchive", gameArchive);
        post(path, params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject data = data(result);
                if (data == null) {
                    // A refused answer is routed to onFail, so the callback sees the same -1
                    // result as a network failure and is answered once.
                    onFail();
                    return;
                }
                // Status 1 marks success; fields missing from data read as 0 or empty strings.
                callBack.onCloudResult(new UGameArchive(1, data.optInt("serialNumber"),
                        data.optString("gameArchive"), data.optString("extraData")));
            }

            @Override
            public void onFail() {
                callBack.onCloudResult(new UGameArchive(-1, 0, "", ""));
            }
        });
    }

    public void getBlockedWords(String content, final BlockWordsCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        post("/words/check", params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject data = data(result);
                if (data == null) {
                    onFail();
                    return;
                }
                List<String> words = new ArrayList<>();
                JSONArray array = data.optJSONArray("words");
                // A missing words array gives an empty list instead of failing.
                for (int i = 0; array != null && i < array.length(); i++) {
                    words.add(array.optString(i));
                }
                callBack.selectResult(data.optBoolean("isBlocked"), data.optBoolean("hasNext"), words);
            }

            @Override
            public void onFail() {
                // On failure the text is reported as not blocked, with nothing more and no words.
                callBack.selectResult(false, false, new ArrayList<String>());
            }
        });
    }

    private void post(String path, Map<String, String> params, HttpListener listener) {
        // Every server call in this class goes through here, which prefixes the server URL and
        // adds the server token; MARProxy.auth passes no token instead.
        MARHttp.postRequest(MARSDK.getInstance().getMARServerURL() + path, MARSDK.getInstance().getServerToken(),
                params, listener);
    }

    /** 服务器回答的 data；失败（state 不为 1 或不是 JSON）时为 null */
    private static JSONObject data(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // state must be exactly 1; if it is 1 but data is missing or not an object,
            // getJSONObject throws and null comes back from the catch. Example: {"state":0} gives
            // null.
            return json.optInt("state") == 1 ? json.getJSONObject("data") : null;
        } catch (Exception e) {
            Log.e(TAG, "bad answer: " + result);
            return null;
        }
    }
}
