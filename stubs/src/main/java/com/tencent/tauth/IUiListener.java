package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's IUiListener (no QQ app or server is reached by these stand-ins):
 * receives the outcome of a QQ login, share or request.
 */
public interface IUiListener {
    /** response is a JSONObject. */
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
