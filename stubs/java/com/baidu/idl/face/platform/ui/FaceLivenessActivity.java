// Stand-in for the Baidu face liveness SDK's FaceLivenessActivity (the camera check is not
// rebuilt): while resumed it reports to onLivenessCompletion the result that a test's own call
// set with setLivenessResult; with none set the check is not passed and times out
// (DetectRemindCodeTimeout) after DETECT_TIMEOUT_MS. mViewBg is the background cover the
// subclasses show on a timeout; mIsCompletion turns true on an OK result.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {

    public static final long DETECT_TIMEOUT_MS = 15000;

    private static FaceStatusNewEnum resultStatus;
    private static HashMap<String, ImageInfo> resultCropImages;
    private static HashMap<String, ImageInfo> resultSrcImages;

    protected View mViewBg;
    protected boolean mIsCompletion;
    protected FaceConfig mFaceConfig;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reportResult = this::report;

    /**
     * Sets the result the next checks report (null: none, so they time out). The maps are keyed
     * like the SDK's, "<kind>_<index>_<score>".
     */
    public static void setLivenessResult(FaceStatusNewEnum status, HashMap<String, ImageInfo> cropImages,
                                         HashMap<String, ImageInfo> srcImages) {
        resultStatus = status;
        resultCropImages = cropImages;
        resultSrcImages = srcImages;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh config with an empty action list, so report passes a count of 0 unless a
        // subclass sets the list; the SDK's activity takes its config from the SDK's manager
        // instead.
        mFaceConfig = new FaceConfig();
        FrameLayout root = new FrameLayout(this);
        // This stub shows no camera preview or face frame; its only view is this white cover,
        // hidden until a subclass shows it.
        mViewBg = new View(this);
        mViewBg.setBackgroundColor(Color.WHITE);
        mViewBg.setVisibility(View.GONE);
        root.addView(mViewBg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.removeCallbacks(reportResult);
        if (resultStatus != null) {
            handler.post(reportResult);
        } else {
            handler.postDelayed(reportResult, DETECT_TIMEOUT_MS);
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(reportResult);
        super.onPause();
    }

    private void report() {
        FaceStatusNewEnum status = resultStatus != null ? resultStatus : FaceStatusNewEnum.DetectRemindCodeTimeout;
        HashMap<String, ImageInfo> crop = resultStatus != null && resultCropImages != null ? resultCropImages : new HashMap<>();
        HashMap<String, ImageInfo> src = resultStatus != null && resultSrcImages != null ? resultSrcImages : new HashMap<>();
        onLivenessCompletion(status, status.name(), crop, src, mFaceConfig.getLivenessTypeList().size());
    }

    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap,
                                     int currentLivenessCount) {
        mIsCompletion = status == FaceStatusNewEnum.OK;
    }
}
