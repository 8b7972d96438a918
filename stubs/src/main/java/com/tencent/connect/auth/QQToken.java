package com.tencent.connect.auth;

/**
 * Stand-in for the QQ SDK's QQToken (no QQ app or server is reached by these stand-ins): the app
 * id, openid and access token of a QQ session.
 */
public class QQToken {
    private final String appId;
    private final String openId;
    private final String accessToken;

    public QQToken(String appId, String openId, String accessToken) {
        this.appId = appId;
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
