/*
 * Adapts the picker's ImageEngine to ImageLoader2 through one shared instance that has no state.
 */
package org.lornelia.MIAN.util;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.engine.ImageEngine;

/** How the picture picker shows its thumbnails: through the app's ImageLoader2. */
public class PictureImageEngine implements ImageEngine {

    /**
     * Holds no state, so create hands every caller the same object.
     */
    private static final PictureImageEngine INSTANCE = new PictureImageEngine();

    public static PictureImageEngine create() {
        return INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // No options, so Glide's defaults apply.
        ImageLoader2.load(context, url, null, imageView);
    }
}
