/*
 * Lets the user report a bug with a date, a time, an optional description and one to five
 * screenshots. Screenshots come from a photo picker and appear in a four-column grid whose last
 * cell, an empty string, acts as the add button, while imagePaths holds only the real entries.
 * Submitting checks the date, the time and the screenshots, then UploadScreenshotsTask compresses
 * and uploads the images in the background. On success, submitFeedback posts the report with the
 * returned image JSON. A progress dialog opened before the upload stays up until the report
 * request answers or an earlier step fails.
 */
package org.lornelia.MIAN.ui;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.ui.account.LoginHistoryActivity;
import com.sk.weichat.ui.tool.MultiImagePreviewActivity;
import com.sk.weichat.util.DeviceInfoUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.photopicker.SelectModel;
import com.sk.weichat.view.photopicker.intent.PhotoPickerIntent;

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
import org.lornelia.MIAN.adapter.ImageUrlAdapter;
import org.lornelia.MIAN.permission.annotation.PermissionDenied;
import org.lornelia.MIAN.permission.annotation.PermissionDeniedForever;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;
import org.lornelia.MIAN.permission.utils.AppSettingsOpener;
import org.lornelia.MIAN.util.SingleClick;

import top.zibin.luban.Luban;

/**
 * 反馈 Bug 的 Activity
 */
