// Stand-in for AndroidVideoCache's HeaderInjector under its obfuscated name w.b_2: a(url) =
// addHeaders(url), the extra request headers for a url.
package com.danikula.videocache.w;

import java.util.Map;

public interface b_2 {
    Map<String, String> a(String url);
}
