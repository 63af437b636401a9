// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.ToastUtils: shows a short
// android.widget.Toast on the main thread, replacing the one before.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        show(text == null ? "null" : text);
    }

    public static void showShort(int resId) {
        show(Utils.getApp().getText(resId));
    }

    private static void show(CharSequence text) {
        Runnable r = () -> {
            if (current != null) current.cancel();
            current = Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT);
            current.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }
}
