/*
 * Holds two base addresses as constants: one for app requests and one for images.
 */
package com.app.weike.util;

public class Util {
    public static final  String Url="https://login.app.example/app/";
    public static final  String UrlImage="https://login.app.example";
}
