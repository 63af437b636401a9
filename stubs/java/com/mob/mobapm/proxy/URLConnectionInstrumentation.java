// Stand-in for Mob APM's com.mob.mobapm.proxy.URLConnectionInstrumentation: the APM wraps a
// connection to time it; without the APM the connection is handed back as it is.
package com.mob.mobapm.proxy;

import java.net.URLConnection;

public final class URLConnectionInstrumentation {
    private URLConnectionInstrumentation() {
    }

    public static URLConnection openConnectionWithProxy(URLConnection connection) {
        return connection;
    }
}
