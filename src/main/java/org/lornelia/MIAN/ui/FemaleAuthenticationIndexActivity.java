/*
 * Shows the signed-in user's identity-certification state and drives the follow-up actions:
 * opening face authentication, submitting a photo for goddess certification, or restoring the
 * album's own-photo status. afterInitView loads the user, and the show*Status methods repaint the
 * banner, labels and privilege locks from its isPeople/isGoddess flags. Clicks pass through
 * ClickFilterAspect before onViewClick dispatches them. Photo picking passes through
 * PermissionAspect. A picked photo then goes from onActivityResult (optionally via
 * ChoosePhotoTypeActivity) to UploadPhotoTask, which watermarks, compresses and uploads it. On
 * success the task calls submitGoddessCertification or restorePhoto. The fields user,
 * uploadedImageUrl and photoType carry state between these steps, so the upload must finish before
 * either request reads the URL.
 */
package org.lornelia.MIAN.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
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
 * 认证首页
 */
public class FemaleAuthenticationIndexActivity extends BaseTitleActivity implements View.OnClickListener {


    /**
     * Request code for a photo picked when the album has no photo of the user; its result is not
     * uploaded directly but forwarded to ChoosePhotoTypeActivity.
     */
    private static final int REQUEST_SELECT_PHOTO = 1001;
    /**
     * Request code for a photo that is uploaded and then submitted for goddess certification; it
     * is also handed to UploadPhotoTask so the task knows which request follows the upload.
     */
    private static final int REQUEST_SUBMIT_PHOTO = 803;
    /**
     * Request code for ChoosePhotoTypeActivity; an upload started with this code ends in
     * restorePhoto.
     */
    private static final int REQUEST_PHOTO_TYPE = 292;
    /**
     * User whose flags decide the layout and the button actions; null until afterInitView sets it,
     * and while null both click actions return without doing anything.
     */
    private User user;

    private ImageView iv01;
    private TextView tvAuthenticationStatus;
    private ImageView ivLabel2;
    private View viewLine;
    private ImageView ivLabel3;
    private BLTextView tvAuthentication;
    private TextView tvAuthenticationTip;
    private ImageView ivPrivilege01;
    private ImageView ivLock01;
    private ImageView ivPrivilege02;
    private ImageView ivLock02;
    private ImageView ivPrivilege03;
    private ImageView ivLock03;
    private ImageView ivPrivilege04;
    private ImageView ivLock04;
    private ImageView ivLock05;
    private ImageView ivPrivilege06;
    private ImageView ivLock06;
    private ImageView ivPrivilege05;
    private BLRelativeLayout rlAuthenticationStatus;

    /**
     * Written on the background thread by UploadPhotoTask.doInBackground and read on the main
     * thread by submitGoddessCertification or restorePhoto, which only run from onPostExecute
     * after a successful upload.
     */
    private String uploadedImageUrl;
    /**
     * Photo type returned by ChoosePhotoTypeActivity, 1 when the extra is absent; sent as the
     * "type" parameter by restorePhoto.
     */
    private int photoType;

    /**
     * Binds the views; the main button and the tip text share this activity as click listener,
     * while the title's right text gets its own listener that opens the customer-service chat.
     */
    @Override
    protected void initView() {

        titleCenterText.setText(getString(R.string.authentication));
        titleRightText.setText(getString(R.string.contact_customer_service));

        iv01 = (ImageView) findViewById(R.id.iv_labe1);
        tvAuthenticationStatus = (TextView) findViewById(R.id.tv_authentication_status);
        ivLabel2 = (ImageView) findViewById(R.id.iv_label_2);
        viewLine = (View) findViewById(R.id.view_line);
        ivLabel3 = (ImageView) findViewById(R.id.iv_label_3);
        tvAuthentication = (BLTextView) findViewById(R.id.tv_authentication);
        tvAuthentication.setOnClickListener(this);
        tvAuthenticationTip = (TextView) findViewById(R.id.tv_authentication_tip);
        tvAuthenticationTip.setOnClickListener(this);
        ivPrivilege01 = (ImageView) findViewById(R.id.iv_privilege01);
        ivLock01 = (ImageView) findViewById(R.id.iv_lock01);
        ivPrivilege02 = (ImageView) findViewById(R.id.iv_privilege02);
        ivLock02 = (ImageView) findViewById(R.id.iv_lock02);
        ivPrivilege03 = (ImageView) findViewById(R.id.iv_privilege03);
        ivLock03 = (ImageView) findViewById(R.id.iv_lock03);
        ivPrivilege04 = (ImageView) findViewById(R.id.iv_privilege04);
        ivLock04 = (ImageView) findViewById(R.id.iv_lock04);
        ivPrivilege05 = (ImageView) findViewById(R.id.iv_privilege05);
        ivLock05 = (ImageView) findViewById(R.id.iv_lock05);
        ivPrivilege06 = (ImageView) findViewById(R.id.iv_privilege06);
        ivLock06 = (ImageView) findViewById(R.id.iv_lock06);
        rlAuthenticationStatus = (BLRelativeLayout) findViewById(R.id.rl_authentication_status);

        // 联系客服
        titleRightText.setOnClickListener(new ContactServiceClickListener(this));
    }

