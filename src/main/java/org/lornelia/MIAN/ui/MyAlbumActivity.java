/*
 * Shows a four-column grid of album entries, either the signed-in user's or another user's when a
 * different "userId" extra is passed, and lets the owner add a photo or a video. afterInitView
 * fetches the list once. The title button then starts a chain: permission-guarded onUploadFile, a
 * picker, ChoosePhotoTypeActivity, and a background upload task. The upload task stores the
 * uploaded URLs in fields that submitPhoto reads to post the new entry. Results of the pick and
 * type steps come back through onActivityResult, keyed by the four request codes. EventBus remove
 * and update events from the detail screens keep the grid's rows in step.
 */
package org.lornelia.MIAN.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sk.weichat.bean.MyPhoto;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.ui.account.LoginHistoryActivity;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.BitmapUtil;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.VideoPathUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.photopicker.MediaFileConfig;
import com.sk.weichat.view.photopicker.SelectModel;
import com.sk.weichat.view.photopicker.intent.PhotoPickerIntent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.AlbumAdapter;
import org.lornelia.MIAN.bean.RemovePhotoEvent;
import org.lornelia.MIAN.bean.UpdatePhotoEvent;
import org.lornelia.MIAN.permission.annotation.PermissionDenied;
import org.lornelia.MIAN.permission.annotation.PermissionDeniedForever;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;
import org.lornelia.MIAN.permission.utils.AppSettingsOpener;
import org.lornelia.MIAN.util.WaterMarkUtil;
import org.lornelia.MIAN.view.UploadMediaFileTip;
import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;

/**
 * 显示用户相册
 */
