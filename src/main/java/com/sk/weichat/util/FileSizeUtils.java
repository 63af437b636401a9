/*
 * Measures the files under a path. getTotalSize and countFiles walk directories recursively,
 * getTotalSize taking each regular file's byte count from readFileLength. formatSize turns a byte
 * count into a short text with a B, K, M or G suffix.
 */
package com.sk.weichat.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 查看文件夹大小工具类
 */
public class FileSizeUtils {
    /** 通过FileInputStream的available方法获取文件大小单位byte,读取失败时返回 0 */
    private static final long readFileLength(File file) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            // The byte count comes from available() on a freshly opened stream. Any open or read
            // error is printed and falls through to return 0.
            return is.available();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0L;
    }

    /**
     * 递归查看获取文件夹大小,单位byte
     */
    public static long getTotalSize(File dir) {
        long size = 0;
        if (dir == null || !dir.exists()) return size;
        if (dir.isFile()) {
            return readFileLength(dir);
        } else {
            File[] files = dir.listFiles();
            // listFiles returns null when the directory cannot be listed; that case counts as zero
            // bytes rather than an error.
            if (files == null) return size;
            for (File file : files) {
                size += getTotalSize(file);
            }
        }
        return size;
    }

    /**
     * 递归遍历文件夹中文件
     */
    public static int countFiles(File file) {
        if (file == null || !file.exists() || !file.isDirectory()) return 0;
        int amount = 0;
        File[] array = file.listFiles();
        if (array == null) return 0;
        for (File f : array) {
            // Only regular files add to the count; subdirectories contribute the files they
            // contain, not themselves.
            if (f.isFile()) {
                amount++;
            } else {
                amount += countFiles(f);
            }
        }
        return amount;
    }

    /**
     * size单位为byte,1kb=1024byte
     */
    public static String formatSize(long size) {
        if (size <= 0) return "0.00K";
        // "#.00" always prints two decimals but no leading zero, and units step by powers of 1024:
        // 1536 bytes gives 1536/1024 = 1.5, printed "1.50K", and 500 bytes gives "500.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }
}
