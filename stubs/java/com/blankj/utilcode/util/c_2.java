// Stand-in for AndroidUtilCode's AppUtils under its obfuscated name c_2 (same members).
package com.blankj.utilcode.util;

public final class c_2 extends AppUtils {
    private c_2() {
    }
}
