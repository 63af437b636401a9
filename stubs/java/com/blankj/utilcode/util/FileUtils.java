// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.FileUtils (getSize): a file's size as
// text (getSize(path), getSize(file)), e.g. "1.500MB"; "" when there is no such file.
package com.blankj.utilcode.util;

import java.io.File;
import java.util.Locale;

public final class FileUtils {
    private FileUtils() {
    }

    public static String getSize(String filePath) {
        return filePath == null ? "" : getSize(new File(filePath));
    }

    public static String getSize(File file) {
        // A directory gives "" here, where the library sums the sizes of the files inside it.
        if (file == null || !file.isFile()) return "";
        long size = file.length();
        if (size < 1024) return String.format(Locale.getDefault(), "%dB", size);
        if (size < 1024 * 1024) return String.format(Locale.getDefault(), "%.3fKB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.getDefault(), "%.3fMB", size / 1048576.0);
        return String.format(Locale.getDefault(), "%.3fGB", size / 1073741824.0);
    }
}
