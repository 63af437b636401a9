// Stand-in for android-async-http's com.loopj.android.http.AsyncHttpResponseHandler: hears how a
// request ended, on the looper of the thread that made it (the main one when that thread has
// none): onSuccess for a 2xx answer, onFailure for another status or no response (status 0).
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

public abstract class AsyncHttpResponseHandler {
    final Handler handler;

    public AsyncHttpResponseHandler() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
