package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Stand-in for the QQ SDK's UserInfo. Fetching the profile needs QQ's server, which is not reached
 * here, so getUserInfo always answers onError.
 */
public class UserInfo {
    /** UiError.errorCode given when QQ's server would be needed. */
    public static final int ERROR_SERVER_UNREACHABLE = -2;

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Answers listener.onError at once: QQ's server is not reachable here. */
    public void getUserInfo(IUiListener listener) {
        // Runs before getUserInfo returns, unlike the QQ SDK's asynchronous server request.
        listener.onError(new UiError(ERROR_SERVER_UNREACHABLE,
                "QQ's server is not reachable here", "get_user_info for openid "
                        + (token == null ? null : token.getOpenId())));
    }
}
