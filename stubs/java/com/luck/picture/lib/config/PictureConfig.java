// Stand-in for PictureSelector's com.luck.picture.lib.config.PictureConfig: selection modes and
// the result extra that carries the picked media.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    /** Result-intent extra: an ArrayList of LocalMedia. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