public class MyAlbumActivity extends BaseTitleActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Photo and video each use two steps, pick then choose type, and each step has its own code so
     * onActivityResult can route it.
     */
    private static final int REQUEST_PICK_PHOTO = 1001;
    private static final int REQUEST_PHOTO_TYPE = 292;
    private static final int REQUEST_PICK_VIDEO = 202;
    private static final int REQUEST_VIDEO_TYPE = 293;

    private AlbumAdapter adapter;
    private RecyclerView albumList;
    /**
     * Read from the "sex" extra, -1 when absent. A value of 1 limits uploads to photos and picks
     * the "him" title wording.
     */
    private int sex;
    /**
     * When set and different from the signed-in user's id, the screen shows someone else's album:
     * the upload button is hidden and taps open PersonalAlbumActivity.
     */
    private String userId;
    /**
     * Written by the upload tasks on their background thread and read by submitPhoto, which
     * onPostExecute calls after the task finishes.
     */
    private String uploadedImageUrl;
    private String uploadedVideoUrl;
    /**
     * Comes from ChoosePhotoTypeActivity's "photo_type" result, default 1, and is sent as the
     * entry's "type".
     */
    private int photoType;
    /**
     * Created on first use and reused for later taps.
     */
    private UploadMediaFileTip uploadTypeDialog;

    /**
     * The listener maps type 1 to the photo picker and any other type to the video picker.
     */
    private void showUploadTypeDialog() {
        if (uploadTypeDialog == null) {
            uploadTypeDialog = new UploadMediaFileTip(this);
            uploadTypeDialog.setListener(new UploadMediaFileTip.OnMediaTypeSelectedListener() {
                @Override
                public void onMediaTypeSelected(int type) {
                    if (type == 1) {
                        selectPhoto();
                    } else {
                        selectVideo();
                    }
                }
            });
        }
        uploadTypeDialog.showAtBottom();
    }

    @PermissionDenied
    private void denied(int requestCode){
        // Plain notice with no confirm action when storage permission is refused once.
        new com.lxj.xpopup.XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt),getString(R.string.cannot_write_store_authority),null,getString(R.string.confirm),null,null,true).show();
    }

    @PermissionDeniedForever
    private void deniedForever(int requestCode){
        // After a permanent refusal, confirming opens the app's settings page so the permission
        // can be granted there.
        new com.lxj.xpopup.XPopup.Builder(this).asConfirm(getString(R.string.warm_prompt),getString(R.string.cannot_write_store_authority_please_open_setting),null,getString(R.string.confirm),
                new com.lxj.xpopup.interfaces.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AppSettingsOpener.openSettings(MyAlbumActivity.this);
                    }
                },null,true).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_album;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.my_photos);
        albumList = (RecyclerView) findViewById(R.id.rv_album);
        albumList.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new AlbumAdapter();
        adapter.setOnItemClickListener(this);
        albumList.setAdapter(adapter);
        // Taps go through UploadClickListener, which reaches onUploadFile so its permission
        // annotation applies.
        titleRightText.setOnClickListener(new UploadClickListener(this));
        if (getIntent() != null) {
            // With no "sex" extra, sex is -1, so the button reads "upload photo or video" and the
            // title is left unchanged below.
            sex = getIntent().getIntExtra("sex", -1);
            userId = getIntent().getStringExtra("userId");
            titleRightText.setText(getString(sex == 1 ? R.string.upload_photo : R.string.upload_photo_or_video));
            if (!TextUtils.isEmpty(userId) && !userId.equals(coreManager.getSelf().getUserId())) {
                titleRightText.setVisibility(View.GONE);
                // The title is rewritten only when sex is known: 1 gives "him", any other
                // non-negative value gives "her". For example, sex 0 shows the "her" wording.
                if (sex >= 0) {
                    titleCenterText.setText(String.format(getString(R.string.s_album),
                            getString(sex == 1 ? R.string.him : R.string.her)));
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Intent intent = new Intent(this, ChoosePhotoTypeActivity.class);
                // The picker returns its choices as the "select_result" list, and only the first
                // path is forwarded.
                intent.putExtra("photo_path", data.getStringArrayListExtra("select_result").get(0));
                startActivityForResult(intent, REQUEST_PHOTO_TYPE);
            } else {
                ToastUtil.showToast(this, R.string.c_photo_album_failed);
            }
        } else if (requestCode == REQUEST_PHOTO_TYPE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String photoPath = data.getStringExtra("photo_path");
                // A missing "photo_type" falls back to 1 before the watermark-and-upload task
                // starts.
                photoType = data.getIntExtra("photo_type", 1);
                new UploadPhotoTask().execute(photoPath);
            }
        } else if (requestCode == REQUEST_PICK_VIDEO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Same routing as photos: the single picked video goes to ChoosePhotoTypeActivity
                // under "video_path".
                String videoPath = data.getStringArrayListExtra("select_result").get(0);
                Intent intent = new Intent(this, ChoosePhotoTypeActivity.class);
                intent.putExtra("video_path", videoPath);
                startActivityForResult(intent, REQUEST_VIDEO_TYPE);
            } else {
                ToastUtil.showToast(this, R.string.c_photo_album_failed);
            }
        } else if (requestCode == REQUEST_VIDEO_TYPE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String videoPath = data.getStringExtra("video_path");
                // Thumbnail and video upload run in UploadVideoTask, which ends in submitPhoto(1).
                photoType = data.getIntExtra("photo_type", 1);
                new UploadVideoTask().execute(videoPath);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration happens in onStart behind an isRegistered check, so coming back to the
        // screen does not register twice, and it is undone only when the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void afterInitView() {
        // The album is loaded once here. Later changes arrive through the EventBus handlers and
        // submitPhoto.
        inflateContentView();
    }

    private void inflateContentView() {
        // The loading dialog is dismissed in both the response and the error callback.
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<String, String>();
        String time = String.valueOf(TimeUtils.currentUnixSeconds());
        String access_token = coreManager.getSelfStatus().accessToken;
        // The secret signs the time, the signed-in user's own id and the token, even when another
        // user's album is requested.
        String key = SignUtils.sign(time + coreManager.getSelf().getUserId() + access_token);
        params.put("access_token", access_token);
        // The userId parameter is sent only when the extra was given.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        params.put("time", time);
        params.put("secret", key);
        HttpClientManager
                .newRequestBuilder()
                .url(coreManager.getConfig().photoListUrl)
                .params(params).build()
                .execute(new ListCallback<MyPhoto>(MyPhoto.class) {
                    @Override
                    public void onResponse(ListResponse<MyPhoto> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            adapter.setNewData(response.getData());
                            // Logs each entry's type.
                            for (MyPhoto photo : response.getData()) {
                                Log.e("phototype",""+photo.getType());
                            }
                        } else {
                            ToastUtil.showToast(MyAlbumActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(MyAlbumActivity.this);
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both targets get the tapped position and the adapter's full list as a parcelable list.
        // Another user's album opens PersonalAlbumActivity, and one's own opens
        // MyBigPhotoActivity.
        if (!TextUtils.isEmpty(userId) && !userId.equals(coreManager.getSelf().getUserId())) {
            Intent intent = new Intent(this, PersonalAlbumActivity.class);
            intent.putExtra("position", position);
            intent.putParcelableArrayListExtra("photoList", (ArrayList<? extends Parcelable>) this.adapter.getData());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MyBigPhotoActivity.class);
            intent.putExtra("position", position);
            intent.putParcelableArrayListExtra("photoList", (ArrayList<? extends Parcelable>) this.adapter.getData());
            startActivity(intent);
        }
    }

    /**
     * Called on the main thread. It drops the row at the position carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRemovePhoto(RemovePhotoEvent event) {
        adapter.remove(event.getPosition());
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUpdatePhoto(UpdatePhotoEvent event) {
        // Swaps the row at the event's position for the event's photo.
        adapter.setData(event.getPosition(), event.getMyPhoto());
    }

    /**
     * The permission annotation gates this method on storage access, with denied and deniedForever
     * handling refusals. When sex is 1 the photo picker opens directly; any other value shows the
     * photo-or-video choice.
     */
    @PermissionNeed(permissions = Manifest.permission.WRITE_EXTERNAL_STORAGE)
    final void onUploadFile(){
        if (sex == 1) {
            selectPhoto();
        } else {
            showUploadTypeDialog();
        }
    }

    private void selectPhoto() {
        PhotoPickerIntent intent = new PhotoPickerIntent(MyAlbumActivity.this);
        // Multi-select mode with a total of 1, so the result list holds one path, which
        // onActivityResult reads at index 0.
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(false);
        intent.setMaxTotal(1);
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    private void selectVideo() {
        PhotoPickerIntent intent = new PhotoPickerIntent(MyAlbumActivity.this);
        intent.setSelectModel(SelectModel.SINGLE);
        // Single selection with media type 1, and MediaFileConfig.minSize set to 1.
        intent.setMediaType(1);
        intent.setShowCamera(false);
        MediaFileConfig mediaConfig = new MediaFileConfig();
        mediaConfig.minSize = 1;
        intent.setMediaFileConfig(mediaConfig);
        startActivityForResult(intent, REQUEST_PICK_VIDEO);
    }

    /**
     * videoType is 0 for a photo and 1 for a video. It posts the uploaded image URL (the thumbnail
     * for a video), the chosen photoType and visible=1, and adds videoUrl only for videoType 1. On
     * success the returned entry is added to the grid and posted on EventBus.
     */
    private void submitPhoto(int videoType) {
        Map<String, String> params = new HashMap<String, String>();
        String time = String.valueOf(TimeUtils.currentUnixSeconds());
        String access_token = coreManager.getSelfStatus().accessToken;
        String secret = SignUtils.sign(time + coreManager.getSelf().getUserId() + access_token);
        params.put("access_token", access_token);
        params.put("time", time);
        params.put("secret", secret);
        params.put("visible", "1");
        params.put("type", String.valueOf(photoType));
        params.put("images", uploadedImageUrl);
        params.put("video", String.valueOf(videoType));
        if (videoType == 1) {
            params.put("videoUrl", uploadedVideoUrl);
        }
        HttpClientManager
                .newRequestBuilder()
                .url(coreManager.getConfig().photoAddUrl)
                .params(params).build()
                .execute(new HttpCallback<MyPhoto>(MyPhoto.class) {
                    @Override
                    public void onResponse(HttpResponse<MyPhoto> response) {
                        // This dismisses the loading dialog that the upload task opened in
                        // onPreExecute.
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            ToastUtil.showToast(MyAlbumActivity.this, R.string.add_succ);
                            adapter.addData(response.getData());
                            EventBus.getDefault().post(response.getData());
                        } else {
                            ToastUtil.showToast(MyAlbumActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(MyAlbumActivity.this);
                    }
                });
    }

    /**
     * Returns 1 when not logged in, 2 on any failure and 3 on success. Only 3 goes on to
     * submitPhoto(0), with the loading dialog still showing.
     */
    private class UploadPhotoTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show(MyAlbumActivity.this);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("userId", "" + coreManager.getSelf().getUserId());
            // The same three parameters (token, own user id, validTime -1) go with every upload in
            // this file.
            params.put("validTime", -1 + "");
            List<String> paths = new ArrayList<>();
            try {
                // The picked image is watermarked and saved, then compressed by Luban, which skips
                // files under 100 KB, before upload.
                Bitmap bitmap = WaterMarkUtil.loadBitmap(strings[0], null);
                File waterFile = WaterMarkUtil.saveToFile(WaterMarkUtil.addWatermark(bitmap));
                if (waterFile == null) {
                    // A null watermark file throws, the catch below shows the message, and the
                    // method falls through to 2.
                    throw new Exception(getString(R.string.add_watermask_fail));
                }
                waterFile = top.zibin.luban.Luban.with(MyAlbumActivity.this)
                        .ignoreBy(100)
                        .get(waterFile.getAbsolutePath());
                paths.add(waterFile.getAbsolutePath());
                String result = new FileUploader().upload(coreManager.getConfig().uploadUrl, params, paths);
                if (TextUtils.isEmpty(result)) {
                    return 2;
                }

                UploadFileResult uploadFileResult = JSON.parseObject(result, UploadFileResult.class);
                if (ResultParser.defaultParser(MyAlbumActivity.this, uploadFileResult, true)) {
                    // A partial upload, where the success count differs from the total, counts as
                    // a failure.
                    if (uploadFileResult.getSuccess() != uploadFileResult.getTotal()) {
                        return 2;
                    }
                    if (uploadFileResult.getData() != null) {
                        UploadFileResult.Data mData = uploadFileResult.getData();
                        // Data being present is enough for 3. The URL is taken only when the image
                        // list has an entry.
                        if (mData.getImages() != null && mData.getImages().size() > 0) {
                            if (!mData.getImages().isEmpty()) {
                                Log.e("mImageData", mData.getImages().get(0).getOriginalUrl());
                                uploadedImageUrl = mData.getImages().get(0).getOriginalUrl();
                            }
                        }
                        return 3;
                    }
                } else {
                    return 2;
                }

            } catch (Exception e) {
                // Any exception, including a failed watermark, ends in the final return 2.
                ToastUtil.showToast(mContext, e.getMessage());
                e.printStackTrace();
            }
            return 2;

        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (integer == 1) {
                LoadingDialog.dismiss();
                startActivity(new Intent(MyAlbumActivity.this, LoginHistoryActivity.class));
            } else if (integer == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(MyAlbumActivity.this, getString(R.string.upload_failed));
            } else {
                // Success leaves the dialog open. submitPhoto's callbacks dismiss it.
                submitPhoto(0);
            }
        }
    }


    /**
     * Result codes: 1 not logged in, 2 thumbnail not saved, 3 exception, 4 thumbnail upload
     * failed, 5 video upload failed, 6 success. Only 6 leads to submitPhoto(1).
     */
    private class UploadVideoTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show(MyAlbumActivity.this);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(strings[0]);
            // The thumbnail is the sync frame closest to time 0. It is saved as a jpg named "VID_"
            // plus a yyyyMMdd_HHmmss timestamp in the video directory.
            Bitmap bitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            String imagePath = VideoPathUtil.getVideoDir() + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
            boolean result = BitmapUtil.saveBitmap(bitmap, imagePath);
            if (!result) {
                return 2;
            }
            try {
                // The thumbnail is compressed with Luban's defaults, with no size threshold,
                // before upload.
                File imageFile = top.zibin.luban.Luban.with(MyAlbumActivity.this)
                        .get(imagePath);
                List<String> paths = new ArrayList<>();
                paths.add(imageFile.getAbsolutePath());

                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", coreManager.getSelfStatus().accessToken);
                params.put("userId", "" + coreManager.getSelf().getUserId());
                params.put("validTime", -1 + "");
                String resultString = new FileUploader().upload(coreManager.getConfig().uploadUrl, params, paths);
                if (TextUtils.isEmpty(resultString)) {
                    return 4;
                }
                UploadFileResult uploadFileResult = JSON.parseObject(resultString, UploadFileResult.class);
                if (ResultParser.defaultParser(MyAlbumActivity.this, uploadFileResult, true)) {
                    if (uploadFileResult.getData() != null) {
                        UploadFileResult.Data mData = uploadFileResult.getData();
                        if (mData.getImages() != null && mData.getImages().size() > 0) {
                            // The thumbnail's URL becomes uploadedImageUrl, which submitPhoto
                            // sends as the entry's image.
                            uploadedImageUrl = mData.getImages().get(0).getOriginalUrl();
                        }
                        // The video upload runs only after the thumbnail succeeds, and its 5 or 6
                        // becomes the task's result.
                        return uploadVideoFile(strings[0]);
                    } else {
                        return 4;
                    }
                } else {
                    return 4;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // An exception reaches here and returns 3, which shows the same thumbnail-upload
            // message as 4.
            return 3;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                LoadingDialog.dismiss();
                startActivity(new Intent(MyAlbumActivity.this, LoginHistoryActivity.class));
            } else if (result == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(MyAlbumActivity.this, getString(R.string.save_video_thumb_fail));
            } else if (result == 3 || result == 4) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(MyAlbumActivity.this, R.string.upload_video_thumb_fail);
            } else if (result == 5) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(MyAlbumActivity.this, R.string.upload_failed);
            } else {
                // Only code 6 from uploadVideoFile reaches this branch.
                submitPhoto(1);
            }
        }
    }

    /**
     * Runs on the AsyncTask's background thread. It returns 6 when the response holds at least
     * one video, and 5 otherwise.
     */
    private Integer uploadVideoFile(String path) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", "" + coreManager.getSelf().getUserId());
        params.put("validTime", -1 + "");
        FileUploader fileUploader = new FileUploader();
        // Uploads the single video path with the same token, user id and validTime parameters as
        // the thumbnail.
        String result = fileUploader.upload(coreManager.getConfig().uploadUrl, params, Arrays.asList(path));
        Log.e("videoResult", result);
        if (TextUtils.isEmpty(result)) {
            return 5;
        }
        UploadFileResult uploadFileResult = JSON.parseObject(result, UploadFileResult.class);
        // uploadedVideoUrl is set only when the parsed result passes defaultParser and lists a
        // video. Every other path returns 5.
        if (ResultParser.defaultParser(this, uploadFileResult, true)) {
            if (uploadFileResult.getData() != null) {
                UploadFileResult.Data data = uploadFileResult.getData();
                if (data.getVideos() != null && data.getVideos().size() > 0) {
                    uploadedVideoUrl = data.getVideos().get(0).getOriginalUrl();
                    return 6;
                }
            }
        }
        return 5;
    }

}