    /**
     * Click listener for the contact-customer-service title text. Its onClick does no work itself:
     * it wraps onClickHandle in an invoker closure and passes it to ClickFilterAspect's around
     * advice, so the chat only opens if that advice proceeds.
     */
    static class ContactServiceClickListener implements View.OnClickListener {
        /**
         * Static description of this listener's onClick signature, built once when the class loads
         * and reused to create a join point for every click.
         */
        private static JoinPoint.StaticPart clickJoinPoint;
        static {
            Factory factory = new Factory("FemaleAuthenticationIndexActivity.java", ContactServiceClickListener.class);
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.FemaleAuthenticationIndexActivity$1", "android.view.View", "v", "", "void"), 124);
        }
        /**
         * Owning activity, kept because the static handler below cannot reach outer-instance
         * members any other way.
         */
        final FemaleAuthenticationIndexActivity activity;

        ContactServiceClickListener(FemaleAuthenticationIndexActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Bundles this listener, the clicked view and a fresh join point into the closure
            // array; onClickHandle receives them in that order.
            ClickFilterAspect.aspectOf().aroundClick(new FemaleAuthenticationIndexActivityInnerViewInvoker(
                    new Object[]{this, v, Factory.makeJP(clickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Looks up a friend record from the local chat database for the current user and opens
         * ChatActivity with it. The friend id depends only on the sex value: 0 picks "10000002",
         * any other value, e.g. 1, picks "10000004".
         */
        static final void onClickHandle(ContactServiceClickListener listener, View v, JoinPoint joinPoint) {
            FemaleAuthenticationIndexActivity activity = listener.activity;
            Intent intent = new Intent(activity, ChatActivity.class);
            intent.putExtra("friend", ChatMessageDao.getInstance().getFriend(
                    activity.coreManager.getSelf().getUserId(), activity.coreManager.getSelf().getSex() == 0 ? "10000002" : "10000004"));
            activity.startActivity(intent);
        }
    }

    /**
     * Chains the photo flows. REQUEST_SELECT_PHOTO results go to the type chooser,
     * REQUEST_PHOTO_TYPE results are uploaded and then restored, and REQUEST_SUBMIT_PHOTO results
     * are uploaded and then submitted. Results that are not RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Intent intent = new Intent(FemaleAuthenticationIndexActivity.this, ChoosePhotoTypeActivity.class);
                // The picker is capped at one image, so index 0 is the single chosen path.
                intent.putExtra("photo_path", data.getStringArrayListExtra("select_result").get(0));
                startActivityForResult(intent,REQUEST_PHOTO_TYPE);
            } else {
                ToastUtil.showToast(this, R.string.c_photo_album_failed);
            }
        } else if (requestCode == REQUEST_SUBMIT_PHOTO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Uploads the picked photo directly; the task's requestCode makes its success path
                // call submitGoddessCertification.
                new UploadPhotoTask(REQUEST_SUBMIT_PHOTO).execute(data.getStringArrayListExtra("select_result").get(0));
            } else {
                ToastUtil.showToast(this, R.string.c_photo_album_failed);
            }
        }else if (requestCode == REQUEST_PHOTO_TYPE && resultCode == Activity.RESULT_OK) {
            // Unlike the two branches above, a null result here shows no toast and simply does
            // nothing.
            if (data != null) {
                String photo_path = data.getStringExtra("photo_path");
                photoType = data.getIntExtra("photo_type",1);
                new UploadPhotoTask(REQUEST_PHOTO_TYPE).execute(photo_path);
            }
        }
    }

    /**
     * Static join-point descriptions for this activity's onClick and selectPhoto, filled by the
     * static block below and reused for every call.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    private static JoinPoint.StaticPart selectPhotoJoinPoint;
    static {
        Factory factory = new Factory("FemaleAuthenticationIndexActivity.java", FemaleAuthenticationIndexActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.FemaleAuthenticationIndexActivity", "android.view.View", "v", "", "void"), 172);
        selectPhotoJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "selectPhoto", "org.lornelia.MIAN.ui.FemaleAuthenticationIndexActivity", "int", "requestCode", "", "void"), 374);
    }
    /**
     * PermissionNeed annotation of selectPhoto, fetched by reflection on its first call and cached
     * for later calls; the permission aspect reads the permission list from it.
     */
    private static Annotation selectPhotoAnnotation;

    /**
     * Routes every click through ClickFilterAspect; the actual dispatch happens in onViewClick,
     * reached through the invoker closure only if the aspect proceeds.
     */
    @Override
    public void onClick(View v) {
        ClickFilterAspect.aspectOf().aroundClick(new FemaleAuthenticationIndexActivityViewInvoker(
                new Object[]{this, v, Factory.makeJP(onClickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Dispatches by view id. It declares NoSuchMethodException because startAuthentication can
     * reach selectPhoto's reflective annotation lookup.
     */
    static final void onViewClick(FemaleAuthenticationIndexActivity activity, View v, JoinPoint joinPoint) throws NoSuchMethodException {
        switch (v.getId()) {
            case R.id.tv_authentication:
                activity.startAuthentication();
                break;
            case R.id.tv_authentication_tip:
                activity.startReauthentication();
                break;
            default:
        }
    }

    /**
     * Has two modes. When the intent's "isReRealCertification" extra is true, the locally held
     * self user is used with both flags forced to 0, and no request or repaint happens; a later
     * tap on the main button then opens AuthenticationActivity. Otherwise the user is fetched from
     * the user-info URL behind a loading dialog.
     */
    @Override
    protected void afterInitView() {
        if (getIntent() != null && getIntent().getBooleanExtra("isReRealCertification", false) == true) {
            this.user = coreManager.getSelf();
            user.setIsPeople(0);
            user.setIsGoddess(0);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            LoadingDialog.show((Activity) mContext);
            HttpClientManager.newRequestBuilder()
                    .url(coreManager.getConfig().userInfoUrl)
                    .params(params)
                    .build()
                    .execute(new HttpCallback<User>(User.class) {
                        @Override
                        public void onSuccess(HttpResponse<User> response) {
                            LoadingDialog.dismiss();
                            // Only result code 1 with data counts as success; on any other outcome
                            // user stays null, so both click actions remain inert.
                            if (response.getResultCode() == 1 && response.getData() != null) {
                                user = response.getData();
                                if (user == null) {
                                    ToastUtil.showToast(FemaleAuthenticationIndexActivity.this.mContext, getString(R.string.no_data));
                                    return;
                                }
                                    // isPeople 1 picks a certified layout, with isGoddess deciding
                                    // which one, and isPeople 2 picks the no-photo layout. For any
                                    // other value, such as 0, the layout from the resource file
                                    // stays as it is.
                                    if (user.getIsPeople() == 1) {
                                        if (user.getIsGoddess() == 1) {
                                            //女神认证通过
                                            showGoddessCertifiedStatus();
                                        } else {
                                            //人脸认证通过
                                            showCertifiedStatus();
                                        }

                                    } else if (user.getIsPeople() == 2) {
                                        //相册无本人照片
                                        showNoPhotoStatus();
                                    }
                            } else {
                                ToastUtil.showErrorData(FemaleAuthenticationIndexActivity.this.mContext);
                            }

                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                            LoadingDialog.dismiss();
                            ToastUtil.showNetError(FemaleAuthenticationIndexActivity.this.mContext);
                        }
                    });
        }
    }


    /**
     * Builds a solid rounded background in the given color with an 8dp corner radius converted to
     * pixels for the device density; the three status layouts use it for the banner.
     */
    private Drawable createBackgroundDrawable(int color) {
        return new DrawableCreator.Builder()
                .setCornersRadius(DensityUtil.dp2px(this, 8.0F))
                .setSolidColor(color)
                .build();
    }

    /**
     * Maps the user's flags to an action. isPeople 0, or isPeople 1 with isGoddess 1, opens
     * AuthenticationActivity. isPeople 1 with isGoddess 0 runs pick, upload and
     * submitGoddessCertification. isPeople 2 runs pick, type choice, upload and restorePhoto. Any
     * other combination, e.g. isPeople 1 with isGoddess 2, does nothing.
     */
    private void startAuthentication() throws NoSuchMethodException {
        if (user == null) {
            return;
        }
        if (user.getIsPeople() == 0) {
            /**
             * 未人脸认证
             */
            startActivity(new Intent(this, AuthenticationActivity.class));
        } else if (user.getIsPeople() == 1 && user.getIsGoddess() == 0) {
            /**
             * 人脸认证通过
             */
            selectPhoto(REQUEST_SUBMIT_PHOTO);
        } else if (user.getIsPeople() == 1 && user.getIsGoddess() == 1) {
            /**
             * 人脸和人物认证都通过
             */
            startActivity(new Intent(this, AuthenticationActivity.class));
        } else if (user.getIsPeople() == 2) {
            /**
             * 相册无本人照片
             */
            selectPhoto(REQUEST_SELECT_PHOTO);
        }
    }

    /**
     * Only the no-photo state (isPeople 2) reacts to a tap on the tip text, opening
     * AuthenticationActivity; in every other state the tap does nothing.
     */
    private void startReauthentication() {
        if (user == null) {
            return;
        }
        if (user.getIsPeople() == 2) {
            Intent intent = new Intent(this, AuthenticationActivity.class);
            startActivity(intent);
            return;
        }
    }

    /**
     * Layout for a user who passed both face and goddess certification: both labels and the line
     * between them are shown, and all six privilege locks are hidden.
     */
    private void showGoddessCertifiedStatus() {
        rlAuthenticationStatus.setBackground(createBackgroundDrawable(Color.parseColor("#4cc8b0")));
        tvAuthenticationStatus.setText(R.string.you_have_passed_goddess_certification);
        iv01.setVisibility(View.VISIBLE);
        iv01.setImageResource(R.drawable.ic_certificated_reverse);

        ivLabel2.setVisibility(View.VISIBLE);
        viewLine.setVisibility(View.VISIBLE);
        ivLabel3.setVisibility(View.VISIBLE);
        ivLabel3.setImageResource(R.drawable.ic_realitygoddess_icon);
        tvAuthentication.setText(R.string.update_face_record);

        ivLock01.setVisibility(View.GONE);
        ivLock02.setVisibility(View.GONE);
        ivLock03.setVisibility(View.GONE);
        ivLock04.setVisibility(View.GONE);
        ivLock05.setVisibility(View.GONE);
        ivLock06.setVisibility(View.GONE);
        tvAuthenticationTip.setText(R.string.if_you_look_good_let_us_know);
    }


    /**
     * Layout for a face-certified user: only the first four locks are hidden, so privileges five
     * and six stay locked. ivLabel2 and viewLine are not touched, keeping whatever visibility they
     * already had.
     */
    private void showCertifiedStatus() {
        rlAuthenticationStatus.setBackground(createBackgroundDrawable(Color.parseColor("#4cc8b0")));
        tvAuthenticationStatus.setText(R.string.you_have_been_certified_as_a_real_person);
        iv01.setVisibility(View.VISIBLE);
        iv01.setImageResource(R.drawable.ic_certificated_reverse);
        ivLabel3.setVisibility(View.VISIBLE);
        ivLabel3.setImageResource(R.drawable.ic_realityface_icon);
        tvAuthentication.setText(R.string.goddess_certification);
        ivLock01.setVisibility(View.GONE);
        ivLock02.setVisibility(View.GONE);
        ivLock03.setVisibility(View.GONE);
        ivLock04.setVisibility(View.GONE);

        tvAuthenticationTip.setText(R.string.upload_a_beautiful_picture_to_be_a_goddess);
    }

    /**
     * Layout for the state where the album has no photo of the user: it uses a different banner
     * color, hides both labels and the line, and shows all six locks. restorePhoto can switch from
     * this layout to a certified one.
     */
    private void showNoPhotoStatus() {
        rlAuthenticationStatus.setBackground(createBackgroundDrawable(Color.parseColor("#ee7a8f")));
        tvAuthenticationStatus.setText(R.string.no_photo_of_the_person_in_the_album);
        iv01.setVisibility(View.VISIBLE);
        iv01.setImageResource(R.drawable.ic_infomation_reverse);
        tvAuthentication.setText(R.string.upload_your_own_photo_and_resume_your_authentication);
        tvAuthenticationTip.setText(R.string.update_face_record);

        ivLabel2.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
        ivLabel3.setVisibility(View.GONE);

        ivLock01.setVisibility(View.VISIBLE);
        ivLock02.setVisibility(View.VISIBLE);
        ivLock03.setVisibility(View.VISIBLE);
        ivLock04.setVisibility(View.VISIBLE);
        ivLock05.setVisibility(View.VISIBLE);
        ivLock06.setVisibility(View.VISIBLE);
    }

    /**
     * The annotation declares the storage permission that is needed. The body hands a closure over
     * startPhotoPicker, together with that annotation, to PermissionAspect, which decides whether
     * the picker runs. The requestCode travels inside the closure so onActivityResult can tell the
     * flows apart.
     */
    @PermissionNeed(permissions = "android.permission.WRITE_EXTERNAL_STORAGE")
    private void selectPhoto(int requestCode) throws NoSuchMethodException {
        if (selectPhotoAnnotation == null) {
            selectPhotoAnnotation = FemaleAuthenticationIndexActivity.class.getDeclaredMethod("selectPhoto", int.class).getAnnotation(PermissionNeed.class);
        }
        PermissionAspect.getAspect().aroundRequestPermission(new FemaleAuthenticationIndexActivityWrappedInvoker(new Object[]{this, requestCode,
                Factory.makeJP(selectPhotoJoinPoint, this, this, requestCode)}).linkClosureAndJoinPoint(69648), (PermissionNeed) selectPhotoAnnotation);
    }

    /**
     * Opens the picker in multi-select mode but capped at one image and without the camera option,
     * so the result list holds exactly the one path read in onActivityResult.
     */
    static final void startPhotoPicker(FemaleAuthenticationIndexActivity activity, int requestCode, JoinPoint joinPoint) {
        PhotoPickerIntent intent = new PhotoPickerIntent(activity);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(false);
        intent.setMaxTotal(1);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Shows a single-button confirm dialog saying the storage permission is needed; confirming
     * only closes it.
     */
    @PermissionDenied
    private void denied(int requestCode) {
        new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt), getString(R.string.cannot_write_store_authority), null,
                getString(R.string.confirm), null, null, true)
                .show();
    }

    /**
     * Same dialog with a different message; confirming opens this app's system settings page so
     * the user can grant the permission there.
     */
    @PermissionDeniedForever
    private void deniedForever(int requestCode) {
        new XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt), getString(R.string.cannot_write_store_authority_please_open_setting), null,
                getString(R.string.confirm), () -> AppSettingsOpener.openSettings(FemaleAuthenticationIndexActivity.this), null, true)
                .show();
    }

    /**
     * Uploads one photo and returns a status code: 1 when not logged in, 2 for any failure, and 3
     * on success. The loading dialog from onPreExecute is dismissed here for codes 1 and 2; on
     * success it stays open until the follow-up request's callback dismisses it.
     */
    private class UploadPhotoTask extends AsyncTask<String, Integer, Integer> {
        private int requestCode;

        public UploadPhotoTask(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        protected Integer doInBackground(String... files) {
            // Returns before any file work; onPostExecute then sends the user to
            // LoginHistoryActivity.
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }

            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("userId", "" + coreManager.getSelf().getUserId());
            params.put("validTime", "-1");

            List<String> fileList = new ArrayList<>();
            try {
                // Watermarks the first path only; the remaining varargs entries are never read.
                File waterMarkPic = WaterMarkUtil.saveToFile(WaterMarkUtil.addWatermark(files[0], null));

                if (waterMarkPic != null) {
                    // The watermarked file is passed through Luban with ignoreBy(100) before upload.
                    // The path that gets uploaded is the one Luban returns, not the watermarked file
                    // itself.
                    fileList.add(Luban.with(FemaleAuthenticationIndexActivity.this).ignoreBy(100).get(waterMarkPic.getAbsolutePath()).getAbsolutePath());
                } else {
                    // This exception is caught below and turned into code 2, so the user sees the
                    // generic upload-failed toast, not this message.
                    throw new Exception(getString(R.string.add_watermask_fail));
                }
                String resultJson = new FileUploader().upload(coreManager.getConfig().uploadUrl, params, fileList);
                // An empty or null response body counts as failure.
                if (TextUtils.isEmpty(resultJson)) {
                    return 2;
                } else {
                    UploadFileResult result = JSON.parseObject(resultJson, UploadFileResult.class);
                    // Success also requires the uploaded count to equal the total, e.g. 1 of 1;
                    // any mismatch returns 2.
                    if (ResultParser.defaultParser(FemaleAuthenticationIndexActivity.this, result, true)) {
                        if (result.getSuccess() != result.getTotal()) {
                            return 2;
                        } else {
                            // uploadedImageUrl is only assigned when at least one image is listed,
                            // and then it takes the first image's original URL; a non-null data
                            // block returns 3 even when the list is empty.
                            if (result.getData() != null) {
                                UploadFileResult.Data mImageData = result.getData();
                                if (mImageData.getImages() != null && mImageData.getImages().size() > 0) {
                                    if (!mImageData.getImages().isEmpty()) {
                                        UploadFileResult.Sources sources = mImageData.getImages().get(0);
                                        Log.e("mImageData", sources.getOriginalUrl());
                                        uploadedImageUrl = sources.getOriginalUrl();
                                    }
                                }
                                return 3;
                            } else {
                                return 2;
                            }
                        }
                    } else {
                        return 2;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 2;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show(FemaleAuthenticationIndexActivity.this);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                LoadingDialog.dismiss();
                startActivity(new Intent(FemaleAuthenticationIndexActivity.this, LoginHistoryActivity.class));
            } else if (result == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(FemaleAuthenticationIndexActivity.this, getString(R.string.upload_failed));
            } else {
                if (requestCode == REQUEST_PHOTO_TYPE) {
                    restorePhoto();
                } else if (requestCode == REQUEST_SUBMIT_PHOTO) {
                    submitGoddessCertification();
                }
            }
        }
    }

    /**
     * Sends the uploaded image URL for goddess certification. Result code 1 shows a success toast
     * and opens GoddessCertificationStatusActivity; any other code shows the server's message.
     * Both callbacks dismiss the dialog left open by UploadPhotoTask.
     */
    private void submitGoddessCertification() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("image", uploadedImageUrl);

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().submitGoddessUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onSuccess(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();

                        if (response.getResultCode() == 1) {
                            ToastUtil.showToast(FemaleAuthenticationIndexActivity.this.mContext, R.string.submit_succ);
                            ActivityUtils.startActivity(GoddessCertificationStatusActivity.class);
                        } else {
                            ToastUtil.showToast(FemaleAuthenticationIndexActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                // Shows the exception's own message rather than a fixed network-error text.
                ToastUtil.showToast(FemaleAuthenticationIndexActivity.this, e.getMessage());
                LoadingDialog.dismiss();
            }
        });
    }


    //修复相册图片
    private void restorePhoto() {

        // Builds a signed request: the secret is SignUtils.sign over the current Unix seconds, the
        // user id and the access token, joined in that order. The same time string is sent as
        // "time", so both must come from the single value t computed here.
        Map<String, String> params = new HashMap<>();

        String t = String.valueOf(TimeUtils.currentUnixSeconds());
        String access_token = coreManager.getSelfStatus().accessToken;
        String secret = SignUtils.sign(t + coreManager.getSelf().getUserId() + access_token);

        params.put("access_token", access_token);
        params.put("time", t);
        params.put("secret", secret);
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

                        // On result code 1 the returned photo is posted on the default EventBus
                        // before isMe is checked, so subscribers hear about every saved photo,
                        // matching or not.
                        if (response.getResultCode() == 1) {
                            MyPhoto mPhoto = response.getData();
                            // 更新成功
                            EventBus.getDefault().post(mPhoto);

                            // isMe 1 updates the local user to isPeople 1 and repaints from the
                            // existing goddess flag without refetching; otherwise the user stays
                            // in the no-photo state and only a toast is shown.
                            if (mPhoto.getIsMe() == 1) {
                                ToastUtil.showToast(FemaleAuthenticationIndexActivity.this, R.string.face_comparison_is_consistent_and_the_restoration_of_authentication_is_successful);
                                user.setIsPeople(1);
                                if (user.getIsGoddess() == 1) {
                                    showGoddessCertifiedStatus();
                                } else {
                                    showCertifiedStatus();
                                }
                            } else {
                                ToastUtil.showToast(FemaleAuthenticationIndexActivity.this, R.string.inconsistent_face_contrast_failed_to_restore_authentication);
                            }
                        } else {
                            ToastUtil.showToast(FemaleAuthenticationIndexActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Both callbacks dismiss the dialog that UploadPhotoTask left open on
                        // success.
                        ToastUtil.showToast(FemaleAuthenticationIndexActivity.this, e.getMessage());
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * Layout inflated by the base activity; every findViewById in initView refers to ids in it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_female_authentication_index;
    }
}
