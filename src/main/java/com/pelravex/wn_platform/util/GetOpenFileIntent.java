/*
 * Maps a file's extension to a MIME type and builds a VIEW intent for it. The extension is the
 * text after the last dot, lower-cased, and is looked up in a fixed table; a name with no dot, or
 * an extension not in the table, gives null.
 */
package com.pelravex.wn_platform.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * 按文件类型生成打开文件的 Intent
 */
public class GetOpenFileIntent {

    /**
     * Extension and MIME pairs, searched in order. Image, audio and video entries use wildcard
     * types, so any viewer of that kind can be offered.
     */
    private static final String[][] MIME_TYPES = {
            {"apk", "application/vnd.android.package-archive"},
            {"txt", "text/plain"}, {"htm", "text/html"}, {"html", "text/html"},
            {"pdf", "application/pdf"},
            {"doc", "application/msword"},
            {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {"xls", "application/vnd.ms-excel"},
            {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {"ppt", "application/vnd.ms-powerpoint"},
            {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {"jpg", "image/*"}, {"jpeg", "image/*"}, {"png", "image/*"}, {"gif", "image/*"}, {"bmp", "image/*"},
            {"mp3", "audio/*"}, {"wav", "audio/*"}, {"amr", "audio/*"},
            {"mp4", "video/*"}, {"3gp", "video/*"},
            {"zip", "application/zip"},
    };

    /**
     * 查看该文件的 Intent；没有对应类型时返回 null
     */
    public static Intent getOpenFileIntent(String filePath) {
        File file = new File(filePath);
        String name = file.getName();
        // lastIndexOf picks the final extension: "report.v2.PDF" gives "PDF", lower-cased to
        // "pdf". A name ending in a dot gives an empty extension, which matches nothing.
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        // Locale.US keeps lower-casing independent of the device language.
        String end = name.substring(dot + 1).toLowerCase(Locale.US);
        for (String[] type : MIME_TYPES) {
            if (type[0].equals(end)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Lets the intent start an activity from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), type[1]);
                return intent;
            }
        }
        return null;
    }
}
