/*
 * Bridges a Cocos2d-x JavaScript game to the Java SDK. JS calls the public static methods, which
 * forward to the MARPlatform, MARGgPlatform or MARSDK singletons, mostly without parsing anything
 * beyond a small JSON argument. Results that arrive later come back through listeners, which build
 * a JSON payload and hand it to callBack2JS. callBack2JS evaluates `window.<name>(<arg>)` on the
 * GL thread. init must run before login, pay and the other account calls can report back, and ad
 * events reach JS only after a login result has registered the ad listener. The static activity
 * set by the constructor is shared by showProtocol, showUserAgreement and setVibrator.
 */
package com.torlavio.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.util.Log;

import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.gg.IAdResult;
import com.torlavio.sdk.gg.MARGgPlatform;
import com.torlavio.sdk.gg.control.MggControl;
import com.torlavio.sdk.gg.push.CrossPushStyle;
import com.torlavio.sdk.gg.push.PushStyle;
import com.torlavio.sdk.permission.MARProtocolActivity;
import com.torlavio.sdk.platform.MARExitListener;
import com.torlavio.sdk.platform.MARInitListener;
import com.torlavio.sdk.platform.MARPlatform;
import com.torlavio.sdk.plugin.BlockWordsCallBack;
import com.torlavio.sdk.verify.MARProxy;
import com.torlavio.sdk.verify.UGameArchive;
import com.torlavio.sdk.verify.UToken;

