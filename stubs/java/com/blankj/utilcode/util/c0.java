// Stand-in for AndroidUtilCode's FileUtils (getSize) under its obfuscated name c0: a file's size as
// text (u(path), w(file)), e.g. "1.500MB"; "" when there is no such file.
package com.blankj.utilcode.util;

import java.io.File;
import java.util.Locale;

public final class c0 {
    private c0() {
    }

    public static String u(String filePath) {
        return filePath == null ? "" : w(new File(filePath));
    }

    public static String w(File file) {
        if (file == null || !file.isFile()) return "";
        long size = file.length();
        if (size < 1024) return String.format(Locale.getDefault(), "%dB", size);
        if (size < 1024 * 1024) return String.format(Locale.getDefault(), "%.3fKB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.getDefault(), "%.3fMB", size / 1048576.0);
        return String.format(Locale.getDefault(), "%.3fGB", size / 1073741824.0);
    }
}
