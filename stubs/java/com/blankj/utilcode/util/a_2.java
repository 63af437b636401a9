// Stand-in for AndroidUtilCode's ActivityUtils under its obfuscated name a_2 (same members).
package com.blankj.utilcode.util;

public final class a_2 extends ActivityUtils {
    private a_2() {
    }
}
