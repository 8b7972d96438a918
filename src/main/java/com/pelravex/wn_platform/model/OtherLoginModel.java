/*
 * Holder of a third-party login's user details. The constructor sets every field, and each field
 * name becomes its key when the object is turned into JSON.
 */
package com.pelravex.wn_platform.model;

/**
 * 第三方登录得到的用户信息，以 JSON 交给页面
 */
public class OtherLoginModel {

    public int type;
    public String id;
    public String name;
    public String hdImage;
    public String sex;

    public OtherLoginModel(int type, String id, String name, String hdImage, String sex) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.hdImage = hdImage;
        this.sex = sex;
    }
}
