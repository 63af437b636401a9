// Stand-in for AndroidUtilCode's ActivityUtils under its obfuscated name a (same members).
package com.blankj.utilcode.util;

public final class a extends ActivityUtils {
    private a() {
    }
}
