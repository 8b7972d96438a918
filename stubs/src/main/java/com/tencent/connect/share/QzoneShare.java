package com.tencent.connect.share;

/**
 * Stand-in for the QQ SDK's QzoneShare (no QQ app or server is reached by these stand-ins): keys
 * and values of the bundle given to Tencent.shareToQzone / publishToQzone. The image url key holds
 * an ArrayList of urls here.
 */
public final class QzoneShare {
    public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";

    private QzoneShare() {
    }
}
