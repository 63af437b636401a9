// Stand-in for PictureSelector's com.luck.picture.lib.engine.ImageEngine: how the picker shows an
// image (the app gives its own loader).
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    /**
     * The library's interface also declares folder, grid and gif loaders, which this one lacks.
     */
    void loadImage(Context context, String url, ImageView imageView);
}
