/*
 * Collects a complaint against customer service: the user picks a communication date and time, one
 * of five reasons, an optional description and one to five screenshots, then submits from the
 * title bar. Submitting runs the checks in inflateContentView, then UploadImagesTask compresses
 * and uploads the screenshots off the main thread, and on success submitComplaint posts the form
 * with the image JSON the server returned. selectedPhotos is shared by the picker result, the grid
 * adapter and the upload; the adapter mirrors it plus a trailing empty string that acts as the
 * add-photo cell. A loading dialog opens before the upload and is dismissed when login is needed,
 * the upload fails, or the complaint request answers or errors.
 */
package org.lornelia.MIAN.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.ui.account.LoginHistoryActivity;
import com.sk.weichat.ui.tool.MultiImagePreviewActivity;
import com.sk.weichat.view.photopicker.SelectModel;
import com.sk.weichat.view.photopicker.intent.PhotoPickerIntent;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import org.lornelia.MIAN.adapter.ImageUrlAdapter;
import org.lornelia.MIAN.permission.utils.AppSettingsOpener;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.permission.annotation.PermissionDenied;
import org.lornelia.MIAN.permission.annotation.PermissionDeniedForever;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;

import top.zibin.luban.Luban;

public class CustomerComplaintsActivity extends BaseTitleActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the photo picker's result.
     */
    private static final int REQUEST_SELECT_PHOTO = 1001;


    private ImageUrlAdapter photoAdapter;
    private RecyclerView albumView;
    private TextView dateView,timeView;
    private RadioButton reasonRadio1, reasonRadio2, reasonRadio3, reasonRadio4, reasonRadio5;
    private EditText descriptionEdit;

    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    /**
     * Local paths of the chosen screenshots, at most five; the adapter's data is rebuilt from this
     * list after each change, and the upload task reads it on its background thread.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Parses the date text and time text joined by a space; the date is written unpadded as
     * year-month-day and the time as zero-padded HH:mm by the two picker listeners.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyy-M-d HH:mm");

    /**
     * The dialog is built once, with today as its initial date, and reused on later taps. The
     * listener adds 1 because the picker's month is zero-based, so month 2 is written as "3", with
     * no zero padding.
     */
    private void showDatePicker() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(this, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    dateView.setText(String.format("%s-%s-%s", year, month + 1, dayOfMonth));
                }
            }, year, month, day);
        }
        datePickerDialog.show();
    }

    /**
     * Built once in 24-hour mode and reused; the listener pads both fields to two digits, e.g.
     * hour 9 and minute 5 become "09:05".
     */
    private void showTimePicker() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int min = now.get(Calendar.MINUTE);
        if (timePickerDialog == null) {
            timePickerDialog = new TimePickerDialog(this, R.style.MyDatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    String hr = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                    String minute1 = minute < 10 ? "0" + minute : minute + "";
                    timeView.setText(String.format("%s:%s", hr, minute1));
                }
            }, hour, min, true);
        }
        timePickerDialog.show();
    }

    /**
     * Multi-select without camera, capped at five, with the current selection pre-marked, so the
     * returned list replaces the whole selection rather than adding to it.
     */
    @PermissionNeed(permissions = "android.permission.WRITE_EXTERNAL_STORAGE")
    private void selectPhoto() {
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(false);
        intent.setMaxTotal(5);
        intent.setSelectedPaths(selectedPhotos);
        startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_complaints;

    }

    /**
     * Storage permission refused once: a confirm popup explains why it is needed and nothing
     * happens on confirm.
     */
    @PermissionDenied
    private void denied(int requestCode) {
        new XPopup.Builder(this)
                .asConfirm(getString(R.string.warm_prompt), getString(R.string.cannot_write_store_authority),
                        null, getString(R.string.confirm), null, null, true)
                .show();
    }

    /**
     * Permission refused permanently: confirming the popup opens the app's system settings page.
     */
    @PermissionDeniedForever
    private void deniedForever(int requestCode) {
        new XPopup.Builder(this)
                .asConfirm(getString(R.string.warm_prompt),
                        getString(R.string.cannot_write_store_authority_please_open_setting), null,
                        getString(R.string.confirm), new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                AppSettingsOpener.openSettings(CustomerComplaintsActivity.this);
                            }
                        }, null, true)
                .show();
    }

    /**
     * Written by the upload task on its background thread only when the server returns a non-empty
     * image list, then passed on in onPostExecute; otherwise it keeps its earlier value, null at
     * first.
     */
    private String imagesJson;

    /**
     * Runs the checks in order (date, time, reason, at least one screenshot); the first that fails
     * shows a toast and stops, and the description is never required. Reached from
     * SubmitClickListener.
     */
    final void inflateContentView() {
        if (TextUtils.isEmpty(dateView.getText().toString())) {
            ToastUtil.showToast(this, getString(R.string.please_select_the_date_communication));
            return;
        }
        if (TextUtils.isEmpty(timeView.getText().toString())) {
            ToastUtil.showToast(this, getString(R.string.please_select_the_communication_time));
            return;
        }
        if (!reasonRadio1.isChecked() && !reasonRadio2.isChecked() && !reasonRadio3.isChecked() && !reasonRadio4.isChecked() && !reasonRadio5.isChecked()) {
            ToastUtil.showToast(this, getString(R.string.please_select_the_reason_for_the_complaint));
            return;
        }
        if (selectedPhotos.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.please_provide_relevant_screenshots));
            return;
        }
        new UploadImagesTask().execute();
    }

    /**
     * Returns 1 when a fresh login is needed, 2 when the upload fails, 3 on success; onPostExecute
     * branches on these codes.
     */
    private class UploadImagesTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... voids) {
            // Login is checked first so no compression or network work happens for a signed-out
            // user.
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("userId", coreManager.getSelf().getUserId() + "");
            params.put("validTime", "-1");
            /* 待上传文件路径 */
            List<String> filePaths = new ArrayList<>();
            // Luban returns compressed copies, leaving files below the ignoreBy threshold as they
            // are; if it throws, the loop never runs, filePaths stays empty and the upload below
            // still proceeds.
            try {
                List<File> files = Luban.with(CustomerComplaintsActivity.this)
                        .ignoreBy(100)
                        .load(selectedPhotos).get();
                for (File file : files) {
                    filePaths.add(file.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            String result = new FileUploader().upload(coreManager.getConfig().uploadUrl, params, filePaths);
            // A null or empty response body counts as an upload failure.
            if (TextUtils.isEmpty(result)) {
                return 2;
            }
            UploadFileResult fileResult = JSON.parseObject(result, UploadFileResult.class);
            // Success needs the parser to accept the result and every file to succeed, e.g. 4
            // successes out of 5 total gives code 2.
            if (ResultParser.defaultParser(CustomerComplaintsActivity.this, fileResult, true)) {
                if (fileResult.getSuccess() != fileResult.getTotal()) {
                    return 2;
                } else {
                    if (fileResult.getData() != null) {
                        UploadFileResult.Data data = fileResult.getData();
                        // Code 3 is returned even when the image list is empty; only a non-empty
                        // list is serialized through sImagesFilter.
                        if (data.getImages() != null && data.getImages().size() > 0 && !data.getImages().isEmpty()) {
                            // 服务器成功返回值
                            imagesJson = JSON.toJSONString(data.getImages(), UploadFileResult.sImagesFilter);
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

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show(CustomerComplaintsActivity.this);
        }

        @Override
        protected void onPostExecute(Integer rId) {
            super.onPostExecute(rId);
            if (rId == 1) {//1代表需重新登录
                LoadingDialog.dismiss();
                startActivity(new Intent(CustomerComplaintsActivity.this, LoginHistoryActivity.class));
            } else if (rId == 2) {//2代表上传失败
                LoadingDialog.dismiss();
                ToastUtil.showToast(CustomerComplaintsActivity.this, getString(R.string.upload_failed));
            } else {//3代表成功
                submitComplaint(imagesJson);
            }
        }
    }

    /**
     * Builds the complaint form; remarks is sent only when the description is non-empty.
     */
    private void submitComplaint(String images) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", "123456");
        params.put("type", "0");
        if (!TextUtils.isEmpty(descriptionEdit.getText().toString())) {
            params.put("remarks", descriptionEdit.getText().toString());
        }
        // Takes the first checked button in order and maps buttons one to five to 16 through 20;
        // validation ensures one is checked, so falling past the first four means button five and
        // 20.
        String reason = (reasonRadio1.isChecked() ? 16 : reasonRadio2.isChecked() ? 17 : reasonRadio3.isChecked() ? 18 : reasonRadio4.isChecked() ? 19 : 20) + "";
        params.put("reason", reason);


        // Sent in seconds: the parsed milliseconds divided by 1000. If parsing fails, time stays
        // 0, "0" is sent, and the dialog is dismissed while the request still goes out.
        long time=0;
        try {
            Date date = dateTimeFormat.parse(dateView.getText().toString()+" "+timeView.getText().toString());
            time= date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            LoadingDialog.dismiss();
        }
        params.put("communicateTime", String.valueOf(time/1000));

        params.put("reportImage", images);

        // resultCode 1 counts as success (toast, then close the screen); any other code shows the
        // server's message, and a transport error shows the generic network toast.
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().complaintUrl)
                .params(params)
                .build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() != 1) {
                    ToastUtil.showToast(CustomerComplaintsActivity.this, response.getResultMsg());
                } else {
                    ToastUtil.showToast(CustomerComplaintsActivity.this, getString(R.string.submit_succ));
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(CustomerComplaintsActivity.this);
            }
        });
    }

    @Override
    protected void initView() {
        titleCenterText.setText(getString(R.string.complaint_customer_service));
        titleRightText.setText(getString(R.string.submit));

        albumView = findViewById(R.id.rv_album);
        // Four columns with vertical scrolling turned off; five photos plus the add cell fill two
        // rows.
        albumView.setLayoutManager(new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        dateView = findViewById(R.id.tv_date);
        dateView.setOnClickListener(this);
        timeView = findViewById(R.id.tv_time);
        timeView.setOnClickListener(this);
        reasonRadio1 = findViewById(R.id.rb_01);
        reasonRadio2 = findViewById(R.id.rb_02);
        reasonRadio3 = findViewById(R.id.rb_03);
        reasonRadio4 = findViewById(R.id.rb_04);
        reasonRadio5 = findViewById(R.id.rb_05);

        descriptionEdit = findViewById(R.id.edt_description);


        photoAdapter = new ImageUrlAdapter(R.layout.item_select_photo);
        // The activity handles item taps (add or preview) and child-view taps (remove).
        photoAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) CustomerComplaintsActivity.this);
        photoAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) CustomerComplaintsActivity.this);
        albumView.setAdapter(photoAdapter);

        // The title bar's submit text goes through SubmitClickListener to inflateContentView.
        titleRightText.setOnClickListener(new SubmitClickListener(CustomerComplaintsActivity.this));
    }

    @Override
    protected void afterInitView() {
        // Seeds the grid with the add cell; onItemClick treats any empty item as the add button.
        photoAdapter.addData("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces the selection with the picker's list and rebuilds the adapter, appending the
        // add cell only below five, e.g. five photos leave no add cell.
        if (requestCode == REQUEST_SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                selectedPhotos.clear();
                selectedPhotos.addAll(data.getStringArrayListExtra("select_result"));
                photoAdapter.getData().clear();
                photoAdapter.addData(selectedPhotos);
                if (selectedPhotos.size() < 5) {
                    photoAdapter.addData("");
                }
            } else {
                ToastUtil.showToast(this, R.string.c_photo_album_failed);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_date:
                showDatePicker();
                break;
            case R.id.tv_time:
                showTimePicker();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Photos come before the single trailing add cell, so a photo's adapter position equals
        // its index in selectedPhotos.
        if (TextUtils.isEmpty(photoAdapter.getItem(i))) {// 没有添加图片
            selectPhoto();
        } else {
            Intent intent = new Intent(this, MultiImagePreviewActivity.class);
            intent.putExtra("images", selectedPhotos);
            // 当前在selectedPhotos中的位置索引
            intent.putExtra("position", i);
            startActivity(intent);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Position indexes selectedPhotos directly; after a removal at most four photos remain, so
        // the add cell is always re-added.
        selectedPhotos.remove(position);
        photoAdapter.getData().clear();
        photoAdapter.addData(selectedPhotos);

        photoAdapter.addData("");
    }
}
