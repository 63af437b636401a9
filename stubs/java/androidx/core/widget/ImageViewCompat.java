// Stand-in for androidx.core's ImageViewCompat (an AAR): tints an ImageView's image.
package androidx.core.widget;

import android.content.res.ColorStateList;
import android.widget.ImageView;

public class ImageViewCompat {
    private ImageViewCompat() {
    }

    public static void setImageTintList(ImageView view, ColorStateList tintList) {
        view.setImageTintList(tintList);
    }
}