import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CocosNative {
    private static final String TAG = "MARSDK-js2java";
    private static CocosNative cocosNative;
    /**
     * Static field assigned through `this.activity` in the constructor, so every construction
     * overwrites it for all static methods; it stays null until an instance has been created.
     */
    private static Cocos2dxActivity activity;

    /**
     * Public, so a direct call replaces the shared activity without changing the singleton held in
     * cocosNative.
     */
    public CocosNative(Cocos2dxActivity activity) {
        this.activity = activity;
    }

    /**
     * Lazy singleton guarded by the class lock; once an instance exists the activity argument is
     * ignored, so the first caller's activity is the one kept.
     */
    public static synchronized CocosNative getInstance(Cocos2dxActivity activity) {
        if (cocosNative == null) {
            cocosNative = new CocosNative(activity);
        }
        return cocosNative;
    }

    /**
     * Registers a single MARInitListener whose callbacks translate SDK results into JSON and
     * forward them to JS under fixed window function names.
     */
    public void init() {
        Log.d("MARSDK", "init......................");
        MARPlatform.getInstance().init(activity, new MARInitListener() {
            @Override
            public void onInitResult(int code, String msg) {
                // Init outcomes are only logged; JS receives no callback for codes 1, 2 or any
                // other value.
                if (code == 1) {
                    Log.d("MARSDK", "init......................CODE_INIT_SUCCESS");
                } else if (code == 2) {
                    Log.d("MARSDK", "init......................CODE_INIT_FAIL");
                }
            }

            @Override
            public void onLoginResult(int code, UToken token) {
                Log.d("MARSDK", "login onLoginResult from sdk." + code);
                try {
                    // Code 4 is the only success path. token.toString() is parsed as a JSON
                    // object, so if it is not object text a JSONException is caught and JS
                    // receives no loginResult at all. The added keys overwrite same-named keys
                    // from the token text.
                    if (code == 4) {
                        JSONObject jsonObject = new JSONObject(token.toString());
                        jsonObject.put("loginSuc", true);
                        jsonObject.put("userId", token.getUserID());
                        jsonObject.put("token", token.getToken());
                        callBack2JS("loginResult", jsonObject.toString());

                    } else {
                        // Every other code, including unknown ones, sends {"loginSuc":false} with
                        // no details.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("loginSuc", false);
                        callBack2JS("loginResult", jsonObject.toString());
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after the try block whatever the login outcome was; ad control info is
                // requested only for game types 1 or 3 while the free flag is off.
                if ((MARSDK.getInstance().getGameType() == 1 || MARSDK.getInstance().getGameType() == 3)
                        && !MggControl.getInstance().getFreeFlag()) {
                    MggControl.getInstance().reqAdControlInfo();
                }
                // 设置广告回调
                setAdCallBack();
            }

            @Override
            public void onPayResult(int code, String msg) {
                Log.d(TAG, "sdk pay result code:" + code + " , msg:" + msg);
                try {
                    // msg must be a JSON object with payResult, orderId and productId. getInt and
                    // getString throw on a missing key, and the catch then drops the callback. The
                    // code argument plays no part in success: payResult 0 gives paySuc true, and 1
                    // gives false.
                    JSONObject callBackJson = new JSONObject(msg);
                    JSONObject jsStrValue = new JSONObject();
                    jsStrValue.put("paySuc", callBackJson.getInt("payResult") == 0);
                    jsStrValue.put("orderId", callBackJson.getString("orderId"));
                    jsStrValue.put("productId", callBackJson.getString("productId"));
                    callBack2JS("payResult", jsStrValue.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSwitchAccount(UToken uToken) {
                try {
                    // A null token is only logged, so JS is not told about the switch.
                    if (uToken == null) {
                        Log.d(TAG, "sdk call onSwitchAccount is null");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(uToken.toString());
                    jsonObject.put("userId", uToken.getUserID());
                    jsonObject.put("token", uToken.getToken());

                    callBack2JS("onSwitchAccount", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLogout() {
                Log.d(TAG, "sdk call logout");
                // Passing null makes callBack2JS call window.onLogout() with no argument.
                callBack2JS("onLogout", null);
            }


            @Override
            public void onResult(int code, String msg) {
                // Only code 100 is forwarded. videoSuc is true only when msg is exactly "1". A
                // null msg throws a NullPointerException, which the catch absorbs, so no
                // videoResult is sent.
                if (code == 100) {
                    JSONObject jsStrValue = new JSONObject();
                    try {
                        jsStrValue.put("videoSuc", msg.equals("1"));
                        callBack2JS("videoResult", jsStrValue.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRedeemResult(String s) {
                com.torlavio.sdk.log.Log.d(TAG, "sdk call back git change");
                // The redeem text goes through toJsArgument, so JSON arrives in JS as a structured
                // value and plain text arrives as a string literal.
                callBack2JS("giftResult", toJsArgument(s));
            }
        });

    }

    /**
     * Turns a raw string into text that is valid as a JS call argument. Objects, arrays, numbers,
     * booleans and null are passed through as JSON. Anything else, including input the tokener
     * reads as a string, is quoted from the raw input: {"a":1} stays {"a":1}, 42 stays 42, and
     * hello becomes "hello". A null value returns null, which callBack2JS turns into a call with
     * no argument.
     */
    private static String toJsArgument(String value) {
        if (value == null) {
            return null;
        }
        try {
            JSONTokener tokener = new JSONTokener(value);
            Object parsed = tokener.nextValue();
            // nextClean returning '\0' means nothing but whitespace follows the first value. Input
            // such as {"a":1} x therefore falls through to quoting instead of passing partial
            // JSON.
            if (tokener.nextClean() == '\0' && (parsed instanceof JSONObject || parsed instanceof JSONArray
                    || parsed instanceof Number || parsed instanceof Boolean || parsed == JSONObject.NULL)) {
                // The output is re-serialized by org.json rather than echoed, and JSONObject.NULL
                // prints as null.
                return parsed.toString();
            }
        } catch (JSONException e) {
            // not a JSON value, passed on as a string literal
        }
        // JSONObject.quote escapes quotes, backslashes and control characters and wraps the text
        // in double quotes, so the result parses as a JS string literal.
        return JSONObject.quote(value);
    }

    /**
     * All evaluation is posted to the GL thread, where the Cocos JS engine runs. param must
     * already be valid JS expression text, because it is inserted verbatim.
     */
    private static void callBack2JS(final String javaMethodName, final String param) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (param == null) {
                    // A null param produces a zero-argument call, such as window.onLogout().
                    Cocos2dxJavascriptJavaBridge.evalString("window." + javaMethodName + "()");
                    return;
                }

                // The function name is concatenated into the format pattern and only param fills
                // %s. For example, payResult with {"paySuc":true} becomes
                // window.payResult({"paySuc":true}).
                String jsMethodCall = String.format("window." + javaMethodName + "(%s)", param);
                Log.d(TAG, "js method and param:" + jsMethodCall);
                Cocos2dxJavascriptJavaBridge.evalString(jsMethodCall);
            }
        });
    }

    /**
     * Only starts login; the outcome reaches JS later through onLoginResult as loginResult.
     */
    public static void login() {
        Log.d("MARSDK", "login......................");
        MARPlatform.getInstance().login(MARSDK.getInstance().getContext());
    }

    /**
     * params is a JSON object. Missing string keys become "" through optString, and a missing
     * price becomes 0. Unparsable input is caught and no payment is started. The result comes back
     * through onPayResult.
     */
    public static void pay(String params) {
        Log.d(TAG, "call pay suc,params:" + params);
        try {
            JSONObject json = new JSONObject(params);

            PayParams args = new PayParams();
            args.setProductId(json.optString("productId"));
            args.setProductName(json.optString("productName"));
            args.setProductDesc(json.optString("productDesc"));
            args.setPrice(json.optInt("price"));

            MARPlatform.getInstance().pay(MARSDK.getInstance().getContext(), args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onLogout() {
        MARPlatform.getInstance().logout();
    }

    /**
     * Returns synchronously, unlike most calls here, so JS receives the value directly.
     */
    public static int requestChannelValue() {
        int channel = MARSDK.getInstance().getCurrChannel();
        Log.d(TAG, "call requestChannelValue suc " + channel);
        return channel;
    }

    public static void switchAccount() {
        MARPlatform.getInstance().switchAccount();
    }

    /**
     * The result arrives asynchronously through onRedeemResult as giftResult.
     */
    public static void exchangeGift(String giftKey) {
        Log.d(TAG, "call exchangeGift suc,code:" + giftKey);
        MARPlatform.getInstance().exchangeGift(giftKey);
    }

    /**
     * Reports to the platform that the goods for this order have been delivered to the player.
     */
    public static void setPropDeliveredComplete(String orderID) {

        Log.d(TAG, "call setPropDeliveredComplete suc,order:" + orderID);
        MARPlatform.getInstance().setPropDeliveredComplete(orderID);
    }


    /**
     * Each missing key falls back to the default given in its opt call. The two time fields
     * default to the current time, once as a decimal string and once as a long. Unparsable JSON is
     * caught and nothing is submitted.
     */
    public static void submitExtraData(String extraData) {
        Log.d(TAG, "call submitExtraData suc,info:" + extraData);
        try {
            JSONObject jsonObject = new JSONObject(extraData);
            UserExtraData userExtraData = new UserExtraData();
            userExtraData.setDataType(jsonObject.optInt("dataType", 1));
            userExtraData.setRoleID(jsonObject.optString("roleID", "test1212"));
            userExtraData.setRoleName(jsonObject.optString("roleName", "火星人"));
            userExtraData.setRoleLevel(jsonObject.optString("roleLevel", "99"));
            userExtraData.setServerID(jsonObject.optInt("serverID", 6263));
            userExtraData.setServerName(jsonObject.optString("serverName", "火星一区"));
            userExtraData.setRoleCreateTime(jsonObject.optString("roleCreateTime", System.currentTimeMillis() + ""));
            userExtraData.setRoleLevelUpTime(jsonObject.optLong("roleLevelUpTime", System.currentTimeMillis()));
            MARPlatform.getInstance().submitExtraData(userExtraData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void customEvent(String params){
        Log.d(TAG, "call customEvent suc:" + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            String name = jsonObject.optString("name");
            // optString never returns null here, so an empty or missing name sends the whole raw
            // params string as the event name, with no attributes.
            if (name == null || name.equals("")) {
                MARPlatform.getInstance().UmCustomEvent(params,null);
                return;
            }
            String event = jsonObject.optString("event");
            // Without event, only the name is reported.
            if (event == null || event.equals("")) {
                MARPlatform.getInstance().UmCustomEvent(name,null);
                return;
            }
            // event may be a JSON object or its string form, since optString returns an object's
            // text. Every value is flattened to a string, so {"level":3} is sent as level → "3".
            JSONObject eventJson = new JSONObject(event);
            Iterator<String> iterator = eventJson.keys();
            SDKParams sdkParams = new SDKParams();
            while (iterator.hasNext()){
                String next = iterator.next();
                sdkParams.put(next,eventJson.optString(next));
            }
            Log.d(TAG, "customEvent:" + sdkParams.toString());
            MARPlatform.getInstance().UmCustomEvent(name,sdkParams);

        } catch (Exception e) {
            // Any parse failure is logged and no event is sent.
            Log.d(TAG, params + "call customEvent Exception:" + e.toString());
        }


    }

    /**
     * Relies on the shared activity, so an instance must have been created before JS calls this.
     */
    public static void showProtocol() {
        Log.d(TAG, "call showProtocol suc ");
        MARProtocolActivity.showProtocol(activity, MARProxy.getPrivacy().getPrivacyAgreementPath());
    }

    public static void showUserAgreement() {
        Log.d(TAG, "call showUserAgreement suc ");
        MARProtocolActivity.showUserAgreement(activity, MARProxy.getPrivacy().getUserAgreementPath());
    }

    public static void setTrackUserAdd(String pro) {
        MARPlatform.getInstance().setTrackUserAdd(pro);
    }

    public static void setUserProperty(String pro) {
        MARGgPlatform.getInstance().setUserProperty(pro);
    }

    /**
     * Defers to the platform's exit flow. When it reports game exit, moreGameOnly true hands
     * control back to JS through window.exitGame(). Otherwise a native confirmation dialog is
     * shown.
     */
    public static void exitGame(boolean moreGameOnly) {
        System.out.println("[Cocos creator]**1"+moreGameOnly);
        Log.d(TAG, "call exitGame suc");
        MARPlatform.getInstance().exitSDK(new MARExitListener() { // 退出游戏
            @Override
            public void onGameExit() {
                if (moreGameOnly) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("[Cocos creator]**2");
                            Cocos2dxJavascriptJavaBridge.evalString("window.exitGame()");
                            System.out.println("[Cocos creator]**3");
                        }
                    });
                    return;
                }
                System.out.println("[Cocos creator]**4");
                // The dialog is cancelable, and the negative button has no listener, so it only
                // dismisses.
                AlertDialog.Builder builder = new AlertDialog.Builder(MARSDK.getInstance().getContext());
                builder.setMessage("确定退出游戏吗？");
                builder.setCancelable(true);
                builder.setNegativeButton("再玩一会", null);
                builder.setPositiveButton("残忍退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("[Cocos creator]**5");
                        // Finishing the activity and then calling System.exit(0) ends the whole
                        // process, not just the screen.
                        MARSDK.getInstance().getContext().finish();
                        System.exit(0);
                    }
                });
                builder.show();
            }
        });
    }

    public static void setUserSetOnce(String pro) {
        MARPlatform.getInstance().setUserSetOnce(pro);
    }

    public static boolean isSupportExit() {
        boolean supportExit = MARPlatform.getInstance().isSupportExit();
        Log.d(TAG, "call isSupportExit suc "+supportExit);
        return supportExit;
    }

    public static void OpenMoreGame() {
        Log.d(TAG, "call OpenMoreGame suc ");
        MARPlatform.getInstance().gotoMoreGame();
    }


    public static void openMoment() {
        Log.d(TAG, "call openMoment suc ");
        MARPlatform.getInstance().openMoment();
    }

    public static void selectCrossPush(int type) {
        Log.d(TAG, "call selectCrossPush suc "+type);
        // type is 1-based: type 1 selects the first CrossPushStyle constant. A value outside
        // 1..count throws ArrayIndexOutOfBoundsException back to the caller, since nothing catches
        // it.
        CrossPushStyle crossPushStyle = CrossPushStyle.values()[type - 1];
        MARPlatform.getInstance().showCrossPush(crossPushStyle);
    }

    public static void selectmutualPush(int type) {
        Log.d(TAG, "call selectmutualPush suc "+type);
        // Same 1-based mapping onto PushStyle, with the same out-of-range behaviour.
        PushStyle pushStyle = PushStyle.values()[type - 1];
        MARPlatform.getInstance().mutualPush(pushStyle);
    }


    public static void getGameObbRes(String modeName) {
        Log.d(TAG, "call getGameObbRes suc "+modeName);
        MARPlatform.getInstance().getDownloadUrl(modeName, new MARCallBack() {
            @Override
            public void onCallBack(String result) {
                // The download result goes through toJsArgument before being sent as obbResResult.
                callBack2JS("obbResResult", toJsArgument(result));
            }
        });
    }

    public static void getGameArchive(int slot) {
        MARPlatform.getInstance().getGameArchive(slot, new MARCloudCallBack() {
            @Override
            public void onCloudResult(UGameArchive archive) {
                // A null getter value leaves its key out, because JSONObject.put with null removes
                // the key. A JSONException is only printed, and whatever keys were added are still
                // sent.
                JSONObject object = new JSONObject();
                try {
                    object.put("status", archive.getStatus());
                    object.put("serialNumber", archive.getSerialNumber());
                    object.put("gameArchive", archive.getGameArchive());
                    object.put("extraData", archive.getExtraData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBack2JS("getArchive", object.toString());
            }
        });
    }

    public static void updateGameArchive(String args) {
        Log.d("MARSDK", "updateGameArchive -----------------" + args);
        // args has the form serialNumber_archive, so "3_abc" gives serial 3 and archive "abc".
        // Only the second piece is kept, so "3_a_b" gives archive "a". With no underscore this
        // line throws before the serial is parsed, and a non-numeric serial throws
        // NumberFormatException; neither is caught.
        String gameArchive = args.split("_")[1];
        int serialNumber = Integer.parseInt(args.split("_")[0]);
        Log.d("MARSDK", "游戏数据 -----------------" + gameArchive);
        // The outcome is sent to JS as setArchive, with the same payload fields as getArchive.
        MARPlatform.getInstance().updateGameArchive(gameArchive, serialNumber, new MARCloudCallBack() { // 更新游戏存档
            @Override
            public void onCloudResult(UGameArchive gameArchive) {
                JSONObject object = new JSONObject();
                try {
                    object.put("status", gameArchive.getStatus());
                    object.put("serialNumber", gameArchive.getSerialNumber());
                    object.put("gameArchive", gameArchive.getGameArchive());
                    object.put("extraData", gameArchive.getExtraData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBack2JS("setArchive", object.toString());
            }
        });
    }

    public static void ClearGameArchive(int slot) {
       // The outcome is sent to JS as clearArchive, with the same payload fields as getArchive.
       MARPlatform.getInstance().clearGameArchive(slot, new MARCloudCallBack() { // 清空游戏存档
            @Override
            public void onCloudResult(UGameArchive gameArchive) {
                JSONObject object = new JSONObject();
                try {
                    object.put("status", gameArchive.getStatus());
                    object.put("serialNumber", gameArchive.getSerialNumber());
                    object.put("gameArchive", gameArchive.getGameArchive());
                    object.put("extraData", gameArchive.getExtraData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBack2JS("clearArchive", object.toString());
            }
        });
    }

    /**
     * 获得最新时间
     */
    public static long getNewTime() {
        // The value comes from MARSDK's network time rather than the device clock.
        long networkTime = MARSDK.getInstance().getNetworkTime();
        Log.d(TAG, "call getNewTime suc "+networkTime);
        return networkTime;
    }



    public static void setVibrator(int milliseconds) {
        try {
            Log.d(TAG, "call setVibrator suc,milliseconds:" + milliseconds);
            // Zero or negative durations are ignored before the system service is looked up.
            if (milliseconds <=0) {
                Log.d(TAG, "milliseconds less than 0");
                return;
            }
            // Uses the shared activity. Any exception, such as a SecurityException when the app
            // lacks the vibrate permission, is swallowed without logging.
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(milliseconds);
            }
        } catch (Exception e) {
        }
    }



    public static void getBlockedWords(final String content) {
        Log.d(TAG, "call getBlockedWords suc "+content);
        MARPlatform.getInstance().getBlockedWords(content, new BlockWordsCallBack() {
            @Override
            public void selectResult(boolean isBlocked, boolean hasNext, List<String> words) {
                // The payload is not one JSON value. With isBlocked true, hasNext false and words
                // ["a"], JS runs window.blockedResult(true,false,["a"]), which is three separate
                // arguments.
                JSONArray jsonArray = new JSONArray();
                for (String w : words) {
                    jsonArray.put(w);
                }
                callBack2JS("blockedResult", isBlocked+","+hasNext +","+jsonArray.toString());
            }
        });
    }

    /**
     * Checks availability first and returns whether a show was started. false means nothing was
     * attempted.
     */
    public static boolean showVideo() {
        boolean videoFlag = MARGgPlatform.getInstance().getVideoFlag();
        Log.d(TAG, "call showVideo suc "+videoFlag);
        if (videoFlag) {
            MARGgPlatform.getInstance().showVideo();
            return true;
        }
        return false;
    }

    public static boolean getVideoFlag() {
        boolean videoFlag = MARGgPlatform.getInstance().getVideoFlag();
        Log.d(TAG, "call getVideoFlag suc "+videoFlag);
        return videoFlag;
    }

    /**
     * Same check-then-show pattern as showVideo, using the hidden video flag.
     */
    public static boolean showHiddenVideo() {
        boolean hiddenVideoFlag = MARGgPlatform.getInstance().getHiddenVideoFlag();
        Log.d(TAG, "call showHiddenVideo suc "+hiddenVideoFlag);
        if (hiddenVideoFlag) {
            MARGgPlatform.getInstance().showHiddenVideo();
            return true;
        }
        return false;
    }

    public static boolean getHiddenVideoFlag() {
        boolean hiddenVideoFlag = MARGgPlatform.getInstance().getHiddenVideoFlag();
        Log.d(TAG, "call getHiddenVideoFlag suc "+hiddenVideoFlag);
        return hiddenVideoFlag;
    }

    public static boolean getIntersFlag() {
        boolean intersFlag = MARGgPlatform.getInstance().getIntersFlag();
        Log.d(TAG, "call getIntersFlag suc "+intersFlag);
        return intersFlag;
    }

    public static void showInters() {
        Log.d(TAG, "call showInters suc");
        MARGgPlatform.getInstance().showInters();

    }
    public static boolean getNativeLucencyFlag() {
        boolean nativeLucencyFlag = MARGgPlatform.getInstance().getNativeLucencyFlag();
        Log.d(TAG, "call getNativeLucencyFlag suc "+nativeLucencyFlag);
        return nativeLucencyFlag;
    }

    public static void showNativeLucency(String pos) {
        Log.d(TAG, "call showNativeLucency suc " + pos);
        try {
            // pos must hold numeric PosX and PosY. A missing key or bad JSON is caught and the ad
            // is not shown.
            JSONObject json = new JSONObject(pos);
            double x = json.getDouble("PosX");
            double y = json.getDouble("PosY");
            MARGgPlatform.getInstance().showNativeLucency(x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideNativeLucency() {
        Log.d(TAG, "call hideNativeLucency suc ");
        MARGgPlatform.getInstance().hideNativeLucency();
    }

    public static boolean getBigNativeFlag() {
        boolean bigNativeFlag = MARGgPlatform.getInstance().getBigNativeFlag();
        Log.d(TAG, "call getBigNativeFlag suc "+bigNativeFlag);
        return bigNativeFlag;
    }

    public static void showBigNative() {
        Log.d(TAG, "call showBigNative suc ");
        MARGgPlatform.getInstance().showBigNative();
    }

    public static void hideBigNative() {
        Log.d(TAG, "call hideBigNative suc ");
        MARGgPlatform.getInstance().hideBigNative();
    }

    public static boolean getFloatIconFlag() {
        boolean floatIconFlag = MARGgPlatform.getInstance().getFloatIconFlag();
        Log.d(TAG, "call getFloatIconFlag suc "+floatIconFlag);
        return floatIconFlag;
    }

    public static void showFloatIcon(String pos) {
        Log.d(TAG, "call showFloatIcon suc "+pos);
        try {
            // Same position format as showNativeLucency; invalid input is caught and the icon is
            // not shown.
            JSONObject json = new JSONObject(pos);
            double x = json.getDouble("PosX");
            double y = json.getDouble("PosY");
            MARGgPlatform.getInstance().showFloatIcon(x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideFloatIcon() {
        Log.d(TAG, "call hideFloatIcon suc ");
        MARGgPlatform.getInstance().hideFloatIcon();
    }

    public static void showSplash() {
        Log.d(TAG, "call showSplash suc");
        MARGgPlatform.getInstance().showSplash();
    }

    public static void showBanner(int pos) {
        Log.d(TAG, "call showBanner suc,pos:" + pos);
        // pos is forwarded unchanged and its meaning is left to MARGgPlatform.
        MARGgPlatform.getInstance().showBanner(pos);
    }


    public static void hideBanner() {
        Log.d(TAG, "call hideBanner suc");
        MARGgPlatform.getInstance().hideBanner();
    }

    public static boolean isSingleGame() {
        boolean singleGame = MARSDK.getInstance().isSingleGame();
        Log.d(TAG, "call isSingleGame suc "+singleGame);
        return singleGame;
    }

    public static void setADGameEvens(int type, String value) {
        Log.e("MARSDK", "setADGameEvens ："+ type + "=="+ value);
        // A null or empty value is ignored before type is examined.
        if (SDKTools.isNullOrEmpty(value)) return;
        // This numbering differs from the adType sent in adResult: here 1 is banner, and both 3
        // and 4 map to video. Types outside 1..7 are silently ignored.
        switch (type) {
            case 1:
                // 自定义 banner 广告事件回调
                MARGgPlatform.getInstance().setADGameEvens(AdEvent.AdType.AdTypeBanner,value);
                break;
            case 2:
                // 自定义 插屏广告事件回调
                MARGgPlatform.getInstance().setADGameEvens(AdEvent.AdType.AdTypeInters,value);
                break;
            case 3:
            case 4:
                // 自定义 视频广告事件回调
                MARGgPlatform.getInstance().setADGameEvens(AdEvent.AdType.AdTypeVideo,value);
                break;
            case 5:
                // 自定义 原生大图广告事件回调
                MARGgPlatform.getInstance().setADGameEvens(AdEvent.AdType.AdTypeNativeBig,value);
                break;
            case 6:
                // 自定义 悬浮图标广告事件回调
                MARGgPlatform.getInstance().setADGameEvens(AdEvent.AdType.AdTypeFolatIcon,value);
                break;
            case 7:
                // 自定义 原生透明广告事件回调
                MARGgPlatform.getInstance().setADGameEvens(AdEvent.AdType.AdTypeLucency,value);
                break;
        }
    }


    public static boolean getCustomSwitch() {
        boolean customSwitch = MARGgPlatform.getInstance().getCustomSwitch();
        Log.d(TAG, "call getCustomSwitch suc "+customSwitch);
        return customSwitch;
    }

    /**
     * 获取 DRM 状态
     */
    public static int getCheckDRM() {
        // The status integer is returned to JS unchanged.
        int status = MARSDK.getInstance().getCheckDRM();
        Log.d(TAG, "call getCheckDRM suc "+status);
        return status;
    }

    /**
     * Called from onLoginResult on every login result, so JS gets no adResult events before the
     * first login result arrives.
     */
    private void setAdCallBack() {
        MARSDK.getInstance().setAdListener(new IAdResult() {
            @Override
            public void onAdResult(int resultCode, AdEvent adEvent) {
                Log.d("MARSDK", "Unity onAdResult AdEvent================" + resultCode + "===" + adEvent);
                if (adEvent == null) {
                    Log.d("MARSDK", "Unity onAdResult AdEvent is null");
                    return;
                }
                // Types not listed here keep the value 0.
                int adType = 0;//广告类型 1 开屏 2 banner 3 插屏 4视频 5原生大图 6原生悬浮图标 7原生透明
                if (adEvent.type == AdEvent.AdType.AdTypeSplash) {
                    adType = 1;
                } else if (adEvent.type == AdEvent.AdType.AdTypeBanner) {
                    adType = 2;
                } else if (adEvent.type == AdEvent.AdType.AdTypeInters) {
                    adType = 3;
                } else if (adEvent.type == AdEvent.AdType.AdTypeVideo) {
                    adType = 4;
                } else if (adEvent.type == AdEvent.AdType.AdTypeNativeBig) {
                    adType = 5;
                } else if (adEvent.type == AdEvent.AdType.AdTypeFolatIcon) {
                    adType = 6;
                } else if (adEvent.type == AdEvent.AdType.AdTypeLucency) {
                    adType = 7;
                }
                // For example, SDK code 1005 becomes 502, and an unlisted code such as 1004 stays
                // 500. No code maps to 503.
                int adResultCode = 500;// SDK 结果码映射为 JS 端的广告状态码，未知结果为 500
                if (resultCode == 1007) {
                    adResultCode = 501;
                } else if (resultCode == 1005) {
                    adResultCode = 502;
                } else if (resultCode == 1001) {
                    adResultCode = 504;
                } else if (resultCode == 1009) {
                    adResultCode = 505;
                } else if (resultCode == 1003) {
                    adResultCode = 506;
                } else if (resultCode == 1002) {
                    adResultCode = 507;
                }

                try {
                    JSONObject jsStrValue = new JSONObject();
                    jsStrValue.put("platform", "android");
                    jsStrValue.put("adCode", adEvent.adId);
                    // adSource and error are stringified with + "", so a null becomes the text
                    // "null" instead of dropping the key.
                    jsStrValue.put("adSource", adEvent.instType + "");
                    jsStrValue.put("adType", adType);
                    jsStrValue.put("adStatus", adResultCode);
                    jsStrValue.put("error", adEvent.error + "");
                    // msg carries the event's full toString() for debugging on the JS side.
                    jsStrValue.put("msg", adEvent.toString());
                    callBack2JS("adResult", jsStrValue.toString());
                } catch (Exception e) {
                    // A failure while building the payload is logged, and that ad event is not
                    // forwarded.
                    Log.d("MARSDK", "Cocos onAdResult  Exception:" + e.toString());
                }
            }
        });
    }

}
