/*
 * Builds and submits an anonymous report against a radio item: one reason, optional remarks and 1
 * to 5 screenshots. Picked paths live in selectedPhotos and are shown in a grid that ends in an
 * empty-string add slot whenever fewer than 5 are chosen. Opening the picker goes through a
 * permission check by PermissionAspect, driven by the PermissionNeed annotation on selectPhoto.
 * inflateContentView checks the input and starts UploadTask. UploadTask compresses and uploads the
 * screenshots in the background, stores the returned image JSON in reportImages, and on success
 * calls submitReport to post the report.
 */
package org.lornelia.MIAN.ui;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.ui.account.LoginHistoryActivity;
import com.sk.weichat.ui.tool.MultiImagePreviewActivity;
import com.sk.weichat.view.photopicker.SelectModel;
import com.sk.weichat.view.photopicker.intent.PhotoPickerIntent;

import java.io.File;
import java.io.IOException;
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
import org.lornelia.MIAN.adapter.ImageUrlAdapter;
import org.lornelia.MIAN.permission.annotation.PermissionDenied;
import org.lornelia.MIAN.permission.annotation.PermissionDeniedForever;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;
import org.lornelia.MIAN.permission.aspect.PermissionAspect;
import org.lornelia.MIAN.permission.utils.AppSettingsOpener;

import top.zibin.luban.Luban;

