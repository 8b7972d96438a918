package com.pelravex.wn_platform.model;

/**
 * 页面 login 的参数：type 1 微博，2 QQ，3 微信
 */
public class LoginModel {

    public Data data;

    public static class Data {
        /**
         * Selects the login in JsInteration.login; values other than 1–3 start none.
         */
        public int type;
        public String callbackMethodName;
        public String callbackData;
    }
}
