/*
 * Holds the result of the server login check: which constructor is used sets suc, true only for
 * the full one, along with the fields the server sent. toString renders all fields as a JSON
 * object.
 */
package com.torlavio.sdk.verify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game server's answer to a login: who the player is on the server and the token for
 * later requests.
 */
public class UToken {
    /**
     * Set only by the constructors; nothing changes it afterwards.
     */
    private boolean suc;
    private String userID;
    private String token;
    private String nickName;
    private String sdkUserID;
    private boolean newUser;

    /**
     * Failed token: the strings stay null and newUser false, so callers check isSuc() before
     * reading them.
     */
    public UToken() {
        this.suc = false;
    }

    public UToken(String userID, String token, String nickName, String sdkUserID, boolean newUser) {
        this.suc = true;
        this.userID = userID;
        this.token = token;
        this.nickName = nickName;
        this.sdkUserID = sdkUserID;
        this.newUser = newUser;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public boolean isNewUser() {
        return newUser;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        // put with a null value leaves the key out, so a failed token prints only suc and newUser.
        try {
            json.put("suc", suc);
            json.put("userID", userID);
            json.put("token", token);
            json.put("nickName", nickName);
            json.put("sdkUserID", sdkUserID);
            json.put("newUser", newUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
