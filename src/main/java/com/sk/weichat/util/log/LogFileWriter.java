/*
 * Appends text to rotating log files kept in one directory. write keeps using currentFile until
 * its size on disk reaches MAX_FILE_SIZE, then asks findLatestLogFile for a target. That method
 * lists the files matching log*.txt and sorts them from oldest to newest by modification time.
 * When more than MAX_FILE_COUNT exist it deletes the oldest one, then reuses the newest file if it
 * is still under the size limit or otherwise creates a new file named from the current time.
 */
package com.sk.weichat.util.log;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LogFileWriter {
    /**
     * Limit in bytes, compared against File.length(), so a file holding 1000000 bytes or more
     * counts as full.
     */
    private static final int MAX_FILE_SIZE = 1000000;
    private static final int MAX_FILE_COUNT = 5;

    /**
     * Names have minute resolution, so a second creation in the same minute yields the same path
     * and FileUtil.createFile returns the file that already exists.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd-HH-mm");
    private String logDir;
    private File currentFile;
    /**
     * Matches log files named log*.txt (case-insensitive).
     */
    private FileFilter LOG_FILE_FILTER = new FileFilter() {
        public boolean accept(File file) {
            String lower = file.getName().toLowerCase();
            return lower.startsWith("log") && lower.endsWith(".txt");
        }
    };

    LogFileWriter(String logDir) {
        this.logDir = logDir;
    }

    private File findLatestLogFile() {
        File[] files = new File(logDir).listFiles(LOG_FILE_FILTER); // Find all the log files
        if (files == null || files.length == 0) {
            return createLogFile();
        } else {
            List<File> fList = sortByModifiedTime(files);
            // The count is taken before deletion and at most one file, the oldest, is removed per
            // call.
            if (files.length > MAX_FILE_COUNT) {
                FileUtil.deleteRecursively(fList.get(0)); // Delete the first one
            }
            // The list is ascending by lastModified, so the last entry is the file written most
            // recently.
            File temp = fList.get(fList.size() - 1);  // Take the last one
            // If not full
            if (temp.length() < MAX_FILE_SIZE) {
                return temp;
            } else {
                return createLogFile();
            }
        }
    }

    public void write(String msg) {
        // If there is no current log file or it has reached the maximum size, use the latest log file or create a new one.
        if (currentFile == null || currentFile.length() >= MAX_FILE_SIZE) {
            currentFile = findLatestLogFile();
        }

        FileUtil.appendText(msg, currentFile.getPath());
    }

    private File createLogFile() {
        // The name has the form LogMM-dd-HH-mm.txt, which the case-insensitive filter accepts.
        String fileName = "Log" + DATE_FORMAT.format(new Date()) + ".txt";
        return FileUtil.createFile(logDir + "/" + fileName);
    }

    private List<File> sortByModifiedTime(File[] files) {
        List<File> list = Arrays.asList(files);
        Collections.sort(list, new FileTimeComparator());
        return list;
    }

    private class FileTimeComparator implements Comparator<File> {
        /**
         * Ascending by modification time; equal times compare as 1.
         */
        public int compare(File file, File newFile) {
            if (file.lastModified() < newFile.lastModified()) {
                return -1;
            } else {
                return 1;
            }
        }
    }
}
