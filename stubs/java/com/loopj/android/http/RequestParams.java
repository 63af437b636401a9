// Stand-in for android-async-http's com.loopj.android.http.RequestParams: form fields and files of
// a request.
package com.loopj.android.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, File> files = new LinkedHashMap<>();

    public RequestParams() {
    }

    public void put(String key, String value) {
        if (key != null && value != null) fields.put(key, value);
    }

    public void put(String key, File file) throws FileNotFoundException {
        if (file == null || !file.exists()) throw new FileNotFoundException();
        if (key != null) files.put(key, file);
    }

    @Override
    public String toString() {
        // This prints the two maps as they stand, unlike the library, which joins the entries as
        // key=value pairs with '&'.
        return fields + " " + files.keySet();
    }
}
