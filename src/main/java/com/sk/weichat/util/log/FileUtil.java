package com.sk.weichat.util.log;

import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;

/**
 * Static helpers for the log writer; every failure is swallowed and reported through the return
 * value or a printed stack trace.
 */
public class FileUtil {
    /**
     * Deletes children first because File.delete() fails on a non-empty directory; stops at the
     * first failure, leaving the rest in place.
     */
    public static synchronized boolean deleteRecursively(File file) {
        // If it's an empty file reference, return success to avoid meaningless operations.
        if (file == null) {
            return true;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (!deleteRecursively(f)) {
                        return false;
                    }
                }
            }
        }

        return (!file.exists() || file.delete());    // Specify to return "true" when it doesn't exist
    }

    /**
     * Returns an existing regular file as is, otherwise creates it with its parent directories;
     * null on empty path, no parent, or any failure.
     */
    public static synchronized File createFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        if (file.isFile()) {
            return file;
        }

        File parent = file.getParentFile();
        // Returns null when the parent directory or the file itself cannot be created
        if (parent != null && (parent.isDirectory() || parent.mkdirs())) {
            try {
                // createNewFile() returns false if something appeared at the path meanwhile, so
                // that case also yields null.
                if (file.createNewFile()) {
                    return file;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Append a string to the end of a text file
     *
     * @param text  The string to append
     * @param fileName The target file name
     */
    public static void appendText(String text, String fileName) {
        FileWriter writer = null;
        try {
            // Opens in append mode, so each call adds to the end rather than truncating; errors
            // are printed, never thrown.
            writer = new FileWriter(fileName, true);
            writer.write(text);
            writer.flush();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
