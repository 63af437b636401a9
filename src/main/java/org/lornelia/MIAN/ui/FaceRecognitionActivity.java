/*
 * Extends the liveness-detection activity: once a randomly chosen liveness action passes, it picks
 * the highest-scoring source image, saves and compresses it, uploads it, then sends the returned
 * image URL for face comparison. Configuration comes from intent extras read in onCreate (token,
 * user id, comparison URL, upload URL), and every later network step depends on them.
 * onLivenessCompletion starts uploadSourceImage, which runs UploadFaceTask in the background; the
 * task's result code leads to the login screen, an upload-failed toast, or compareFace. A progress
 * dialog opened before the upload stays up until compareFace's callback or a failing result closes
 * it. On a detection timeout, a blocking dialog offers retry or quit through onRetry and onQuit.
 */
package org.lornelia.MIAN.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.ui.account.LoginHistoryActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.event.FaceRecognizedEvent;
import org.lornelia.MIAN.util.FileUtil;
import org.lornelia.MIAN.widget.DetectTimeoutDialog;

import top.zibin.luban.Luban;

/**
 * 活体检测后上传图片并进行人脸比对
 */
public class FaceRecognitionActivity extends FaceLivenessActivity implements DetectTimeoutDialog.OnDialogClickListener {

    private DetectTimeoutDialog timeoutDialog;

    /**
     * Read from the launching intent in onCreate along with userId, url and upload_url; sent with
     * both the upload and the comparison request.
     */
    private String access_token;

    private String url;

    private String upload_url;

    private String userId;