public class FeedBackBugActivity extends BaseTitleActivity implements BaseQuickAdapter
        .OnItemClickListener, BaseQuickAdapter
        .OnItemChildClickListener, View.OnClickListener {
    /**
     * Request code for the photo picker; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_CODE_SELECT_PHOTO = 1001;
    private RecyclerView recyclerView;
    private ImageUrlAdapter adapter;
    /**
     * Local paths of the chosen screenshots, kept in the same order as the adapter's data so that
     * adapter positions index into this list.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    private EditText descriptionEdit;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private TextView dateText;
    private TextView timeText;
    /**
     * Matches the text the pickers build: year-month-day with month and day unpadded, a space,
     * then zero-padded 24-hour time. For example, a month index of 2 with day 7 shows as -3-7, and
     * 9:05 shows as 09:05; submitFeedback parses the joined text with this format.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-M-d HH:mm");
    private String reportImageJson;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back_bug;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.feedback_bug);
        titleRightText.setText(R.string.submit);
        recyclerView = findViewById(R.id.rv_album);
        // Four columns with vertical scrolling turned off, so the grid of at most five photos plus
        // the add cell does not scroll inside the page.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        dateText = findViewById(R.id.tv_date);
        dateText.setOnClickListener(this);
        timeText = findViewById(R.id.tv_time);
        timeText.setOnClickListener(this);
        descriptionEdit = findViewById(R.id.edt_description);
        adapter = new ImageUrlAdapter(R.layout.item_select_photo);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
        titleRightText.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // The checks run in the order date, time, screenshots, and the first one missing
                // stops submission with its own toast; the description is optional.
                if (TextUtils.isEmpty(dateText.getText().toString())) {
                    ToastUtil.showToast(FeedBackBugActivity.this, getString(R.string.date_bug_occurred));
                    return;
                }
                if (TextUtils.isEmpty(timeText.getText().toString())) {
                    ToastUtil.showToast(FeedBackBugActivity.this, getString(R.string.time_bug_occurred));
                    return;
                }
                if (imagePaths.isEmpty()) {
                    ToastUtil.showToast(FeedBackBugActivity.this, getString(R.string.please_provide_relevant_screenshots));
                    return;
                }
                new UploadScreenshotsTask().execute();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_PHOTO && resultCode == RESULT_OK) {
            if (data != null) {
                //获取选择器返回的数据
                imagePaths.clear();
                // The picker returns the full selection, so the list is replaced rather than
                // appended to.
                imagePaths.addAll(data.getStringArrayListExtra("select_result"));
                // The adapter is rebuilt from imagePaths so that the two stay aligned; the add
                // cell is appended only while fewer than five photos are chosen.
                adapter.getData().clear();
                adapter.addData(imagePaths);
                // 如果小于5个图片，那么就添加一个空字符串，以便显示添加按钮
                if (imagePaths.size() < 5) {
                    adapter.addData("");
                }
            } else {
                ToastUtil.showToast(this, R.string.c_photo_album_failed);
            }
        }
    }

    @Override
    protected void afterInitView() {
        // The grid starts with only the empty add cell, since no screenshot has been chosen yet.
        adapter.addData("");
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 空项为添加按钮
        if (TextUtils.isEmpty(this.adapter.getItem(position))) {
            selectPhoto();
        } else {
            // position can be used as the preview index because the add cell is always last, so
            // every other position matches an entry of imagePaths.
            Intent intent = new Intent(FeedBackBugActivity.this, MultiImagePreviewActivity.class);
            intent.putExtra("images", imagePaths);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    /**
     * The WRITE_EXTERNAL_STORAGE requirement is declared by annotation; denied and deniedForever
     * react when it is refused.
     */
    @PermissionNeed(permissions = {Manifest.permission
            .WRITE_EXTERNAL_STORAGE})
    private void selectPhoto() {
        //去相册取图片
        PhotoPickerIntent intent = new PhotoPickerIntent(FeedBackBugActivity.this);
        // Multi-select is capped at 5 with the camera hidden; setSelectedPaths passes the current
        // picks so the picker starts from them.
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(false); // 是否显示拍照
        intent.setMaxTotal(5);
        intent.setSelectedPaths(imagePaths);
        startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);

    }

    @PermissionDeniedForever
    private void deniedForever(int code) {
        // When the permission is refused permanently, the confirm button opens the app's settings;
        // denied only shows a notice.
        new com.lxj.xpopup.XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt), getString(R
                .string.cannot_write_store_authority_please_open_setting), null, getString(R
                .string.confirm), () -> AppSettingsOpener.openSettings(FeedBackBugActivity.this), null,
                true).show();
    }

    @PermissionDenied
    private void denied(int code) {
        new com.lxj.xpopup.XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt), getString(R.string
                .cannot_write_store_authority), null, getString(R.string.confirm), null, null,
                true).show();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Removes the tapped screenshot and rebuilds the grid; the add cell is always appended,
        // since at most four photos remain after a removal.
        imagePaths.remove(position);
        this.adapter.getData().clear();
        this.adapter.addData(imagePaths);
        this.adapter.addData("");
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                showDatePicker();
                break;
            case R.id.tv_time:
                showTimePicker();
                break;
        }
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int selectedYear = calendar.get(Calendar.YEAR);
        // 月份是从 0 开始的
        int selectedMonth = calendar.get(Calendar.MONTH);
        int selectedDay = calendar.get(Calendar.DATE);
        // The dialog is built only once, so the current date seeds only the first opening; later
        // openings show whatever the dialog last held.
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(FeedBackBugActivity.this, R.style
                    .MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // month is zero-based, so 1 is added; no part is padded, which matches the M
                    // and d of dateFormat.
                    String date = String.format("%s-%s-%s", year, month + 1, dayOfMonth);
                    dateText.setText(date);
                }
            }, selectedYear, selectedMonth, selectedDay);
        }
        datePickerDialog.show();
    }

    private void showTimePicker() {
        Calendar calendar = Calendar.getInstance();
        int selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
        int selectedMinute = calendar.get(Calendar.MINUTE);
        if (timePickerDialog == null) {
            timePickerDialog = new TimePickerDialog(FeedBackBugActivity.this, R.style
                    .MyDatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Pads hour and minute to two digits, so hour 9 and minute 5 become 09:05; the
                    // true argument below selects a 24-hour picker.
                    String time = String.format("%s:%s", (hourOfDay < 10 ? "0" + hourOfDay :
                            hourOfDay), (minute < 10 ? "0" + minute : minute));
                    timeText.setText(time);
                }
            }, selectedHour, selectedMinute, true);
        }
        timePickerDialog.show();
    }

    /**
     * Result codes: 1 means not logged in, 2 means the upload failed, 3 means it succeeded;
     * onPostExecute maps these to the login screen, a failure toast, or submitFeedback with
     * reportImageJson.
     */
    private class UploadScreenshotsTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... voids) {
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }

            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("userId", coreManager.getSelf().getUserId() + "");
            params.put("validTime", "-1");
            // 要上传的图片
            List<String> images = new ArrayList<>();
            try {
                // Luban compresses every selected path and leaves files under the 100 threshold
                // unchanged; if it throws, the upload still runs with whatever paths were added,
                // possibly none.
                List<File> files = Luban.with(FeedBackBugActivity.this)
                        .ignoreBy(100).load(imagePaths).get();
                for (int i = 0; i < files.size(); i++) {
                    images.add(files.get(i).getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileUploader uploadUtil = new FileUploader();
            String result = uploadUtil.upload(coreManager.getConfig().uploadUrl, params, images);
            if (TextUtils.isEmpty(result)) {
                return 2;
            } else {
                UploadFileResult uploadFileResult = JSON.parseObject(
                        result,
                        UploadFileResult.class);

                if (ResultParser.defaultParser(FeedBackBugActivity.this, uploadFileResult, true)) {
                    // 根据服务器返回的结果，进行是否成功判断
                    if (uploadFileResult.getSuccess() != uploadFileResult.getTotal()) {
                        // Every file must be counted as a success; with three screenshots, success
                        // and total must both be 3.
                        return 2;
                    } else {
                        if (uploadFileResult.getData() != null) {
                            UploadFileResult.Data data = uploadFileResult.getData();
                            if (data.getImages() != null && data.getImages().size() > 0) {
                                if (!data.getImages().isEmpty()) {
                                    // The returned image list is serialized through sImagesFilter
                                    // and becomes the reportImage field.
                                    reportImageJson = JSON.toJSONString(data
                                            .getImages(), UploadFileResult.sImagesFilter);
                                }
                            }
                            // Code 3 follows whenever data is present, even when the image list is
                            // empty; in that case reportImageJson keeps its earlier value.
                            return 3;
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
            DialogHelper.showProgressDialog(FeedBackBugActivity.this);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Codes 1 and 2 close the progress dialog; code 3 leaves it open for submitFeedback's
            // callbacks to close.
            if (integer == 1) {
                DialogHelper.dismissProgressDialog();
                startActivity(new Intent(FeedBackBugActivity.this, LoginHistoryActivity.class));
            } else if (integer == 2) {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showToast(FeedBackBugActivity.this,
                        getString(R.string.upload_failed));
            } else {
                submitFeedback(reportImageJson);
            }
        }
    }

    /**
     * Runs on the main thread after a successful upload and posts the report to the configured
     * reportUrl with the token, a type of 5, the device model, the image JSON and, when one was
     * typed, the description.
     */
    private void submitFeedback(String reportImage) {
        Map<String, String> param = new HashMap<>();
        param.put("access_token", coreManager.getSelfStatus().accessToken);
        param.put("type", 5 + "");

        if (!TextUtils.isEmpty(descriptionEdit.getText().toString())) {
            param.put("remarks", descriptionEdit.getText().toString());
        }

        // 选择时间戳
        long timeStamp = 0;
        try {
            // Joins the picked date and time, for example year-3-7 09:05, and parses the result
            // with dateFormat into milliseconds.
            Date date = dateFormat.parse(dateText.getText().toString() + " " + timeText.getText().toString());
            timeStamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            DialogHelper.dismissProgressDialog();
        }
        // Sent in seconds; if parsing failed, timeStamp is still 0 and the request goes out with
        // 0.
        param.put("communicateTime", String.valueOf(timeStamp / 1000));

        // 图片的url
        param.put("reportImage", reportImage);

        // 设备
        param.put("device", DeviceInfoUtils.getModel());

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().reportUrl)
                .params(param)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> response) {
                        DialogHelper.dismissProgressDialog();
                        // Only code 1 closes the screen; any other code shows the server's message
                        // and leaves the form filled in for another try.
                        if (response.getCode() == 1) {
                            ToastUtil.showToast(FeedBackBugActivity.this, getString(R.string.submit_succ));
                            finish();
                        } else {
                            ToastUtil.showToast(FeedBackBugActivity.this, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showNetError(FeedBackBugActivity.this);
                    }
                });
    }
}
