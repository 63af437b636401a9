// Stand-in for android-async-http's AsyncHttpClient under its obfuscated name a_2.
package com.loopj.android.http;

public class a_2 extends AsyncHttpClient {
}
