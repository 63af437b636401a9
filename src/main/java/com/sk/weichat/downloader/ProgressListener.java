/*
 * Callback for byte progress; total is -1 when the length is unknown.
 */
package com.sk.weichat.downloader;

import android.view.View;

public interface ProgressListener {

    void onProgress(String url, View view, int current, int total);

}
