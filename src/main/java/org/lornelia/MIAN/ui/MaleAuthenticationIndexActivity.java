/*
 * Fetches the user from userInfoUrl and turns its isPeople value into the banner, lock icons and
 * button texts. Taps on the button, the tip and the title link each pass through
 * ClickFilterAspect, and button and tip taps reach handleViewClick, which reads the same user to
 * choose what to open. The no-photo path is a chain: the storage permission, the single-photo
 * picker, ChoosePhotoTypeActivity, then UploadPhotoTask and restorePhoto. The fields
 * uploadedImageUrl and photoType carry values from one step of that chain to the next. The loading
 * dialog is shown at the upload and stays open until restorePhoto's request answers.
 */
package org.lornelia.MIAN.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;
import com.noober.background.drawable.DrawableCreator;
import com.noober.background.view.BLRelativeLayout;
import com.noober.background.view.BLTextView;
import com.sk.weichat.bean.MyPhoto;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.ui.account.LoginHistoryActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.photopicker.SelectModel;
import com.sk.weichat.view.photopicker.intent.PhotoPickerIntent;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.permission.annotation.PermissionDenied;
import org.lornelia.MIAN.permission.annotation.PermissionDeniedForever;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;
import org.lornelia.MIAN.permission.aspect.PermissionAspect;
import org.lornelia.MIAN.permission.utils.AppSettingsOpener;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.util.WaterMarkUtil;

import top.zibin.luban.Luban;

/**
 * The men's authentication home: real-person certification only (men have no goddess step).
 * isPeople 0 (or a re-certification) opens AuthenticationActivity; isPeople 1 shows the certified
 * state and lets the face record be updated; isPeople 2 (the album has no photo of the user) asks
 * for an own photo, which goes through ChoosePhotoTypeActivity, the upload and restorePhotoUrl.
 * Clicks and the photo picker run through their closures (MaleAuthenticationIndexClickClosure,
 * MaleAuthenticationIndexInitClosure, MaleAuthenticationIndexHandlerClickClosure).
 */
public class MaleAuthenticationIndexActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Doubles as the PermissionNeed request code on selectPhoto and as the picker's result code in
     * onActivityResult.
     */
    private static final int REQUEST_SELECT_PHOTO = 1001;
    /**
     * Result code of ChoosePhotoTypeActivity, which returns both the photo path and the chosen
     * type.
     */
    private static final int REQUEST_PHOTO_TYPE = 292;
    /**
     * Null until afterInitView fills it, either from the cache on a re-certification or from the
     * request, so earlier taps are dropped.
     */
    private User user;

    private ImageView iv01;
    private TextView tvAuthenticationStatus;
    private ImageView ivLabel3;
    private BLTextView tvAuthentication;
    private TextView tvAuthenticationTip;
    private ImageView ivLock01;
    private ImageView ivLock02;
    private ImageView ivLock03;
    private ImageView ivLock04;
    private BLRelativeLayout rlAuthenticationStatus;

    /**
     * Written by UploadPhotoTask on its worker thread and read by restorePhoto afterwards; it is
     * set only when the upload result lists at least one image.
     */
    private String uploadedImageUrl;
    /**
     * Filled from the type screen's result, defaulting to 1 if the extra is missing, and sent as
     * restorePhoto's "type".
     */
    private int photoType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_male_authentication_index;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(getString(R.string.authentication));
        titleRightText.setText(getString(R.string.contact_customer_service));

        iv01 = findViewById(R.id.iv_labe1);
        tvAuthenticationStatus = findViewById(R.id.tv_authentication_status);
        ivLabel3 = findViewById(R.id.iv_label_3);
        tvAuthentication = findViewById(R.id.tv_authentication);
        // Both the button and the tip go through this activity's onClick, and so through the
        // aspect, to handleViewClick.
        tvAuthentication.setOnClickListener(this);
        tvAuthenticationTip = findViewById(R.id.tv_authentication_tip);
        tvAuthenticationTip.setOnClickListener(this);
        ivLock01 = findViewById(R.id.iv_lock01);
        ivLock02 = findViewById(R.id.iv_lock02);
        ivLock03 = findViewById(R.id.iv_lock03);
        ivLock04 = findViewById(R.id.iv_lock04);
        rlAuthenticationStatus = findViewById(R.id.rl_authentication_status);

        // 联系客服
        titleRightText.setOnClickListener(new ContactClickListener(this));
    }

    @Override
    protected void afterInitView() {
        // A re-certification (after opting out of the face check) starts from the cached user with
        // isPeople and isGoddess reset, without a request.
        if (getIntent() != null && getIntent().getBooleanExtra("isReRealCertification", false)) {
            user = coreManager.getSelf();
            user.setIsPeople(0);
            user.setIsGoddess(0);
            // No request is made here, so the layout keeps its inflated look and isPeople 0 makes
            // the button open AuthenticationActivity.
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Dismissed in both callbacks, so every outcome of the request closes it.
        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().userInfoUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<User>(User.class) {
                    @Override
                    public void onSuccess(HttpResponse<User> response) {
                        LoadingDialog.dismiss();
                        // Only isPeople 1 and 2 change the screen; 0 keeps the uncertified layout
                        // as inflated.
                        if (response.getResultCode() == 1 && response.getData() != null) {
                            user = response.getData();
                            if (user.getIsPeople() == 1) {
                                showCertifiedStatus();
                            } else if (user.getIsPeople() == 2) {
                                showNoPhotoStatus();
                            }
                        } else {
                            ToastUtil.showErrorData(MaleAuthenticationIndexActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(MaleAuthenticationIndexActivity.this);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker is limited to one photo, so index 0 of select_result is the only selection.
        if (requestCode == REQUEST_SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Intent intent = new Intent(this, ChoosePhotoTypeActivity.class);
                intent.putExtra("photo_path", data.getStringArrayListExtra("select_result").get(0));
                startActivityForResult(intent, REQUEST_PHOTO_TYPE);
            } else {
                ToastUtil.showToast(this, R.string.c_photo_album_failed);
            }
        } else if (requestCode == REQUEST_PHOTO_TYPE && resultCode == Activity.RESULT_OK && data != null) {
            photoType = data.getIntExtra("photo_type", 1);
            new UploadPhotoTask().execute(data.getStringExtra("photo_path"));
        }
    }

    /**
     * Rounded corners are given as 8 dp and converted to pixels for the screen density.
     */
    private Drawable createBackgroundDrawable(int color) {
        return new DrawableCreator.Builder()
                .setCornersRadius(DensityUtil.dp2px(this, 8.0F))
                .setSolidColor(color)
                .build();
    }

    private void showCertifiedStatus() {
        // Certified look: banner, certificate and face icons, the update-face-record button text,
        // and all four lock icons hidden.
        rlAuthenticationStatus.setBackground(createBackgroundDrawable(Color.parseColor("#4cc8b0")));
        tvAuthenticationStatus.setText(R.string.you_have_been_certified_as_a_real_person);
        iv01.setVisibility(View.VISIBLE);
        iv01.setImageResource(R.drawable.ic_certificated_reverse);
        ivLabel3.setVisibility(View.VISIBLE);
        ivLabel3.setImageResource(R.drawable.ic_realityface_icon);
        tvAuthentication.setText(R.string.update_face_record);
        ivLock01.setVisibility(View.GONE);
        ivLock02.setVisibility(View.GONE);
        ivLock03.setVisibility(View.GONE);
        ivLock04.setVisibility(View.GONE);
    }

    /**
     * No-photo look: the locks come back and the tip becomes the update-face-record link, which
     * handleViewClick acts on only in this state.
     */
    private void showNoPhotoStatus() {
        rlAuthenticationStatus.setBackground(createBackgroundDrawable(Color.parseColor("#ee7a8f")));
        tvAuthenticationStatus.setText(R.string.no_photo_of_the_person_in_the_album);
        iv01.setVisibility(View.VISIBLE);
        iv01.setImageResource(R.drawable.ic_infomation_reverse);
        ivLabel3.setVisibility(View.GONE);
        tvAuthentication.setText(R.string.upload_your_own_photo_and_resume_your_authentication);
        tvAuthenticationTip.setText(R.string.update_face_record);
        ivLock01.setVisibility(View.VISIBLE);
        ivLock02.setVisibility(View.VISIBLE);
        ivLock03.setVisibility(View.VISIBLE);
        ivLock04.setVisibility(View.VISIBLE);
    }

    // ---- clicks, through ClickFilterAspect

    private static JoinPoint.StaticPart onClickJoinPoint;
    /**
     * Filled lazily by the first selectPhoto call through reflection and reused after that.
     */
    private static JoinPoint.StaticPart selectPhotoJoinPoint;
    private static Annotation selectPhotoAnnotation;

    static {
        // One factory builds the static parts for both onClick and selectPhoto, so each call only
        // creates its own join point.
        Factory factory = new Factory("MaleAuthenticationIndexActivity.java", MaleAuthenticationIndexActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "org.lornelia.MIAN.ui.MaleAuthenticationIndexActivity", "android.view.View", "v", "", "void"), 1);
        selectPhotoJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "selectPhoto",
                "org.lornelia.MIAN.ui.MaleAuthenticationIndexActivity", "", "", "", "void"), 1);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        ClickFilterAspect.aspectOf().aroundClick(
                new MaleAuthenticationIndexClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * The main button: not certified (or a re-certification) → AuthenticationActivity; certified →
     * AuthenticationActivity to update the face record; no own photo → the photo picker. The tip
     * starts the certification again only when the album has no own photo.
     */
    static final void handleViewClick(MaleAuthenticationIndexActivity activity, View v, JoinPoint joinPoint) throws NoSuchMethodException {
        // user is null until the user info has come back: taps before then do nothing.
        if (activity.user == null) {
            return;
        }
        // Read on each tap, so the state set by restorePhoto after a successful restoration takes
        // effect at once.
        int isPeople = activity.user.getIsPeople();
        if (v.getId() == R.id.tv_authentication) {
            // Both values open AuthenticationActivity; for 1 the button reads as updating the face
            // record.
            if (isPeople == 0 || isPeople == 1) {
                activity.startActivity(new Intent(activity, AuthenticationActivity.class));
            } else if (isPeople == 2) {
                activity.selectPhoto();
            }
        } else if (v.getId() == R.id.tv_authentication_tip && isPeople == 2) {
            activity.startActivity(new Intent(activity, AuthenticationActivity.class));
        }
    }

    /** The picker opens once the storage permission is granted (PermissionAspect). */
    @PermissionNeed(requestCode = REQUEST_SELECT_PHOTO, permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE})
    private void selectPhoto() throws NoSuchMethodException {
        // A join point with no arguments, since selectPhoto takes none.
        JoinPoint joinPoint = Factory.makeJP(selectPhotoJoinPoint, this, this);
        Annotation annotation = selectPhotoAnnotation;
        if (annotation == null) {
            annotation = MaleAuthenticationIndexActivity.class.getDeclaredMethod("selectPhoto").getAnnotation(PermissionNeed.class);
            selectPhotoAnnotation = annotation;
        }
        // PermissionAspect gets the closure and the annotation; launchPhotoPicker runs once the
        // permission is granted, and denied or deniedForever runs otherwise.
        PermissionAspect.getAspect().aroundRequestPermission(
                new MaleAuthenticationIndexInitClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648),
                (PermissionNeed) annotation);
    }

    /**
     * Multi mode with a maximum of 1 still returns a list, which onActivityResult reads as
     * select_result; the camera entry is hidden, so only album photos are offered.
     */
    static final void launchPhotoPicker(MaleAuthenticationIndexActivity activity, JoinPoint joinPoint) {
        PhotoPickerIntent intent = new PhotoPickerIntent(activity);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(false);
        intent.setMaxTotal(1);
        activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    /**
     * Called through PermissionAspect when the storage permission is refused; the dialog has only
     * a confirm button that does nothing more.
     */
    @PermissionDenied
    private void denied(int requestCode) {
        new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt), getString(R.string.cannot_write_store_authority), null,
                getString(R.string.confirm), null, null, true)
                .show();
    }

    /**
     * Called when the refusal is permanent, and here the confirm button opens the app's system
     * settings so the permission can be granted there.
     */
    @PermissionDeniedForever
    private void deniedForever(int requestCode) {
        new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt), getString(R.string.cannot_write_store_authority_please_open_setting), null,
                getString(R.string.confirm), () -> AppSettingsOpener.openSettings(MaleAuthenticationIndexActivity.this), null, true)
                .show();
    }

    /** The title's "contact customer service": a chat with the service account. */
    static class ContactClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart clickJoinPoint;

        static {
            Factory factory = new Factory("MaleAuthenticationIndexActivity.java", ContactClickListener.class);
            // A separate factory and static part, because the join point belongs to this listener
            // class and not to the activity.
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                    "org.lornelia.MIAN.ui.MaleAuthenticationIndexActivity$1", "android.view.View", "v", "", "void"), 1);
        }

        final MaleAuthenticationIndexActivity activity;

        ContactClickListener(MaleAuthenticationIndexActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            ClickFilterAspect.aspectOf().aroundClick(
                    new MaleAuthenticationIndexHandlerClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Reached through the handler closure once the aspect lets the tap through.
         */
        static final void openChat(ContactClickListener listener, View v, JoinPoint joinPoint) {
            MaleAuthenticationIndexActivity activity = listener.activity;
            Intent intent = new Intent(activity, ChatActivity.class);
            // The customer-service account is picked by sex, as on the women's screen.
            intent.putExtra("friend", ChatMessageDao.getInstance().getFriend(
                    activity.coreManager.getSelf().getUserId(), activity.coreManager.getSelf().getSex() == 0 ? "10000002" : "10000004"));
            // The friend record is looked up in the local message database under the signed-in
            // user's id.
            activity.startActivity(intent);
        }
    }

    // ---- restoring the certification with an own photo

    /** Watermarks, compresses and uploads the photo (uploadUrl), then restorePhoto. */
    private class UploadPhotoTask extends AsyncTask<String, Integer, Integer> {

        /** 1: not logged in, 2: the upload failed, 3: uploaded. */
        @Override
        protected Integer doInBackground(String... files) {
            // Checked before any file work, and result 1 sends onPostExecute to the login-history
            // screen.
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("userId", "" + coreManager.getSelf().getUserId());
            // Sent with the token and user id in the upload form.
            params.put("validTime", "-1");
            List<String> fileList = new ArrayList<>();
            try {
                // A failed watermark save leaves null, which is turned into an exception so the
                // catch returns 2.
                File waterMarkPic = WaterMarkUtil.saveToFile(WaterMarkUtil.addWatermark(files[0], null));
                if (waterMarkPic == null) {
                    throw new Exception(getString(R.string.add_watermask_fail));
                }
                // Luban compresses the watermarked file, leaving files under 100 KB as they are,
                // and the upload list holds that one output path.
                fileList.add(Luban.with(MaleAuthenticationIndexActivity.this).ignoreBy(100).get(waterMarkPic.getAbsolutePath()).getAbsolutePath());
                // A blocking upload, allowed here because doInBackground runs off the main thread;
                // an empty reply counts as failure.
                String resultJson = new FileUploader().upload(coreManager.getConfig().uploadUrl, params, fileList);
                if (TextUtils.isEmpty(resultJson)) {
                    return 2;
                }
                UploadFileResult result = JSON.parseObject(resultJson, UploadFileResult.class);
                // Every file must have succeeded, so with one file both success and total must
                // equal 1.
                if (!ResultParser.defaultParser(MaleAuthenticationIndexActivity.this, result, true)
                        || result.getSuccess() != result.getTotal() || result.getData() == null) {
                    return 2;
                }
                UploadFileResult.Data data = result.getData();
                if (data.getImages() != null && !data.getImages().isEmpty()) {
                    uploadedImageUrl = data.getImages().get(0).getOriginalUrl();
                }
                // Returns 3 even when no image URL came back, so restorePhoto then runs with
                // uploadedImageUrl unchanged.
                return 3;
            } catch (Exception e) {
                e.printStackTrace();
                return 2;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the upload; results 1 and 2 dismiss it, and for 3 it stays open until
            // restorePhoto's callback.
            LoadingDialog.show(MaleAuthenticationIndexActivity.this);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                LoadingDialog.dismiss();
                startActivity(new Intent(MaleAuthenticationIndexActivity.this, LoginHistoryActivity.class));
            } else if (result == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(MaleAuthenticationIndexActivity.this, getString(R.string.upload_failed));
            } else {
                restorePhoto();
            }
        }
    }

    //修复相册图片
    private void restorePhoto() {
        Map<String, String> params = new HashMap<>();
        // The signature covers the time in Unix seconds, the user id and the token, and the same
        // time goes out as "time".
        String t = String.valueOf(TimeUtils.currentUnixSeconds());
        String accessToken = coreManager.getSelfStatus().accessToken;
        params.put("access_token", accessToken);
        params.put("time", t);
        params.put("secret", SignUtils.sign(t + coreManager.getSelf().getUserId() + accessToken));
        params.put("visible", "1");
        params.put("type", String.valueOf(photoType));
        params.put("images", uploadedImageUrl);

        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().restorePhotoUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<MyPhoto>(MyPhoto.class) {
                    @Override
                    public void onSuccess(HttpResponse<MyPhoto> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1 && response.getData() != null) {
                            MyPhoto photo = response.getData();
                            // Posted for any subscriber whether or not the face matched.
                            EventBus.getDefault().post(photo);
                            // isMe 1 means the face matched, so the local user becomes certified
                            // and the banner switches without a new fetch.
                            if (photo.getIsMe() == 1) {
                                ToastUtil.showToast(MaleAuthenticationIndexActivity.this, R.string.face_comparison_is_consistent_and_the_restoration_of_authentication_is_successful);
                                user.setIsPeople(1);
                                showCertifiedStatus();
                            } else {
                                ToastUtil.showToast(MaleAuthenticationIndexActivity.this, R.string.inconsistent_face_contrast_failed_to_restore_authentication);
                            }
                        } else {
                            ToastUtil.showToast(MaleAuthenticationIndexActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showToast(MaleAuthenticationIndexActivity.this, e.getMessage());
                    }
                });
    }
}
