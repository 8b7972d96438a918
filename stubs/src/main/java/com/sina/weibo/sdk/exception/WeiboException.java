package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK's WeiboException (no Weibo app or server is reached by these
 * stand-ins): an error passed to Weibo listeners.
 */
public class WeiboException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public WeiboException(String message) {
        super(message);
    }
}
