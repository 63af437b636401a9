/*
 * Drives VoiceRecordActivity through a recording while a user is signed in and a
 * PublishCirclesActivity is open. The first tap on start_tv starts AudioRecorder and the second
 * stops it. The first tap on right_tv produces the merged file, and the second finishes the
 * recorder and hands the clip to the publish screen's album list. The recorder writes no audio
 * here, so the test writes a small clip to the segment path itself and expects the merged file to
 * hold exactly those bytes. Server state is reset and a user signed in before each run.
 */
package com.sk.im.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.LocalMediaAdapter;
import org.lornelia.MIAN.ui.PublishCirclesActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.SignedIn;
import testing.UiWait;

/**
 * Recording a voice clip for a circle post (K52): record a segment, pause, review, upload; the
 * publish screen gets the merged clip. The device's recorder writes nothing under Robolectric, so
 * the test writes the segment file the recorder records to.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordTest {
    /**
     * One BackendServer shared by the class, fetched once and reset per test.
     */
    private static BackendServer server;
    private ActivityController<PublishCirclesActivity> publish;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void seed() {
        server.reset();
        SignedIn.as(server, "13900000001", "Al", 1);
    }

    @After
    public void close() {
        // Runs the publish screen through the rest of its lifecycle so it does not carry into the
        // next test.
        publish.pause().stop().destroy();
    }

    @Test
    public void recordPauseReviewAndUpload() throws Exception {
        // Set up before the recorder so it is alive to receive the clip when the recorder
        // finishes.
        publish = Robolectric.buildActivity(PublishCirclesActivity.class).setup();
        ActivityController<VoiceRecordActivity> voice = Robolectric.buildActivity(VoiceRecordActivity.class).setup();
        VoiceRecordActivity recorder = voice.get();

        UiWait.tap(recorder.findViewById(R.id.start_tv));
        assertTrue(AudioRecorder.getInstance().isRecording());
        // ISO_8859_1 maps each char to one byte, so clip holds exactly the bytes the merged file
        // is later compared with.
        byte[] clip = "#!AMR\n0123456789".getBytes(StandardCharsets.ISO_8859_1);
        // Written while recording is on, to the path of the current segment, since the recorder
        // itself writes nothing here.
        try (FileOutputStream out = new FileOutputStream(AudioRecorder.getInstance().getSegmentPath())) {
            out.write(clip);
        }
        // Real time passes between the start tap and the stop tap below.
        Thread.sleep(2300);
        UiWait.tap(recorder.findViewById(R.id.start_tv));
        // Polls instead of asserting at once, so a stop that completes after the tap returns still
        // passes.
        UiWait.until(() -> !AudioRecorder.getInstance().isRecording());

        // The first tap on right_tv sets mergedFilePath; with a single segment the merged file
        // must equal that segment byte for byte.
        UiWait.tap(recorder.findViewById(R.id.right_tv));
        File merged = new File(recorder.mergedFilePath);
        assertTrue(merged.getName().endsWith("_voice.amr"));
        assertArrayEquals(clip, Files.readAllBytes(merged.toPath()));

        // A further second passes before the second right_tv tap, which must finish the recorder.
        Thread.sleep(1100);
        UiWait.tap(recorder.findViewById(R.id.right_tv));
        assertTrue(recorder.isFinishing());
        // The recorder is torn down here; the publish screen is torn down in close().
        voice.pause().stop().destroy();

        RecyclerView album = publish.get().findViewById(R.id.rv_album);
        // Polls until the album adapter's data is non-empty, since the clip arrives after the
        // recorder has finished.
        UiWait.until(() -> !((LocalMediaAdapter) album.getAdapter()).getData().isEmpty());
        List<LocalMedia> media = ((LocalMediaAdapter) album.getAdapter()).getData();
        assertEquals(merged.getPath(), media.get(0).getPath());
        assertEquals("audio/amr", media.get(0).getMimeType());
    }
}
