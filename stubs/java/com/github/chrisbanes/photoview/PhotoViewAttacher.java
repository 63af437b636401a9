// Stand-in for PhotoView's com.github.chrisbanes.photoview.PhotoViewAttacher: the helper behind a
// PhotoView; a click listener set on it receives taps on the photo.
package com.github.chrisbanes.photoview;

import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher {

    private final ImageView imageView;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }
}
