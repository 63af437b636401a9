/*
 * Extends the face liveness screen: on create it picks three random liveness actions from the
 * app-wide list, and when detection completes it either hands back an image or, on a detection
 * timeout, pauses and shows a dialog. On success postBestImage selects the source image whose key
 * has the largest third underscore-separated number, posts its base64 string on the default
 * EventBus and closes the screen. The timeout dialog's callbacks either resume detection
 * (onReturn) or close the screen (onRecollect).
 */
package org.lornelia.MIAN.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.sk.weichat.MyApplication;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lornelia.MIAN.widget.TimeoutDialog;

public class FaceLivenessExpActivity extends FaceLivenessActivity implements TimeoutDialog.TimeoutDialogListener {

    /**
     * Created again each time a timeout occurs; the dialog callbacks dismiss it.
     */
    private TimeoutDialog loadingDialog;

    /**
     * Keys are split on "_" and their third field is read as a float for a descending sort, e.g.
     * fields 0.8 and 0.9 put the 0.9 entry first. When imageEnv is null or empty, bestImage stays
     * null and null is still posted.
     */
    private void postBestImage(HashMap<String, ImageInfo> images, HashMap<String, ImageInfo> imageEnv) {
        //add image quality sort
        if (images != null && images.size() > 0) {
            List<Map.Entry<String, ImageInfo>> arrayList =
                    new ArrayList<>(images.entrySet());
            Collections.sort(arrayList, new Comparator<Map.Entry<String, ImageInfo>>() {
                public int compare(Map.Entry<String, ImageInfo> o1,
                                   Map.Entry<String, ImageInfo> o2) {
                    Float value1 = Float.valueOf(o1.getKey().split(
                            "_")[2]);
                    Float value2 = Float.valueOf(o2.getKey().split(
                            "_")[2]);
                    return value2.compareTo(value1);
                }
            });
        }
        String bestImage = null;
        if (imageEnv != null && imageEnv.size() > 0) {
            List<Map.Entry<String, ImageInfo>> arrayList =
                    new ArrayList<>(imageEnv.entrySet());
            Collections.sort(arrayList, new Comparator<Map.Entry<String, ImageInfo>>() {
                public int compare(Map.Entry<String, ImageInfo> o1,
                                   Map.Entry<String, ImageInfo> o2) {
                    Float value1 = Float.valueOf(o1.getKey().split(
                            "_")[2]);
                    Float value2 = Float.valueOf(o2.getKey().split(
                            "_")[2]);
                    return value2.compareTo(value1);
                }
            });
            bestImage = arrayList.get(0).getValue().getBase64();
        }

        EventBus.getDefault().post(bestImage);
        finish();
    }

    /**
     * Not cancelable by back or outside taps, so the user must choose a dialog action; onPause is
     * called directly while the dialog is up and onReturn pairs it with onResume.
     */
    private void showLoadingDialog() {
        loadingDialog = new TimeoutDialog(this);
        loadingDialog.setListener(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        onPause();
    }

    /**
     * 可以进行刷脸重试
     */
    @Override
    public void onReturn() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Hides the background overlay that the timeout branch made visible.
        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }

        onResume();
    }

    /**
     * 所有返回都结束刷脸
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 可以进行重采识别
     */
    @Override
    public void onRecollect() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 处理活体方式
        mFaceConfig.setLivenessTypeList(FaceConfig.getRandomList(MyApplication.livenessTypeList, 3));
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap,
                                     int currentLivenessCount) {
        super.onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap,
                currentLivenessCount);

        // Success needs both an OK status and the inherited completion flag; any other status
        // except the timeout is ignored here.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            postBestImage(base64ImageCropMap, base64ImageSrcMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showLoadingDialog();
        }
    }
}
