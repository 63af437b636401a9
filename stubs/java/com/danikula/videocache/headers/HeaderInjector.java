// Stand-in for AndroidVideoCache's com.danikula.videocache.headers.HeaderInjector: addHeaders(url)
// gives the extra request headers for a url.
package com.danikula.videocache.headers;

import java.util.Map;

public interface HeaderInjector {
    Map<String, String> addHeaders(String url);
}
