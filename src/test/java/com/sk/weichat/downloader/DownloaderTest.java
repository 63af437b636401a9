/*
 * Checks the ImageDownloader singleton against a file stored on the shared BackendServer.
 * Downloads land in the directory set by setCacheDirectory. A request made while paused reports
 * only onLoadingStarted until resume. Progress ends at the full length, and no temp file is left
 * after completion. A url the server lacks ends in an IO_ERROR failure with no cache file. The
 * listener and progress callbacks record into events and progress, which the test reads after
 * idling the main looper.
 */
package com.sk.weichat.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import backend.BackendServer;
import backend.StoredFile;
import backend.UploadApi;

import com.sk.weichat.MyApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * K65: a download of a file the server holds lands in the cache directory, reporting its progress;
 * while the downloader is paused a new download waits and goes on when resumed; a url the server
 * doesn't have is reported as failed and leaves no file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    private static BackendServer server;

    /**
     * Listener callbacks as strings in arrival order; progress keeps each current and total pair.
     */
    private final List<String> events = new ArrayList<>();
    private final List<int[]> progress = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        server.reset();
    }

    private DownloadListener listener() {
        return new DownloadListener() {
            public void onLoadingStarted(String url, View view) {
                events.add("started");
            }

            public void onLoadingFailed(String url, FailReason reason, View view) {
                events.add("failed " + reason.getType());
            }

            public void onLoadingComplete(String url, String filepath, View view) {
                events.add("complete " + filepath);
            }

            public void onLoadingCancelled(String url, View view) {
                events.add("cancelled");
            }
        };
    }

    /**
     * Up to 200 rounds of 25 ms; on timeout it returns and the following assertion reports the
     * failure.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pausedDownloadWaitsThenLandsInTheCacheWithProgress() throws Exception {
        // 23 × 1024 = 23,552 bytes, each set to i × 31 cut to a byte, so the content varies and a
        // misplaced or missing chunk fails the array comparison.
        byte[] bytes = new byte[23 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        StoredFile stored = server.api(UploadApi.class).store("10001", "clip.bin", "application/octet-stream", bytes);
        File cacheDir = new File(MyApplication.getInstance().getCacheDir(), "downloads");
        ImageDownloader downloader = ImageDownloader.getInstance();
        // The setting is made on the singleton, so it stays in force for any later use of
        // getInstance().
        downloader.setCacheDirectory(cacheDir.getPath());

        // Paused before the request, so the download must start and then wait.
        downloader.pause(null);
        downloader.downloadWithCallbacks(stored.url, listener(),
                (url, view, current, total) -> progress.add(new int[]{current, total}));
        // 300 ms plus an idle gives a download that ignored the pause time to report progress or
        // write its file.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("started"), events);
        assertTrue(progress.isEmpty());
        assertFalse(downloader.getCacheFile(stored.url).exists());

        downloader.resume(null);
        await(() -> events.size() > 1);
        // getCacheFile gives the url's path in the cache directory, and the completion event must
        // name exactly that absolute path.
        File file = downloader.getCacheFile(stored.url);
        assertEquals("complete " + file.getAbsolutePath(), events.get(1));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        // The final report must have current and total both at 23,552.
        int[] last = progress.get(progress.size() - 1);
        assertEquals(bytes.length, last[0]);
        assertEquals(bytes.length, last[1]);
        // After completion only the cache file remains; the temp file for the url is gone.
        assertFalse(downloader.getTempFile(stored.url).exists());

        events.clear();
        // Same server and files path, but a name that was never stored.
        String missing = server.url(UploadApi.FILES + "404/gone.bin");
        downloader.downloadWithListener(missing, listener());
        await(() -> events.size() > 1);
        // An exact list: started, then one failure, and no complete event.
        assertEquals(List.of("started", "failed IO_ERROR"), events);
        assertFalse(downloader.getCacheFile(missing).exists());
    }
}
