// Stand-in for Banner's com.youth.banner.loader.ImageLoader: makes each page's ImageView and loads
// the page's image into it (the app's subclass does the loading).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
