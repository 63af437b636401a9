/*
 * Runs a three-step identity check: the user picks one photo from the album, it is watermarked and
 * uploaded, then a live face capture is uploaded and compared with it by the server's face-match
 * service. The label of nextStepButton acts as the step marker, with "next step", "start face
 * authentication" and "finish" each sending a click down a different branch in dispatchClick.
 * watermarkImageUrl and faceImageUrl carry the upload results between the background tasks and
 * compareFace, and compareFace needs both to be set. Clicks and the two permission-gated actions
 * are wrapped as join points and passed to ClickFilterAspect and PermissionAspect, which decide
 * whether the wrapped call goes ahead.
 */
package org.lornelia.MIAN.ui;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.ui.account.LoginHistoryActivity;
import com.sk.weichat.ui.base.ActivityStack;
import com.sk.weichat.view.photopicker.SelectModel;
import com.sk.weichat.view.photopicker.intent.PhotoPickerIntent;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.MatchResult;
import org.lornelia.MIAN.event.AuthSuccessEvent;
import org.lornelia.MIAN.permission.annotation.PermissionDenied;
import org.lornelia.MIAN.permission.annotation.PermissionDeniedForever;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;
import org.lornelia.MIAN.permission.aspect.PermissionAspect;
import org.lornelia.MIAN.permission.utils.AppSettingsOpener;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.util.FileUtil;
import org.lornelia.MIAN.util.ImageLoader2;
import org.lornelia.MIAN.util.WaterMarkUtil;

import top.zibin.luban.Luban;

/**
 * 身份认证
 * 上传照片——人脸认证
 */
public class AuthenticationActivity extends BaseTitleActivity implements View.OnClickListener {
    private TextView uploadPicTab;
    private TextView faceAuthTab;
    private View faceAuthView;
    private TextView authCompleteTab;
    private View authCompleteView;
    private ImageView uploadImageView; //上传照片
    private ImageView deletePicView;//删除照片
    private TextView nextStepButton; //下一步
    private LinearLayout uploadArea;//上传区域
    private LinearLayout faceAuthTipLayout;//人脸认证提示语
    private TextView authTipText;
    private TextView authMsgText;

