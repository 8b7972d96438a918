/*
 * Builds the app's folder paths under external storage once, at class load, and creates any that
 * are missing on request. mkdirs also creates missing parent folders, and its result is not
 * checked.
 */
package com.pelravex.wn_platform.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件夹：外部存储根目录 / WnPlatform / file
 */
public class FileUtil {

    public static String folder0 = Environment.getExternalStorageDirectory().getPath();
    public static String folder1 = folder0 + "/WnPlatform/";
    public static String folder_file = folder1 + "file/";

    /**
     * 依次创建不存在的文件夹
     */
    public static void isFileExist(String... folders) {
        for (String folder : folders) {
            File file = new File(folder);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }
}
