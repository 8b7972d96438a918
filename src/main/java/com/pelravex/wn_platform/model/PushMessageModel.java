/*
 * Gson fills MethodName from the key of the same name, case included.
 */
package com.pelravex.wn_platform.model;

/**
 * 推送通知附带的页面方法：{"MethodName":..}
 */
public class PushMessageModel {

    public String MethodName;
}