    // 保存图片url
    private String imageUrl;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 从配置的动作列表中随机选取一个活体动作
        mFaceConfig.setLivenessTypeList(FaceConfig.getRandomList(MyApplication.livenessTypeList,1));
        // getExtras() is used without a check, so the activity must be started with an extras
        // bundle; a key that is absent just leaves its field null.
        Bundle bundle = getIntent().getExtras();
        access_token = bundle.getString("access_token");
        userId = bundle.getString("userId");
        url = bundle.getString("url");
        upload_url = bundle.getString("upload_url");
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap, int currentLivenessCount) {
        super.onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap, currentLivenessCount);
        // Only a successful detection with mIsCompletion set starts the upload; every other status
        // except the timeout is left to the base class.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            uploadSourceImage(base64ImageCropMap, base64ImageSrcMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // mViewBg is shown behind the timeout dialog and hidden again in onRetry.
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showTimeoutDialog();
        }
    }

    /**
     * Called from UploadFaceTask.onPostExecute after the upload has set imageUrl; it posts the
     * token and that URL to the comparison endpoint. Both callbacks close the progress dialog that
     * was opened before the upload.
     */
    private void compareFace() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("image", imageUrl);
        HttpClientManager.newRequestBuilder()
                .url(url)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> response) {
                        DialogHelper.dismissProgressDialog();
                        // Code 1 is the only success: the result is remembered per user under
                        // IS_FACE_RECOGNIZED followed by userId, a FaceRecognizedEvent is posted,
                        // and both this screen and GrantFaceRecognitionActivity are closed. Any
                        // other code shows the server's message and leaves the user here.
                        if (response.getCode() == 1) {
                            ToastUtil.showToast(FaceRecognitionActivity.this, getString(R.string.real_person_comparison_verification_successful));
                            PreferenceUtil.putBoolean(FaceRecognitionActivity.this,"IS_FACE_RECOGNIZED" + userId, true);
                            EventBus.getDefault().post(new FaceRecognizedEvent());
                            ActivityUtils.finishActivity(FaceRecognitionActivity.this);
                            ActivityUtils.finishActivity(GrantFaceRecognitionActivity.class);
                        } else {
                            ToastUtil.showToast(FaceRecognitionActivity.this, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showNetError(FaceRecognitionActivity.this);
                    }
                });
    }

    private void showTimeoutDialog() {
        timeoutDialog = new DetectTimeoutDialog(FaceRecognitionActivity.this);
        timeoutDialog.setOnDialogClickListener(FaceRecognitionActivity.this);
        timeoutDialog.setCanceledOnTouchOutside(false);
        timeoutDialog.setCancelable(false);
        timeoutDialog.show();
        // onPause is called directly so the paused state lasts while the blocking dialog is up;
        // onRetry pairs it with a direct onResume call.
        onPause();
    }

    /**
     * Result codes: 1 means not logged in, 2 means saving, compressing, uploading or parsing
     * failed, and 3 means an image URL was stored in imageUrl. onPostExecute maps these to the
     * login screen, a failure toast, or compareFace. params[0] is the base64 source image chosen
     * in uploadSourceImage.
     */
    private class UploadFaceTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }

            Map<String, String> params1 = new HashMap<>();
            params1.put("access_token", access_token);
            params1.put("userId", userId);
            // validTime is sent as the string -1, together with the token and user id, as form
            // fields of the upload.
            params1.put("validTime", "-1");
            // 要上传的图片
            List<String> images = new ArrayList<>();

            // If saving or compressing throws, the task reports an upload failure.
            String filePath = null;
            try {
                // The base64 text is written to a file first, and Luban then compresses that file;
                // images under the ignoreBy threshold of 100 (kilobytes in Luban) are returned
                // unchanged.
                File saveBase64ToFile = FileUtil.saveBase64ToFile(params[0]);
                filePath = Luban.with(FaceRecognitionActivity.this).ignoreBy(100)
                        .get(saveBase64ToFile.getAbsolutePath()).getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return 2;
            }
            Log.e("filePath", filePath);
            images.add(filePath);
            FileUploader uploadUtil = new FileUploader();

            // upload returns the raw response body, and an empty result counts as failure.
            String result = uploadUtil.upload(upload_url, params1, images);

            if (TextUtils.isEmpty(result)) {
                return 2;
            } else {
                UploadFileResult uploadFileResult = JSON.parseObject(
                        result,
                        UploadFileResult.class);

                if (ResultParser.defaultParser(FaceRecognitionActivity.this, uploadFileResult, true)) {
                    // 根据服务器返回的结果，进行是否成功判断
                    if (uploadFileResult.getSuccess() != uploadFileResult.getTotal()) {
                        // Every file sent must be counted as a success, so with the single image
                        // here both success and total must be 1.
                        return 2;
                    } else {
                        // Code 3 is returned only when the answer holds an image.
                        if (uploadFileResult.getData() != null) {
                            UploadFileResult.Data data = uploadFileResult.getData();
                            if (data.getImages() != null && data.getImages().size() > 0) {
                                if (!data.getImages().isEmpty()) {
                                    Log.e("mImageData", data.getImages().get(0).getOriginalUrl());
                                    // imageUrl is written on the background thread and read by
                                    // compareFace after onPostExecute; AsyncTask makes this write
                                    // visible to the main thread.
                                    imageUrl = data.getImages().get(0).getOriginalUrl();
                                    return 3;
                                }
                            }
                        }
                        return 2;
                    }
                } else {
                    return 2;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showProgressDialog(FaceRecognitionActivity.this);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Codes 1 and 2 close the progress dialog here; code 3 leaves it open for compareFace
            // to close.
            if (integer == 1) {
                DialogHelper.dismissProgressDialog();
                startActivity(new Intent(FaceRecognitionActivity.this, LoginHistoryActivity.class));
            } else if (integer == 2) {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showToast(FaceRecognitionActivity.this, getString(R.string.upload_failed));
            } else {
                compareFace();
            }
        }
    }

    private void uploadSourceImage(HashMap<String, ImageInfo> base64ImageCropMap,
                                  HashMap<String, ImageInfo> base64ImageSrcMap) {
        String sourceImage = null;

        if (base64ImageCropMap != null && base64ImageCropMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> entryList =
                    new ArrayList<>(base64ImageCropMap.entrySet());
            Collections.sort(entryList, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String[] key1Array = o1.getKey().split("_");
                    String[] key2Array = o2.getKey().split("_");
                    String s1 = key1Array[2];
                    String s2 = key2Array[2];
                    Float float1 = Float.valueOf(s2);
                    return float1.compareTo(Float.valueOf(s1));
                }
            });
        }

        if (base64ImageSrcMap != null && base64ImageSrcMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> entryList =
                    new ArrayList<>(base64ImageSrcMap.entrySet());
            // 按分数从高到低排序，取第一张
            Collections.sort(entryList, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    // Keys are split on underscores, and the third part is read as a float score;
                    // comparing s2 against s1 gives descending order. For keys ending in _0.8 and
                    // _0.95, the _0.95 entry sorts first. A key with fewer than three parts, or
                    // with a third part that is not numeric, throws.
                    String[] key1Array = o1.getKey().split("_");
                    String[] key2Array = o2.getKey().split("_");
                    String s1 = key1Array[2];
                    String s2 = key2Array[2];
                    Float float1 = Float.valueOf(s2);
                    return float1.compareTo(Float.valueOf(s1));
                }
            });

            // After the sort, the first entry has the highest score; if base64ImageSrcMap is null
            // or empty, sourceImage stays null and is still passed to the task.
            sourceImage = entryList.get(0).getValue().getBase64();
        }

        new UploadFaceTask().execute(sourceImage);
    }

    @Override
    public void onQuit() {
        // Closes the timeout dialog, if one was shown, then ends the activity without uploading.
        if (timeoutDialog != null) {
            timeoutDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onRetry() {
        if (timeoutDialog != null) {
            timeoutDialog.dismiss();
        }
        // Hides the background shown on timeout, then calls onResume directly to balance the
        // onPause made in showTimeoutDialog.
        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }
        onResume();
    }


}
