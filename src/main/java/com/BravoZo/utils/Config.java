/*
 * Holds fixed storage paths and update settings, plus two per-user directories that stay empty
 * strings until InitUserDir fills them.
 */
package com.BravoZo.utils;

public class Config {
    public static String UserImageDir = "";
    public static String UserVideoDir = "";

    public static final String UPDATE_URL = "http://update.example/liveupdate.aspx?p=client_android";
    public static final String UPDATE_APK_PATH = "/sdcard/NewMEye/UpdateAPK/";
    public static final String UPDATE_APK_NAME = "update.apk";

    public static final String IMAGE_DIR = "/sdcard/snapshot";
    public static final String VIDEO_DIR = "/sdcard/videorecord";

    public static void InitUserDir(String address, String username, String password) {
        // Appends the ToFileName result straight after the base path with no separator and ends
        // with a slash, e.g. /sdcard/snapshot, then the name, then /.
        UserImageDir = IMAGE_DIR + Utility.ToFileName(address, username, password) + "/";
        UserVideoDir = VIDEO_DIR + Utility.ToFileName(address, username, password) + "/";
    }
}
