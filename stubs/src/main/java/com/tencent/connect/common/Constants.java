package com.tencent.connect.common;

/**
 * Stand-in for the QQ SDK's Constants (no QQ app or server is reached by these stand-ins): request
 * codes of the activities the QQ stand-in starts for a result.
 */
public final class Constants {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_API = 10100;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private Constants() {
    }
}
