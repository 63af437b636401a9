// Stand-in for androidx.core's ViewCompat (an AAR): tints a view's background.
package androidx.core.view;

import android.content.res.ColorStateList;
import android.view.View;

public class ViewCompat {
    protected ViewCompat() {
    }

    public static void setBackgroundTintList(View view, ColorStateList tintList) {
        view.setBackgroundTintList(tintList);
    }
}