    /**
     * Holds the album result from onActivityResult, which is at most one path because the picker
     * is capped at one image; only index 0 is ever used.
     */
    private ArrayList<String> selectedPhotoPaths = new ArrayList<>();
    /**
     * Set by UploadWatermarkTask on a successful upload and cleared by the delete button; while it
     * is non-null, "next step" moves to the face step instead of uploading again.
     */
    private String watermarkImageUrl; //水印图片url
    /**
     * Set by UploadPhotoTask once the face capture is uploaded, and read by compareFace right
     * after.
     */
    private String faceImageUrl; //人脸图片Url

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; without it, onPhotoPathEvent would never
        // receive the captured face image.
        EventBus.getDefault().register(this);//订阅图片事件
        titleCenterText.setText(getString(R.string.authentication));
        uploadPicTab = findViewById(R.id.tv_upload_pic);
        uploadPicTab.setSelected(true);
        faceAuthTab = findViewById(R.id.tv_face_authorization);
        faceAuthView = findViewById(R.id.view_face_authorization);
        authCompleteView = findViewById(R.id.view_authorization_complete);
        authCompleteTab = findViewById(R.id.tv_authorization_complete);
        uploadImageView = findViewById(R.id.iv_upload);
        uploadImageView.setOnClickListener(this);
        deletePicView = findViewById(R.id.iv_del_pic);
        deletePicView.setOnClickListener(this);
        nextStepButton = findViewById(R.id.tv_next_step);
        nextStepButton.setOnClickListener(this);
        uploadArea = findViewById(R.id.ll_upload_area);
        faceAuthTipLayout = findViewById(R.id.ll_face_authorization_tip);
        authTipText = findViewById(R.id.tv_authentication_tip);
        authMsgText = findViewById(R.id.tv_authentication_msg);
    }

    @Override
    protected void afterInitView() {
    }

    /**
     * 接收图片后上传
     *
     * @param stringEvent
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPhotoPathEvent(String stringEvent) {
        // Any String posted on the default bus reaches this handler, and UploadPhotoTask passes it
        // to FileUtil.saveBase64ToFile, so the poster must send the image as that kind of string.
        new UploadPhotoTask().execute(stringEvent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_CHOOSE is the code openPhotoPicker starts the picker with; a cancelled pick
        // comes back without RESULT_OK and changes nothing.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {    // 相册
            // 是否发送原图
            if (data != null) {
                data.getBooleanExtra("select_result_Original", false);
                selectedPhotoPaths.clear();
                // The previous choice is cleared first, so after a re-pick index 0 is always the
                // newest photo.
                selectedPhotoPaths.addAll(data.getStringArrayListExtra("select_result"));
                ImageLoader2.load(this, selectedPhotoPaths.get(0), null, uploadImageView);
                deletePicView.setVisibility(View.VISIBLE);
            } else {
                ToastUtil.showToast(this, R.string.c_photo_album_failed);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same step logic as the title-bar back arrow, so
        // from the face step it returns to the upload step rather than closing the screen.
        handleBack();
    }

    /**
     * 步骤切换
     */
    private void setAuthStep(boolean faceStep) {
        // Only the face tab and its connector are toggled; the upload tab stays selected in both
        // steps. The button text set below is what dispatchClick compares against.
        faceAuthTab.setSelected(faceStep);
        faceAuthView.setSelected(faceStep);
        uploadArea.setVisibility(faceStep ? View.GONE : View.VISIBLE);
        faceAuthTipLayout.setVisibility(faceStep ? View.VISIBLE : View.GONE);
        nextStepButton.setText(getString(faceStep ? R.string.start_face_authentication : R.string.next_step));
    }

    /**
     * 处理 左上返回
     */
    private void handleBack() {
        // The face tab's selected state is the only record of which step is showing, because
        // setAuthStep is the only place in this class that sets it.
        if (faceAuthTab.isSelected()) {
            //人脸认证 返回 上传照片认证
            setAuthStep(false);
        } else {//返回首页
            finish();
        }
    }


    /**
     * Passed to startActivityForResult and checked in onActivityResult to recognise the album
     * result.
     */
    private static final int REQUEST_CODE_CHOOSE = 1001;


    private final int storageRequestCode = 1001; //结合@PermissionDenied
    private final int cameraRequestCode = 1002; //结合@PermissionDenied

    @PermissionDenied()
    private void denied(int requestCode) {
        // Any request code other than 1001 gets the camera message, so a new permission request
        // would need its own branch here.
        new XPopup.Builder(this).asConfirm(
                getString(R.string.warm_prompt), getString(
                        requestCode == storageRequestCode ? R.string.cannot_write_store_authority : R.string.cannot_camera_authority
                ), null,
                getString(R.string.confirm), null, null, true
        ).show();
    }

    @PermissionDeniedForever()
    private void deniedForever(int requestCode) {
        // Same choice of message as in denied, but confirming opens the app's system settings
        // page, where a permanently refused permission can still be granted.
        new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt), getString(
                requestCode == storageRequestCode ? R.string.cannot_write_store_authority_please_open_setting : R.string.cannot_camera_authority_please_open_setting
        )

                , null, getString(R.string.confirm),
                new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AppSettingsOpener.openSettings(AuthenticationActivity.this);
                    }
                }, null, true).show();
    }


    /**
     * 比对水印照片与人脸照片
     */
    private void compareFace() {

        // Both images are sent by URL, so this call depends on both earlier uploads having stored
        // their URLs.
        Map<String, String> param = new HashMap<>();
        param.put("access_token", coreManager.getSelfStatus().accessToken);
        param.put("type1", "URL");
        param.put("image1", watermarkImageUrl);
        param.put("type2", "URL");
        param.put("image2", faceImageUrl);
        // The access token goes in the form parameters, and the endpoint comes from the runtime
        // config rather than being fixed here.
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().faceMatchUrl).params(param).build().execute(new HttpCallback<MatchResult>(MatchResult.class) {
            @Override
            public void onResponse(HttpResponse<MatchResult> response) {
                // This dismisses the dialog that UploadPhotoTask left open on success; every way
                // out of the request, including onError, must dismiss it.
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1 && response.getData() != null) {
                    Log.e("getScore", response.getData().getScore() + "");
                    // The check is strictly greater than 80, so a score of exactly 80 is treated
                    // as a different person.
                    if (response.getData().getScore() > 80) {/** 比对成功 */
                        ToastUtil.showToast(AuthenticationActivity.this, getString(R.string.real_person_comparison_verification_successful));
                        //比对成功赋值
                        nextStepButton.setText(getString(R.string.finish));
                        authCompleteTab.setSelected(true);
                        authCompleteView.setSelected(true);
                        authTipText.setText(R.string.congratulations_on_your_real_life_certification);
                        User userInfo = coreManager.getSelf();
                        // AuthSuccessEvent is posted to the default bus before the message text is
                        // chosen, so any subscriber hears about the success even while this screen
                        // stays open.
                        EventBus.getDefault().post(new AuthSuccessEvent());
                        // Sex value 1 picks the women-show message and any other value the
                        // men-show one; dispatchClick's finish branch uses the same test to choose
                        // the index screen to return to.
                        if (userInfo.getSex() == 1) {
                            authMsgText.setText(R.string.you_can_now_sign_up_for_the_women_show_for_free);
                        } else {
                            authMsgText.setText(R.string.you_can_now_sign_up_for_the_men_show_for_free);
                        }

                    } else {
                        ToastUtil.showToast(AuthenticationActivity.this, getString(R.string.not_the_same_person));
                    }
                } else {
                    ToastUtil.showToast(AuthenticationActivity.this, response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(AuthenticationActivity.this);
            }
        });
    }

    //添加水印后上传图片
    private class UploadWatermarkTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // Result codes used by both upload tasks: 1 means not logged in, 2 means any failure,
            // 3 means the URL was stored.
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }

            // 封装参数
            Map<String, String> param = new HashMap<>();
            param.put("access_token", coreManager.getSelfStatus().accessToken);
            param.put("userId", coreManager.getSelf().getUserId() + "");
            // The same three parameters are built in UploadPhotoTask, so a change to the upload
            // contract has to be made in both places.
            param.put("validTime", "-1");
            //
            List<String> filePaths = new ArrayList<>();

            try {
                //添加水印
                File watermaskFile = WaterMarkUtil.saveToFile(WaterMarkUtil.addWatermark(params[0], null));
                if (watermaskFile == null) {
                    throw new Exception(getString(R.string.add_watermask_fail));
                }
                //压缩
                String absolutePath = Luban.with(AuthenticationActivity.this).ignoreBy(100).get(watermaskFile.getAbsolutePath()).getAbsolutePath();

                filePaths.add(absolutePath);//加入到集合中

                String json = new FileUploader().upload(coreManager.getConfig().uploadUrl, param, filePaths);

                //判断json的状态
                if (TextUtils.isEmpty(json)) {//上传失败
                    return 2;
                }
                //json进行解析为 UploadFileResult对象
                UploadFileResult result = JSON.parseObject(json, UploadFileResult.class);
                if (ResultParser.defaultParser(AuthenticationActivity.this, result, true)) {
                    // A partial upload counts as failure: with one file, total 1 and success 0
                    // returns 2.
                    if (result.getSuccess() != result.getTotal()) {
                        return 2;
                    } else {
                        if (result.getData() != null) {
                            UploadFileResult.Data mImageData = result.getData();
                            if (mImageData.getImages() != null && mImageData.getImages().size() > 0 && !mImageData.getImages().isEmpty()) {
                                Log.e("mImageData", mImageData.getImages().get(0).getOriginalUrl());
                                // This field is written on the worker thread, and the user has to
                                // click "next step" again on the main thread before it is acted
                                // on.
                                watermarkImageUrl = mImageData.getImages().get(0).getOriginalUrl();//赋值给  watermarkImageUrl
                                return 3;
                            }
                        }
                        return 2;
                    }
                } else {
                    return 2;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 2;
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //开启dialog
            LoadingDialog.show(AuthenticationActivity.this);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            LoadingDialog.dismiss();
            // Any code other than 1 or 2 counts as success. A success only shows a toast, so the
            // user must click "next step" again to reach the face step.
            if (integer == 1) {
                startActivity(new Intent(AuthenticationActivity.this, LoginHistoryActivity.class));
            } else if (integer == 2) {
                ToastUtil.showToast(AuthenticationActivity.this, getString(R.string.upload_failed));
            } else {
                ToastUtil.showToast(AuthenticationActivity.this, R.string.upload_success);
            }

        }
    }


    //上传图片
    private class UploadPhotoTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {

            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }

            // 封装参数
            Map<String, String> param = new HashMap<>();
            param.put("access_token", coreManager.getSelfStatus().accessToken);
            param.put("userId", coreManager.getSelf().getUserId() + "");
            param.put("validTime", "-1");

            List<String> filePaths = new ArrayList<>();
            String absolutePath;
            try {

                // Unlike UploadWatermarkTask, no watermark is added here; an exception while
                // decoding or compressing returns 2 before any upload is tried.
                File file = FileUtil.saveBase64ToFile(params[0]);
                //进行默认压缩
                absolutePath = Luban
                        .with(AuthenticationActivity.this)
                        .ignoreBy(100)
                        .get(file.getAbsolutePath())
                        .getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return 2;
            }
            Log.e("filePath", absolutePath);
            filePaths.add(absolutePath);//加入到集合中

            String json = new FileUploader().upload(coreManager.getConfig().uploadUrl, param, filePaths);

            //判断json的状态
            if (TextUtils.isEmpty(json)) {//上传失败
                return 2;
            }
            //json进行解析为 UploadFileResult对象
            UploadFileResult result = JSON.parseObject(json, UploadFileResult.class);
            if (ResultParser.defaultParser(AuthenticationActivity.this, result, true)) {
                // Uses the same partial-upload rule as the watermark task: success must equal
                // total, or the task fails.
                if (result.getSuccess() != result.getTotal()) {
                    return 2;
                } else {
                    if (result.getData() != null) {
                        UploadFileResult.Data mImageData = result.getData();
                        if (mImageData.getImages() != null && mImageData.getImages().size() > 0 && !mImageData.getImages().isEmpty()) {
                            Log.e("mImageData", mImageData.getImages().get(0).getOriginalUrl());
                            faceImageUrl = mImageData.getImages().get(0).getOriginalUrl();//赋值给 faceImageUrl
                            return 3;
                        }
                    }
                    return 2;
                }
            } else {
                return 2;
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //开启dialog
            LoadingDialog.show(AuthenticationActivity.this);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // On success the loading dialog is left open on purpose and compareFace is started, so
            // one dialog covers both the upload and the comparison.
            if (integer == 1) {
                LoadingDialog.dismiss();
                startActivity(new Intent(AuthenticationActivity.this, LoginHistoryActivity.class));
            } else if (integer == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(AuthenticationActivity.this, getString(R.string.upload_failed));
            } else {
                //上传成功后进行人脸比对
                compareFace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from holding a destroyed activity and calling
        // onPhotoPathEvent on it.
        EventBus.getDefault().unregister(this);//反订阅
    }

    /**
     * Static descriptors of the three wrapped methods are built once, and the PermissionNeed
     * annotations are looked up by reflection on first use and cached in the Annotation fields.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    private static JoinPoint.StaticPart startFaceRecognitionJoinPoint;
    private static Annotation startFaceRecognitionAnnotation;
    private static JoinPoint.StaticPart selectPhotoJoinPoint;
    private static Annotation selectPhotoAnnotation;

    static {
        // This runs once when the class loads, so the join-point descriptors exist before any
        // click or permission call needs them.
        initJoinPoints();

    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AuthenticationActivity.java", AuthenticationActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.AuthenticationActivity", "android.view.View", "view", "", "void"), 120);
        startFaceRecognitionJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "startFaceRecognition", "org.lornelia.MIAN.ui.AuthenticationActivity", "", "", "", "void"), 155);
        selectPhotoJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "selectPhoto", "org.lornelia.MIAN.ui.AuthenticationActivity", "", "", "", "void"), 167);

    }

    @Override
    public void onClick(View view) {
        // The click is wrapped as a ProceedingJoinPoint and given to ClickFilterAspect's around
        // advice, which decides whether the wrapped handling actually runs.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        ProceedingJoinPoint pjp = new AuthenticationClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648);
        aspect.aroundClick(pjp);
    }

    /**
     * Holds the click handling itself, keyed by view id. It throws NoSuchMethodException because
     * selectPhoto and startFaceRecognition look up their annotations by reflection.
     */
    static final void dispatchClick(AuthenticationActivity target, View view, JoinPoint joinPoint) throws NoSuchMethodException {
        int id = view.getId();
        if (id == R.id.iv_upload) {
            /** 上传照片 */
            target.selectPhoto();

        } else if (id == R.id.iv_del_pic) {
            /** 删除照片 */
            target.selectedPhotoPaths.clear();
            // Clearing the uploaded URL along with the path makes the next "next step" click
            // upload the replacement photo with a new watermark.
            target.watermarkImageUrl = null;
            target.uploadImageView.setImageResource(R.drawable.btn_addimg);
            target.deletePicView.setVisibility(View.GONE);

        } else if (id == R.id.tv_next_step) {
            /** 下一步 、 人脸认证 */
            String text = target.nextStepButton.getText().toString();
            // The branch is chosen by comparing the button's current label with string resources,
            // so changing those strings or the texts set in setAuthStep and compareFace changes
            // the flow.
            if (text.equals(target.getString(R.string.next_step))) {//下一步
                // Checked first: once a watermarked upload exists, the same click moves to the
                // face step without uploading again.
                if (!TextUtils.isEmpty(target.watermarkImageUrl)) {//上传了照片，但未上传人脸 图片
                    target.setAuthStep(true);
                } else if (!target.selectedPhotoPaths.isEmpty() && TextUtils.isEmpty(target.watermarkImageUrl)) {//上传了像册图片但未上传水印图片
                    // Only the first selected path is uploaded; when the task succeeds it sets
                    // watermarkImageUrl, and the next click goes through the branch above.
                    target.new UploadWatermarkTask().execute(target.selectedPhotoPaths.get(0));//上传水印、检测图片后提交服务器
                } else {//未上传像册图片
                    ToastUtil.showToast(target, target.getString(R.string.please_upload_your_photos));
                }

            } else if (text.equals(target.getString(R.string.start_face_authentication))) {//人脸认证
                target.startFaceRecognition();

            } else {//完成 返回到首页
                // The finish label only appears after a successful comparison. The sex test
                // matches the one in compareFace, with 1 going to MaleAuthenticationIndexActivity.
                target.finish();
                //判断男女进入认证界面
                ActivityStack.getInstance().returnTo(
                        (target.getLoginUser().getSex() == 1) ? MaleAuthenticationIndexActivity.class : FemaleAuthenticationIndexActivity.class
                );
            }
        }
    }

    /**
     * 开始人脸认证
     */
    @PermissionNeed(requestCode = 1002, permissions = {Manifest.permission.CAMERA})
    private void startFaceRecognition() throws NoSuchMethodException {
        // The camera request is gated: PermissionAspect gets the wrapped call plus the
        // @PermissionNeed annotation, and on refusal the matching @PermissionDenied or
        // @PermissionDeniedForever handler is called with 1002.
        JoinPoint joinPoint = Factory.makeJP(startFaceRecognitionJoinPoint, this, this);
        PermissionAspect aspect = PermissionAspect.getAspect();
        ProceedingJoinPoint pjp = new AuthenticationSetupClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
        Annotation annotation = startFaceRecognitionAnnotation;
        // The reflective lookup happens only on the first call; after that the cached annotation
        // is reused.
        if (annotation == null) {
            annotation = AuthenticationActivity.class.getDeclaredMethod("startFaceRecognition").getAnnotation(PermissionNeed.class);
            startFaceRecognitionAnnotation = annotation;
        }

        aspect.aroundRequestPermission(pjp, (PermissionNeed) annotation);
    }

    static final void startLiveness(AuthenticationActivity target, JoinPoint joinPoint) {
        // Launches the liveness capture screen; its result comes back through onPhotoPathEvent,
        // not through onActivityResult.
        target.startActivity(new Intent(target, FaceLivenessExpActivity.class));
    }

    /**
     * 打开相册
     */
    @PermissionNeed(requestCode = 1001, permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE})
    private void selectPhoto() throws NoSuchMethodException {
        JoinPoint joinPoint = Factory.makeJP(selectPhotoJoinPoint, this, this);
        PermissionAspect aspect = PermissionAspect.getAspect();
        ProceedingJoinPoint pjp = new AuthenticationInitClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
        Annotation annotation = selectPhotoAnnotation;
        if (annotation == null) {
            annotation = AuthenticationActivity.class.getDeclaredMethod("selectPhoto").getAnnotation(PermissionNeed.class);
            selectPhotoAnnotation = annotation;
        }

        aspect.aroundRequestPermission(pjp, (PermissionNeed) annotation);
    }

    /**
     * Gated behind the storage permission by selectPhoto; the picker has multi-select mode but a
     * limit of one, so the result list holds at most one path.
     */
    static final void openPhotoPicker(AuthenticationActivity target, JoinPoint joinPoint) {
        //打开相册
        PhotoPickerIntent intent = new PhotoPickerIntent(target);
        // 选择模式
        intent.setSelectModel(SelectModel.MULTI);
        // 是否显示拍照
        intent.setShowCamera(false);
        // 最多选择图片个数
        intent.setMaxTotal(1);
        // The result is handled in onActivityResult, which checks for this same request code.
        target.startActivityForResult(intent, REQUEST_CODE_CHOOSE);
    }
}
