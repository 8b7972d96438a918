/*
 * Exposes a single custom permission name as a string constant, grouped under a nested permission
 * class.
 */
package com.pelravex.ydt_platform;

public final class Manifest { 
   public static final class permission { 
     public static final String JPUSH_MESSAGE="com.pelravex.ydt_platform.permission.JPUSH_MESSAGE";
   } 
}
