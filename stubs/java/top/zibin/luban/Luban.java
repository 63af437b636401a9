// Stand-in for Luban (top.zibin.luban.Luban), the image compressor: with(context) gives a Builder
// that takes paths (load), a size under which files are left as they are (ignoreBy, in KB), and
// either compresses synchronously (get) or on a worker thread reporting to an OnCompressListener
// (launch). A file is compressed by decoding it sampled down so its longer side is at most 1280
// px and re-encoding it as JPEG (quality 60) into the cache directory; if that is not smaller,
// the original file is returned.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private static final Random RANDOM = new Random();

    protected Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private int ignoreKb = 100;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            files.add(new File(path));
            return this;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        /** Paths (String), Files or file Uris. */
        public <T> Builder load(List<T> list) {
            for (T item : list) {
                if (item instanceof File) files.add((File) item);
                else if (item instanceof Uri) files.add(new File(((Uri) item).getPath()));
                else if (item instanceof String) files.add(new File((String) item));
                else throw new IllegalArgumentException("Incoming data type exception, it must be String, File, Uri");
            }
            return this;
        }

        public Builder ignoreBy(int sizeKb) {
            this.ignoreKb = sizeKb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** The compressed file of one path, on the calling thread. */
        public File get(String path) throws IOException {
            return compress(new File(path));
        }

        /** The compressed files of everything loaded, on the calling thread. */
        public List<File> get() throws IOException {
            List<File> result = new ArrayList<>();
            // The library removes each loaded file once it is compressed; this stub keeps them, so
            // a second get or launch compresses them again.
            for (File file : files) result.add(compress(file));
            return result;
        }

        /** Compresses everything loaded on a worker thread; the listener hears on the main thread. */
        public void launch() {
            // The library reports an error to the listener when nothing is loaded; this stub
            // reports nothing then.
            final Handler main = new Handler(Looper.getMainLooper());
            final List<File> sources = new ArrayList<>(files);
            new Thread(() -> {
                for (File file : sources) {
                    main.post(() -> { if (listener != null) listener.onStart(); });
                    try {
                        File out = compress(file);
                        main.post(() -> { if (listener != null) listener.onSuccess(out); });
                    } catch (IOException | RuntimeException e) {
                        main.post(() -> { if (listener != null) listener.onError(e); });
                    }
                }
            }, "luban").start();
        }

        private File compress(File source) throws IOException {
            // The library hands back a missing path unchanged instead of failing.
            if (!source.isFile()) throw new IOException("no such file: " + source);
            if (source.length() <= ignoreKb * 1024L) return source;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            decode(source, opts);
            int sample = 1;
            while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) sample *= 2;
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            // No EXIF rotation is applied here; the library turns JPEGs upright by their
            // orientation tag.
            Bitmap bitmap = decode(source, opts);
            if (bitmap == null) throw new IOException("not a decodable image: " + source);
            // The library uses only the external cache directory and has no fallback to
            // getCacheDir.
            File dir = targetDir != null ? new File(targetDir) : new File(
                    context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                    "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File out = new File(dir, System.currentTimeMillis() + "" + RANDOM.nextInt(1000) + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                    throw new IOException("cannot encode " + source);
                }
            } finally {
                bitmap.recycle();
            }
            if (out.length() == 0 || out.length() >= source.length()) {
                out.delete();
                return source;
            }
            return out;
        }

        private static Bitmap decode(File file, BitmapFactory.Options opts) throws IOException {
            try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                return BitmapFactory.decodeStream(in, null, opts);
            }
        }
    }
}
