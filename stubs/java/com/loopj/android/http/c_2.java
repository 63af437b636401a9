// Stand-in for android-async-http's AsyncHttpResponseHandler under its obfuscated name c_2.
package com.loopj.android.http;

public abstract class c_2 extends AsyncHttpResponseHandler {
}
