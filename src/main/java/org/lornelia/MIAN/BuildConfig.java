package org.lornelia.MIAN;

/**
 * The build constants the Android build generates for this package; this build is the debug
 * variant.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;

    private BuildConfig() {
    }
}
