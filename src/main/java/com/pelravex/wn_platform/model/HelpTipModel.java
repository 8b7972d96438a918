/*
 * Gson target for the helpTip argument; each field is filled from the JSON key with exactly its
 * name.
 */
package com.pelravex.wn_platform.model;

/**
 * 页面 helpTip 的参数：{"data":{"mssage":..,"callbackMethodName":..,"callbackData":..}}
 */
public class HelpTipModel {

    public Data data;

    public static class Data {
        public String mssage;
        public String callbackMethodName;
        public String callbackData;
    }
}
