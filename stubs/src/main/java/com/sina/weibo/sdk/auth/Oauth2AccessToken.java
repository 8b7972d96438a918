package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK's Oauth2AccessToken (no Weibo app or server is reached by these
 * stand-ins): uid, access token and absolute expiry time of a Weibo sign-in.
 */
public class Oauth2AccessToken {
    /** Bundle key of the user id. */
    public static final String KEY_UID = "uid";
    /** Bundle key of the access token. */
    public static final String KEY_ACCESS_TOKEN = "access_token";
    /** Bundle key of the lifetime in seconds from now (String or number). */
    public static final String KEY_EXPIRES_IN = "expires_in";

    private String uid = "";
    private String token = "";
    private long expiresTime;

    /**
     * Reads uid, access token and expires-in from the bundle; missing values stay empty, and a
     * missing or unreadable expires-in leaves the token expired.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        if (bundle == null) {
            return t;
        }
        Object uid = bundle.get(KEY_UID);
        Object token = bundle.get(KEY_ACCESS_TOKEN);
        t.uid = uid == null ? "" : String.valueOf(uid);
        t.token = token == null ? "" : String.valueOf(token);
        Object expiresIn = bundle.get(KEY_EXPIRES_IN);
        if (expiresIn != null) {
            try {
                long seconds = Long.parseLong(String.valueOf(expiresIn).trim());
                t.expiresTime = System.currentTimeMillis() + seconds * 1000L;
            } catch (NumberFormatException e) {
                t.expiresTime = 0;
            }
        }
        return t;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /** Absolute expiry time in ms since the epoch (0 when unknown). */
    public long getExpiresTime() {
        return expiresTime;
    }

    /** True when the token is non-empty and not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }
}
