/*
 * Runs a background Android service that publishes queued Radio posts one at a time from
 * RadioQueue. onStartCommand stores the publish and upload endpoints, token and user id from the
 * intent and starts one worker thread, which polls the queue while the static running flag is set.
 * A post with images first has each image watermarked, compressed and uploaded, and the filtered
 * image list is then sent with the post's fields to the publish endpoint. Success removes the
 * queue head and broadcasts a refresh; a handled failure sets the static publishPaused flag and
 * broadcasts a failure instead.
 */
package org.lornelia.MIAN.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.http.HttpClientManager;
import app.http.response.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.prefs.TokenPrefs;
import com.sk.weichat.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Radio;
import org.lornelia.MIAN.bean.Resource;
import org.lornelia.MIAN.util.LogUtils;
import org.lornelia.MIAN.util.RadioQueue;
import org.lornelia.MIAN.util.WaterMarkUtil;

import top.zibin.luban.Luban;

public class UploadService extends Service{
    private final String TAG=UploadService.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy; the worker loop ends after its current pass once
     * it is false.
     */
    public static boolean running;

    private String publishUrl;
    private String accessToken;
    private String userId;
    private String uploadUrl;
    /**
     * Public and volatile so other code can pause or resume publishing; within this class it is
     * only set to true, by notifyPublishFailed.
     */
    public static volatile boolean publishPaused=false;
    /**
     * Assigned once and never cleared, so within one service instance every later start reuses
     * this thread, even after it has exited.
     */
    private Thread uploadThread;
    private void startUploadThread(){
        // One thread publishes the queue; a later start only hands over new endpoints and token.
        if(uploadThread!=null) return;
        uploadThread=new Thread(new Runnable(){
            @Override
            public void run(){
                processQueue();
            }
        });
        uploadThread.start();
    }

