/*
 * Gson target for the share argument; each Data field is read from the same-named key inside
 * "data".
 */
package com.pelravex.wn_platform.model;

/**
 * 页面 share 的参数
 */
public class ShareModel {

    public Data data;

    public static class Data {
        public String url;
        public String title;
        public String description;
        public String imageUrl;
        public String proName;
    }
}
