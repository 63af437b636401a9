/*
 * Builds one multipart POST from string params and file paths, sends it synchronously on the
 * shared OkHttp client from HttpClientManager, and returns the reply body as a string. Every
 * failure path (a missing file, a non-2xx status, an I/O or runtime error) logs under TAG and
 * returns null, so callers test for null rather than catching.
 */
package com.sk.weichat.helper;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import app.http.HttpClientManager;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads files to the upload server: one multipart/form-data POST with the params as form fields
 * and each file as a "file" part. Blocking; the callers run it on worker threads and parse the
 * returned body into UploadFileResult.
 */
public class FileUploader {

    private static final String TAG = "FileUploader";

    /**
     * Posts the files at the paths with the params to the URL. Returns the reply body, or null when
     * a file is missing, the request fails or the server answers with an HTTP error.
     */
    public String upload(String url, Map<String, String> params, List<String> paths) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries with a null key or value are skipped, and the rest of the upload goes
                // ahead.
                if (e.getKey() != null && e.getValue() != null) {
                    body.addFormDataPart(e.getKey(), e.getValue());
                }
            }
        }
        if (paths != null) {
            for (String path : paths) {
                File file = path == null ? null : new File(path);
                // One bad path stops everything before any network call: with paths [a, missing],
                // nothing is sent and null is returned.
                if (file == null || !file.isFile()) {
                    Log.e(TAG, "no file at " + path);
                    return null;
                }
                // The type is guessed from the file name alone; for example, photo.jpg gives
                // image/jpeg, and an unknown extension falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                body.addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
            }
        }
        // try-with-resources closes the response and its body on every path, including after
        // string() has read it.
        try (Response response = HttpClientManager.getInstance().getClient()
                .newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful() || responseBody == null) {
                Log.e(TAG, "upload answered " + response.code());
                return null;
            }
            return responseBody.string();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "upload failed", e);
            return null;
        }
    }
}
