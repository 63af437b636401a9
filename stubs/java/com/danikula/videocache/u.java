// Stand-in for AndroidVideoCache's file helper under its obfuscated name u: a(path) tells whether
// the file exists.
package com.danikula.videocache;

import java.io.File;

public final class u {
    private u() {
    }

    public static boolean a(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean a(File file) {
        return file != null && file.exists();
    }
}
