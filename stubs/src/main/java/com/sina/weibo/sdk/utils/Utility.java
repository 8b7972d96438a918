package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK's Utility (no Weibo app or server is reached by these stand-ins).
 */
public final class Utility {

    private Utility() {
    }

    /** A fresh random UUID string. */
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
