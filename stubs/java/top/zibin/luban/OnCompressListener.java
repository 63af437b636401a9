// Stand-in for Luban's top.zibin.luban.OnCompressListener: told on the main thread when a
// compression starts, of each compressed file, and of each failure.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
