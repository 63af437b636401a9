// Stand-in for the unpublished camera recorder module's com.joe.camera2recorddemo.View.CameraRecordView
// (a camera preview that records to a file). There is no camera here: the view keeps its state
// (recording or not, the output path, the filter, which camera) and records nothing.
// Obfuscated names: a(path) = start recording to path, b() = stop, b(int) = set filter, c() =
// switch camera.
package com.joe.camera2recorddemo.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;

public class CameraRecordView extends TextureView {
    private boolean recording;
    private String outputPath;
    private int filter;
    private boolean frontCamera;

    public CameraRecordView(Context context) {
        super(context);
    }

    public CameraRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(String path) throws IOException {
        if (recording) throw new IOException("already recording to " + outputPath);
        outputPath = path;
        recording = true;
    }

    public void b() throws InterruptedException {
        recording = false;
    }

    public void b(int filterId) {
        filter = filterId;
    }

    public void c() {
        frontCamera = !frontCamera;
    }

    public boolean isRecording() {
        return recording;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public int getFilter() {
        return filter;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }
}
