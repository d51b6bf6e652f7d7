/*
 * Holds constant request and upload URL strings for the server, plus the application package name
 * string.
 */
package com.cn.velvato.config;

public class NetConfig {

    public static final String URL="http://203.0.113.2:7918/frame/MobileInterface/AppOperation.aspx";


    public static final String UPLOAD_URL="http://203.0.113.2:7918/frame/MobileInterface/UploadFile.ashx";

    public static final String APP_NAME = "com.cn.velvato";
}