// 举报电台
public class ReportRadioActivity extends BaseTitleActivity implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Ties the picker started in openPhotoPicker to the result handled in onActivityResult.
     */
    private static final int REQUEST_CODE_PHOTO = 1001;

    private RadioButton reasonRadio1;
    private RadioButton reasonRadio2;
    private RadioButton reasonRadio3;
    private RadioButton reasonRadio4;
    private RadioButton reasonRadio5;
    private EditText remarksEdit;
    private RecyclerView albumView;

    /**
     * Local paths picked by the user, limited to 5 by the picker. The adapter holds these in the
     * same order, followed by an empty-string add slot, so a photo's adapter position equals its
     * index here.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private ImageUrlAdapter photoAdapter;
    /**
     * JSON describing the uploaded images. UploadTask writes it on a background thread, and
     * submitReport reads it on the main thread after onPostExecute.
     */
    private String reportImages;
    private String toUserId;
    private String objectId;


    /**
     * Returns 1 when the user is not logged in, 2 for any upload or parse failure, and 3 only when
     * every file uploaded and image data came back. onPostExecute turns these into a login screen,
     * a failure toast, or submission of the report.
     */
    private class UploadTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... meg) {
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("userId", "" + coreManager.getSelf().getUserId());
            // validTime is sent as -1 with every upload.
            params.put("validTime", "-1");

            List<String> files = new ArrayList<String>();

            try {
                // Compresses the picked images first. Files within Luban's ignoreBy threshold of
                // 100 are left as they are, and the resulting file paths are what get uploaded.
                List<File> list = Luban.with(ReportRadioActivity.this)
                        .ignoreBy(100)
                        .load(selectedPhotos)
                        .get();
                for (File file : list) {
                    files.add(file.getAbsolutePath());
                }
            } catch (IOException e) {
                // On an IOException only the stack trace is printed, and the upload below still
                // runs, with the file list left empty.
                e.printStackTrace();
            }
            FileUploader fileUploader = new FileUploader();
            String json = fileUploader.upload(coreManager.getConfig().uploadUrl, params, files);
            if (TextUtils.isEmpty(json)) {
                return 2;
            }
            UploadFileResult result = JSON.parseObject(json, UploadFileResult.class);
            if (!ResultParser.defaultParser(ReportRadioActivity.this, result, true)) {
                return 2;
            } else {
                // A partial upload, where the success count differs from the total, counts as a
                // failure rather than submitting with fewer images.
                if (result.getSuccess() != result.getTotal()) {
                    return 2;
                }
                // Returns 3 only when the answer holds the images.
                if (result.getData() != null) {
                    UploadFileResult.Data data = result.getData();
                    if (data.getImages() != null && data.getImages().size() > 0 && !data.getImages().isEmpty()) {
                        // Only the fields allowed by sImagesFilter are written into the JSON kept
                        // for the report.
                        reportImages = JSON.toJSONString(data.getImages(), UploadFileResult.sImagesFilter);
                        return 3;
                    }
                }
            }
            return 2;
        }

        // 后面执行
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Outcomes 1 and 2 close the loading dialog here.
            if (result == 1) {
                LoadingDialog.dismiss();
                startActivity(new Intent(ReportRadioActivity.this, LoginHistoryActivity.class));
            } else if (result == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(ReportRadioActivity.this, getString(R.string.upload_failed));
            } else {
                // Outcome 3 leaves the loading dialog open, and submitReport's callbacks close it
                // once the report request finishes.
                submitReport();
            }
        }

        // 先执行
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show(ReportRadioActivity.this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_radio;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(getString(R.string.report_anonymously));
        titleRightText.setText(R.string.submit);
        titleRightText.setOnClickListener(new ReportRadioSubmitClickListener(this));
        reasonRadio1 = (RadioButton) findViewById(R.id.rb_01);
        reasonRadio2 = (RadioButton) findViewById(R.id.rb_02);
        reasonRadio3 = (RadioButton) findViewById(R.id.rb_03);
        reasonRadio4 = (RadioButton) findViewById(R.id.rb_04);
        reasonRadio5 = (RadioButton) findViewById(R.id.rb_05);
        remarksEdit = (EditText) findViewById(R.id.edt_content);
        albumView = (RecyclerView) findViewById(R.id.rv_album);
        // The grid itself never scrolls vertically, since it holds at most 5 photos plus the add
        // slot.
        albumView.setLayoutManager(new GridLayoutManager(ReportRadioActivity.this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        photoAdapter = new ImageUrlAdapter(R.layout.item_select_photo);
        photoAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) this);
        photoAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) this);
        albumView.setAdapter(photoAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored. A successful result without data
        // only shows a toast.
        if (requestCode == REQUEST_CODE_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The picker returns the whole selection, since it was seeded with the current
                    // paths, so the list is replaced rather than appended to.
                    selectedPhotos.clear();
                    selectedPhotos.addAll(data.getStringArrayListExtra("select_result"));
                    photoAdapter.getData().clear();
                    photoAdapter.addData(selectedPhotos);
                    // The add slot appears only while fewer than 5 are picked. For example, 3
                    // photos give 4 grid items with "" last, while 5 photos give 5 items and no
                    // add slot.
                    if (selectedPhotos.size() < 5) {
                        photoAdapter.addData("");
                    }
                } else {
                    ToastUtil.showToast(ReportRadioActivity.this, R.string.c_photo_album_failed);
                }
            }
        }
    }

    @Override
    protected void afterInitView() {
        // toUserId and radio_id are kept for submitReport as the reported user and the object id.
        if (getIntent() != null) {
            toUserId = getIntent().getStringExtra("toUserId");
            objectId = getIntent().getStringExtra("radio_id");
        }
        // Starts the grid with only the add slot.
        photoAdapter.addData("");
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position maps directly into selectedPhotos because photos come before the add slot.
        // After a removal at most 4 remain, so the add slot is always added back.
        selectedPhotos.remove(position);
        photoAdapter.getData().clear();
        photoAdapter.addData(selectedPhotos);
        photoAdapter.addData("");
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // An empty item is the add slot and opens the picker. A photo opens the preview over the
        // whole selection, starting at the tapped position.
        if (TextUtils.isEmpty(photoAdapter.getItem(position))) {
            selectPhoto();
        } else {
            Intent intent = new Intent(this, MultiImagePreviewActivity.class);
            intent.putExtra("images", selectedPhotos);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    /**
     * A static description of the selectPhoto method's execution, created once when the class
     * loads and used to build each join point in selectPhoto.
     */
    private static JoinPoint.StaticPart selectPhotoJoinPoint = null;
    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory f = new Factory("ReportRadioActivity.java", ReportRadioActivity.class);
        selectPhotoJoinPoint = f.makeSJP("method-execution",
                f.makeMethodSig("2", "selectPhoto", "org.lornelia.MIAN.ui.ReportRadioActivity",
                        "", "", "", "void"), 211);
    }

    // ReportRadioActivity类给selectPhoto方法记录了一个切面，注意PermissionNeed注解的申明
    @PermissionNeed(permissions = Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private void selectPhoto() {
        // The body of selectPhoto hands control to PermissionAspect.aroundRequestPermission,
        // together with a join point for this call and the PermissionNeed annotation.
        JoinPoint joinPoint = Factory.makeJP(selectPhotoJoinPoint, this, this);
        PermissionAspect aspectOf = PermissionAspect.getAspect();
        Object[] args = new Object[]{this, joinPoint};
        ProceedingJoinPoint pjp = new ReportRadioInitClosure(args).linkClosureAndJoinPoint(69648);
        Annotation annotation = permissionAnnotation;
        // The annotation is read by reflection on first use only and cached in the static
        // permissionAnnotation. A missing method becomes an IllegalStateException.
        if (annotation == null) {
            try {
                java.lang.reflect.Method method = ReportRadioActivity.class.getDeclaredMethod("selectPhoto");
                annotation = method.getAnnotation(PermissionNeed.class);
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
            permissionAnnotation = annotation;
        }
        aspectOf.aroundRequestPermission(pjp, (PermissionNeed) annotation);
    }

    private static Annotation permissionAnnotation;

    /**
     * Opens the multi-select picker without the camera, capped at 5 and preselected with the
     * current paths, for a result under REQUEST_CODE_PHOTO.
     */
    static final void openPhotoPicker(ReportRadioActivity activity, JoinPoint joinPoint) {
        PhotoPickerIntent intent = new PhotoPickerIntent(activity);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(false);
        intent.setMaxTotal(5);
        intent.setSelectedPaths(activity.selectedPhotos);
        activity.startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    // 存储权限被拒绝时提示
    @PermissionDenied
    private void denied(int requestCode) {
        // A notice with a single confirm button that does nothing more, so the user can retry the
        // add slot later.
        new XPopup.Builder(this)
                .asConfirm(getString(R.string.warm_prompt),
                        getString(R.string.cannot_write_store_authority),
                        null, getString(R.string.confirm),
                        null, null, true)
                .show();
    }

    @PermissionDeniedForever
    private void deniedForever(int requestCode) {
        // Unlike denied, confirming here opens the app's settings screen, where the permission can
        // be granted by hand.
        new XPopup.Builder(this)
                .asConfirm(
                        getString(R.string.warm_prompt),
                        getString(R.string.cannot_write_store_authority_please_open_setting),
                        null,
                        getString(R.string.confirm),
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                AppSettingsOpener.openSettings(ReportRadioActivity.this);
                            }
                        }, null, true)
                .show();
    }

    final void inflateContentView() {
        // Checks in order: a reason must be checked, then at least one screenshot must be present,
        // and only then does the upload start. Remarks are optional.
        if (!reasonRadio1.isChecked() && !reasonRadio2.isChecked()
                && !reasonRadio3.isChecked() && !reasonRadio4.isChecked()
                && !reasonRadio5.isChecked()) {
            ToastUtil.showToast(ReportRadioActivity.this, R.string.select_reason_for_the_complaint);
            return;
        }
        if (selectedPhotos.isEmpty()) {
            ToastUtil.showToast(ReportRadioActivity.this, R.string.please_provide_relevant_screenshots);
            return;
        }
        new UploadTask().execute();
    }

    private void submitReport() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", this.toUserId);
        params.put("type", "2");
        params.put("objectId", this.objectId);
        // Empty remarks are left out of the request entirely.
        if (!TextUtils.isEmpty(remarksEdit.getText().toString())) {
            params.put("remarks", remarksEdit.getText().toString());
        }
        // Maps the first checked button to a reason code. For example, the first button gives 10,
        // the second 12, the third 13 and the fourth 11. When none of the first four is checked
        // the code is 15, which inflateContentView allows only when the fifth is checked.
        params.put("reason", String.valueOf(reasonRadio1.isChecked() ? 10 :
                reasonRadio2.isChecked() ? 12 :
                        reasonRadio3.isChecked() ? 13 :
                                reasonRadio4.isChecked() ? 11 : 15));
        // Set by UploadTask just before this call, so the report carries the uploaded images.
        params.put("reportImage", reportImages);

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().reportUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onSuccess(HttpResponse<Void> voidHttpResponse) {
                        LoadingDialog.dismiss();
                        // Only code 1 closes the screen. Other codes show the server message and
                        // keep the form filled for another try.
                        if (voidHttpResponse.getCode() == 1) {
                            ToastUtil.showToast(ReportRadioActivity.this, R.string.submit_succ);
                            ReportRadioActivity.this.finish();
                        } else {
                            ToastUtil.showToast(ReportRadioActivity.this, voidHttpResponse.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(ReportRadioActivity.this);
                    }
                });
    }
}
