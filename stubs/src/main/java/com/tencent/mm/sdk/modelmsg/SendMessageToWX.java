package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's SendMessageToWX (no WeChat app or server is reached by these
 * stand-ins): a request to share a message to a chat or to the timeline.
 */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    /** Share request. */
    public static class Req extends BaseReq {
        /** Share to a chat session. */
        public static final int WXSceneSession = 0;
        /** Share to the timeline (moments). */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        /** {@link #WXSceneSession} or {@link #WXSceneTimeline}. */
        public int scene;
    }
}