    private void processQueue(){
        while (running){
            try{
                // 队列为空或发布已暂停时继续等待
                if(RadioQueue.getInstance().getQueue().isEmpty()||publishPaused){
                    Thread.sleep(200);
                    continue;
                }
                // Only finishPublish calls removeFirst, after a successful publish; a failure
                // pauses the loop instead, so that post is still first when publishing resumes.
                Radio r= RadioQueue.getInstance().getFirst();
                Thread.sleep(1000);
                publishRadio(r);
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.log(TAG, "取出任务失败：" + e.getMessage());
            }

        }

    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        running=true;
        LogUtils.log(TAG, "onCreate is called");
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        LogUtils.log(TAG, "onDestroy is called");
        running=false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        LogUtils.log(TAG, "onStartCommand is called");
        if(intent!=null) {
            publishUrl = intent.getStringExtra("url");
            accessToken = intent.getStringExtra("accessToken");
            userId = intent.getStringExtra("userId");
            uploadUrl = intent.getStringExtra("upload_url");
            startUploadThread();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * With no images, publishWithImages gets an empty string and so sends no images parameter;
     * otherwise uploadImages uploads first and calls publishWithImages only on full success.
     */
    private void publishRadio(Radio radio){
        if(radio.getBody().getImages()==null||radio.getBody().getImages().isEmpty()){
            publishWithImages(radio,"");
        }else {
            uploadImages(radio);
        }
    }

    /**
     * 上传图片
     * @param radio
     */
    private void uploadImages(Radio radio){
        final Map<String,String> params=new HashMap<>();
        params.put("access_token",accessToken);
        params.put("userId",userId);
        params.put("validTime","-1");
        List<String> files =new ArrayList<>();
        try{
            // Images are handled in order; a null file from the watermark step throws, and the
            // catch below turns it into a toast and a pause, so no partial set is uploaded.
            for(Resource resource:radio.getBody().getImages()){
                File imageFile=WaterMarkUtil.saveToFile(WaterMarkUtil.addWatermark(resource.getOUrl(), null));
                if(imageFile==null){
                    throw new Exception(getString(R.string.add_watermask_fail));
                }
                // Luban leaves files under 100 KB uncompressed and returns the path of the file to
                // upload.
                files.add(Luban.with(this).ignoreBy(100).get(imageFile.getAbsolutePath()).getAbsolutePath());
            }
            FileUploader uploader =new FileUploader();
            // One blocking request for all files on the worker thread; an empty reply counts as
            // failure.
            String resultStr= uploader.upload(uploadUrl,params,files); //调用封装好上传类的上传方法
            if (TextUtils.isEmpty(resultStr)) {
                ToastUtil.showToast(this, getString(R.string.upload_failed));
                notifyPublishFailed();
            } else {
                UploadFileResult res = JSON.parseObject(resultStr, UploadFileResult.class);
                // The publish goes ahead only if defaultParser accepts the reply and every file
                // succeeded, e.g. 3 of 3; 2 of 3 fails the whole post.
                if (ResultParser.defaultParser(this, res, true)) {
                    // 上传成功
                    // 上传成功数量和总数量不相同
                    if (res.getSuccess() != res.getTotal()) {
                        ToastUtil.showToast(this, getString(R.string.upload_failed));
                        notifyPublishFailed();
                        return;
                    }
                    // 开始解析上传结果
                    if (res.getData() != null) {
                        UploadFileResult.Data data = res.getData();

                        if (data.getImages() != null && data.getImages().size() > 0) {
                            if (!data.getImages().isEmpty()) {
                                // 过滤掉不需要的东西，剩下保存原始url的图片数组
                                String imagesStr = JSON.toJSONString(
                                        data.getImages(),
                                        UploadFileResult.sImagesFilter);
                                // Only the filtered image list is passed on; if data holds no
                                // images, the publish is reported as failed.
                                publishWithImages(radio,imagesStr);

                            }
                        } else {
                            ToastUtil.showToast(this, getString(R.string.upload_failed));
                            notifyPublishFailed();
                        }
                    } else {
                        ToastUtil.showToast(this, getString(R.string.upload_failed));
                        notifyPublishFailed();

                    }
                } else {
                    ToastUtil.showToast(this, getString(R.string.upload_failed));
                    notifyPublishFailed();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.showToast(this, e.getMessage());
            notifyPublishFailed();
        }
    }


    /**
     * Optional fields are sent only when non-empty, while isAllowComment, isActivity, hideSameSex
     * and activityWhen are always sent as string values.
     */
    private void publishWithImages(Radio radio,String images){
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(images)){
            params.put("images", images);
        }
        params.put("access_token", accessToken);
        if(!TextUtils.isEmpty(radio.getBody().getText()))
            params.put("text", radio.getBody().getText());
        params.put("isAllowComment", String.valueOf(radio.getIsAllowComment()));
        params.put("isActivity", String.valueOf(radio.getIsActivity()));
        params.put("hideSameSex", String.valueOf(radio.getIsHideSameSex()));
        if(!TextUtils.isEmpty(radio.getLocation()))
            params.put("location", radio.getLocation());
        if(!TextUtils.isEmpty(radio.getCityName()))
            params.put("cityName", radio.getCityName());
        // Category is sent only when it is above zero.
        if(radio.getCategory()>0)
            params.put("category", String.valueOf(radio.getCategory()));
        if(!TextUtils.isEmpty(radio.getActivityDate()))
            params.put("activityDate", radio.getActivityDate());
        params.put("activityWhen",String.valueOf(radio.getActivityWhen()));
        if(!TextUtils.isEmpty(radio.getExpectation()))
            params.put("expectation",radio.getExpectation());
        // Only positive coordinates are sent; e.g. a latitude of 0 or -33.8 adds no latitude
        // parameter, and the same holds for longitude.
        if(radio.getLatitude()>0)
            params.put("latitude",String.valueOf(radio.getLatitude()));
        if(radio.getLongitude()>0)
            params.put("longitude",String.valueOf(radio.getLongitude()));
        try{
            // Synchronous request on the worker thread; IOException is caught below, but runtime
            // exceptions from JSON parsing reach processQueue's catch.
            Response response = HttpClientManager.newRequestBuilder().url(publishUrl).params(params).build().execute();
            if(response.code()==200){
                HttpResponse<Radio> result=new HttpResponse<>();
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response.body().string());
                result.setResultCode( jsonObject.getIntValue("resultCode"));
                result.setResultMsg( jsonObject.getString("resultMsg"));
                String data = jsonObject.getString("data");
                // data is optional; without it a success still finishes the publish but posts no
                // event.
                if(!TextUtils.isEmpty(data)){
                    result.setData( JSON.parseObject(data, Radio.class));
                }

                // These two result codes take the expired-token path: the stored token is cleared,
                // userStatus becomes 2 and NetworkHelper.onTokenExpired runs before publishing
                // pauses.
                if (result.getResultCode() == 1030101
                        || result.getResultCode() == 1030102) {
                    TokenPrefs.getInstance(MyApplication.getContext()).setToken(null);

                    MyApplication.getInstance().userStatus = 2;

                    NetworkHelper.onTokenExpired(MyApplication.getContext());

                    notifyPublishFailed();
                }else if(result.getResultCode()==1){
                    ToastUtil.showToast(this, getString(R.string.publish_succ));
                    // The returned Radio is given the queued post's preReleaseId before it is
                    // posted on EventBus.
                    if(result.getData()!=null){
                        result.getData().setPreReleaseId(radio.getPreReleaseId());
                        EventBus.getDefault().post(result.getData());
                    }
                    finishPublish();
                }else{
                    // Any other result code shows the server's message and pauses.
                    ToastUtils.showShort(result.getResultMsg());
                    notifyPublishFailed();
                }

            }else{
                ToastUtil.showNetError(this);
                notifyPublishFailed();
            }
        }catch (IOException e){
            e.printStackTrace();
            ToastUtil.showNetError(this);
            notifyPublishFailed();
        }

    }

    /**
     * Called only after result code 1; drops the published head and broadcasts refresh_radio_size.
     */
    private void finishPublish(){
        RadioQueue.getInstance().getQueue().removeFirst();
        Intent intent = new Intent();
        intent.setAction("refresh_radio_size");
        sendBroadcast(intent);
    }

    /**
     * processQueue checks the flag on each pass; the queue is left unchanged and
     * publish_radio_failed is broadcast.
     */
    private void notifyPublishFailed(){
        // 暂停发布，直到重新开始
        publishPaused=true;
        Intent intent = new Intent();
        intent.setAction("publish_radio_failed");
        sendBroadcast(intent);
    }

}
