/*
 * Collects an anonymous report against another user and sends it to the server in two stages. The
 * report holds a reason from five radio buttons, up to five screenshots, an optional description
 * and optional account codes. inflateContentView checks that a reason and at least one photo are
 * present, then starts ReportUploadTask. That task compresses and uploads the photos off the main
 * thread and stores the returned image list as JSON in a shared field. On success it hands that
 * JSON to submitReport, which posts the report and closes the screen when the server answers with
 * result code 1. The photo grid is rebuilt from selectedPhotos after every change, with an empty
 * string appended as the add-photo tile.
 */
package org.lornelia.MIAN.ui;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.ui.account.LoginHistoryActivity;
import com.sk.weichat.ui.tool.MultiImagePreviewActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.photopicker.SelectModel;
import com.sk.weichat.view.photopicker.intent.PhotoPickerIntent;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.ImageUrlAdapter;
import org.lornelia.MIAN.permission.annotation.PermissionDenied;
import org.lornelia.MIAN.permission.annotation.PermissionDeniedForever;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;
import org.lornelia.MIAN.permission.utils.AppSettingsOpener;

/**
 * 举报用户
 */
public class ReportUserActivity extends BaseTitleActivity implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Request code that lets onActivityResult recognise the photo picker's answer.
     */
    private static final int REQUEST_SELECT_PHOTO = 1001;
    /**
     * Local paths of the chosen screenshots. The same list is passed to the picker as its
     * preselection, to the preview screen and to the upload task, so the adapter's data must be
     * rebuilt from it after each change.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private RadioButton radioReason1;
    private RadioButton radioReason2;
    private RadioButton radioReason3;
    private RadioButton radioReason4;
    private RadioButton radioReason5;
    private RecyclerView albumRecyclerView;
    private TextView messageTipText;
    private EditText descriptionEdit;
    private EditText weChatCodeEdit;      // 微信号输入
    private EditText aliCodeEdit;         // 支付宝输入
    private ImageUrlAdapter photoAdapter;
    private String toUserId;
    /**
     * Written by the upload task on its background thread and read in onPostExecute. It stays
     * unchanged when the server returns no images.
     */
    private String uploadedImagesJson;

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.report_anonymously);
        titleRightText.setText(R.string.submit);
        // The title's right-hand text acts as the submit button.
        titleRightText.setOnClickListener(new ReportUserSubmitClickListener(this));
        radioReason1 = findViewById(R.id.rb_01);
        radioReason2 = findViewById(R.id.rb_02);
        radioReason3 = findViewById(R.id.rb_03);
        radioReason4 = findViewById(R.id.rb_04);
        radioReason5 = findViewById(R.id.rb_05);
        albumRecyclerView = findViewById(R.id.rv_album);
        messageTipText = findViewById(R.id.tv_message_tip);
        descriptionEdit = findViewById(R.id.edt_description);// 详细描述
        weChatCodeEdit = findViewById(R.id.edt_we_chat_code);
        aliCodeEdit = findViewById(R.id.edt_ali_code);
        // Four columns per row; vertical scrolling is turned off, so the grid does not scroll on
        // its own.
        albumRecyclerView.setLayoutManager(new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        photoAdapter = new ImageUrlAdapter(R.layout.item_select_photo);
        photoAdapter.setOnItemClickListener(this);
        photoAdapter.setOnItemChildClickListener(this);
        albumRecyclerView.setAdapter(photoAdapter);
        // Builds the tip from four string resources, with the middle part in red and the rest in
        // black; create() applies the result to messageTipText.
        SpanUtils.with(messageTipText)
                .append((CharSequence) getString(R.string.paid_her_within_72_hours))
                .setForegroundColor(getResources().getColor(R.color.black))
                .append((CharSequence) " ")
                .append((CharSequence) getString(R.string.unlock_chat_or_look_album))
                .setForegroundColor(getResources().getColor(R.color.color_red))
                .append((CharSequence) " ")
                .append((CharSequence) getString(R.string.cost_s))
                .setForegroundColor(getResources().getColor(R.color.black))
                .append((CharSequence) getString(R.string.report_is_true_amount_will_be_returned))
                .setForegroundColor(getResources().getColor(R.color.black)).create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_PHOTO && resultCode == RESULT_OK) {

            if (data != null) {
                // The result replaces the list rather than adding to it, because the picker was
                // opened with the current selection already marked and returns the full set.
                selectedPhotos.clear();
                ArrayList<String> images = data.getStringArrayListExtra("select_result");
                selectedPhotos.addAll(images);
                photoAdapter.getData().clear();
                photoAdapter.addData(selectedPhotos);
                // The add tile is appended only while fewer than five photos are chosen, matching
                // the picker's limit. With five photos the grid shows no tile.
                if (selectedPhotos.size() < 5) {
                    photoAdapter.addData("");
                }
            } else {
                ToastUtil.showToast(this, R.string.c_photo_album_failed);
            }
        }
    }

    @Override
    protected void afterInitView() {
        // If the extra is absent, toUserId stays null and is sent that way in submitReport.
        if (getIntent() != null) {
            toUserId = getIntent().getStringExtra("toUserId");
        }
        // Starts the grid with only the add tile.
        photoAdapter.addData("");
    }

    /**
     * Runs when the storage permission request is refused; the dialog offers only a confirm button
     * that closes it.
     */
    @PermissionDenied
    private void denied(int requestCode) {
        new com.lxj.xpopup.XPopup.Builder(ReportUserActivity.this)
                .asConfirm(getString(R.string.warm_prompt), getString(R.string.cannot_write_store_authority), null,
                        getString(R.string.confirm),
                        null, null, true)
                .show();
    }

    /**
     * Runs when the permission is refused permanently; confirming opens the app's settings screen
     * so the user can grant it there.
     */
    @PermissionDeniedForever
    private void deniedForever(int requestCode) {
        new com.lxj.xpopup.XPopup.Builder(ReportUserActivity.this)
                .asConfirm(getString(R.string.warm_prompt), getString(R.string.cannot_write_store_authority_please_open_setting),
                        null, getString(R.string.confirm), new com.lxj.xpopup.interfaces.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                AppSettingsOpener.openSettings(ReportUserActivity.this);
                            }
                        }, null, true)
                .show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // An empty item is the add tile. Any other position also indexes selectedPhotos, because
        // the tile is always last, so the preview opens at the tapped photo.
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
     * The annotation requires storage write permission before the picker is opened; refusal leads
     * to denied or deniedForever.
     */
    @PermissionNeed(permissions = Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void selectPhoto() {
        PhotoPickerIntent intent = new PhotoPickerIntent(ReportUserActivity.this);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(false);
        intent.setMaxTotal(5);
        // Passes the current paths so they appear already selected and the returned list is
        // complete.
        intent.setSelectedPaths(selectedPhotos);
        startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    /**
     * A click on a child view of a photo item removes that photo. The add tile is always
     * re-appended, since at most four photos remain after a removal.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Removes by index, since position is an int; it lines up with selectedPhotos because the
        // tile sits after all photos.
        selectedPhotos.remove(position);
        photoAdapter.getData().clear();
        photoAdapter.addData(selectedPhotos);
        photoAdapter.addData("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_user;
    }

    // 上传举报截图的异步任务
    private class ReportUploadTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Returns 1 when the user must log in again, 2 on any upload failure and 3 on success;
         * onPostExecute branches on these values.
         */
        @Override
        protected Integer doInBackground(Void... params) {// 上传过程
            int progress = 0;

            if (!NetworkHelper.isLoggedIn()) {// 未登录时需重新登录
                return 1;
            }

            Map<String, String> config = new HashMap<String, String>();
            config.put("access_token", coreManager.getSelfStatus().accessToken);
            config.put("userId", coreManager.getSelf().getUserId() + "");
            config.put("validTime", "-1");
            final List<String> files = new ArrayList<String>();
            try {
                // Compresses the chosen images before upload. If compression throws, files stays
                // empty and the upload is still attempted with no files.
                List<File> photos = top.zibin.luban.Luban.with(ReportUserActivity.this).ignoreBy(100).load(selectedPhotos).get();
                for (File file : photos) {
                    files.add(file.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileUploader fileUploader = new FileUploader();
            String uploadResult = fileUploader.upload(coreManager.getConfig().uploadUrl, config, files);

            // An empty response from the uploader counts as failure.
            if (TextUtils.isEmpty(uploadResult)) {
                progress = 2;
            } else {
                UploadFileResult result = JSON.parseObject(uploadResult, UploadFileResult.class);
                // Only a result accepted by ResultParser is examined further; otherwise the
                // outcome is failure.
                if (ResultParser.defaultParser(ReportUserActivity.this, result, true)) {
                    // A partial upload is treated as failure. For example, 2 successes out of 3
                    // total gives 2.
                    if (result.getSuccess() != result.getTotal()) {
                        progress = 2;
                    } else {
                        if (result.getData() != null) {
                            UploadFileResult.Data data = result.getData();
                            // Serialises the image list through sImagesFilter. An empty list
                            // leaves uploadedImagesJson unchanged, yet the outcome is still 3.
                            if (data.getImages() != null && data.getImages().size() > 0 && !data.getImages().isEmpty()) {
                                uploadedImagesJson = JSON.toJSONString(data.getImages(),
                                        UploadFileResult.sImagesFilter);
                            }
                            progress = 3;
                        } else {
                            progress = 2;
                        }
                    }
                } else {
                    progress = 2;
                }
            }

            return progress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up across both stages. It is dismissed in the failure branches of
            // onPostExecute or by submitReport's callbacks.
            LoadingDialog.show(ReportUserActivity.this);
        }

        @Override
        protected void onPostExecute(Integer progress) {
            super.onPostExecute(progress);

            if (progress.intValue() == 1) {
                LoadingDialog.dismiss();
                startActivity(new Intent(ReportUserActivity.this, LoginHistoryActivity.class));
            } else if (progress.intValue() == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(ReportUserActivity.this, getString(R.string.upload_failed));
            } else {
                // Success continues straight into the second request without dismissing the
                // dialog.
                submitReport(uploadedImagesJson);
            }
        }
    }

    /**
     * 填写内容过滤，提交，图片上传
     */
    void inflateContentView() {
        // At least one reason must be checked before anything is sent.
        if (!radioReason1.isChecked() && !radioReason2.isChecked() && !radioReason3.isChecked() &&
                !radioReason4.isChecked() && !radioReason5.isChecked()) {
            ToastUtil.showToast(this, R.string.please_select_the_reason_for_the_complaint);
            return;
        }
        if (selectedPhotos.isEmpty()) {
            ToastUtil.showToast(this, R.string.please_provide_relevant_screenshots);
            return;
        }
        // A fresh task is created on every submit, since an AsyncTask instance can be executed
        // only once.
        new ReportUploadTask().execute();
    }

    /**
     * Sends the report fields together with the image JSON from the upload; remarks and the two
     * account codes are included only when non-empty.
     */
    private void submitReport(String reportImage) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("access_token", coreManager.getSelfStatus().accessToken);
        hashMap.put("toUserId", toUserId);
        hashMap.put("type", String.valueOf(1));
        if (!TextUtils.isEmpty(descriptionEdit.getText().toString())) {
            hashMap.put("remarks", descriptionEdit.getText().toString());
        }
        // Maps the first checked button to a code: rb_01 to 10, rb_02 to 11, rb_03 to 12, rb_04 to
        // 13, else 14. For example, radioReason3 checked gives "12".
        hashMap.put("reason", String.valueOf(radioReason1.isChecked() ? 10 :
                radioReason2.isChecked() ? 11 : radioReason3.isChecked() ? 12 : radioReason4.isChecked() ? 13 : 14));
        hashMap.put("reportImage", reportImage);

        // 微信号和支付宝字段
        String weChatCode = weChatCodeEdit.getText().toString();
        if (!TextUtils.isEmpty(weChatCode)) {
            hashMap.put("wc", weChatCode);   // wc -> wechat
        }
        String aliCode = aliCodeEdit.getText().toString();
        if (!TextUtils.isEmpty(aliCode)) {
            hashMap.put("ap", aliCode);      // ap -> alipay
        }

        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().reportUserUrl).params(hashMap)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        // Result code 1 means the server saved the report; closing the screen
                        // happens only then, and any other code shows the server's message.
                        if (response.getResultCode() == 1) {// 保存成功.
                            ToastUtil.showToast(ReportUserActivity.this, R.string.submit_succ);
                            finish();
                        } else {// 保存失败.
                            ToastUtil.showToast(ReportUserActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showRequestError(ReportUserActivity.this);
                    }
                });
    }
}
