/*
 * Shares text, images, video and music through the WeChat open SDK. The constructor creates and
 * registers an IWXAPI, and each share method builds a WXMediaMessage around one media object, with
 * a PNG thumbnail for images, video and music. sendMessage wraps the message in a SendMessageToWX
 * request whose scene is picked by the boolean flag.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * 微信分享辅助类
 */
public class WeChatShare {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Scene values put into the request: 0 for a chat with one friend, 1 for the timeline feed.
     */
    private int SCENE_SESSION = 0;  // 对好友分享
    private int SCENE_TIMELINE = 1; // 分享朋友圈
    private IWXAPI api;

    public WeChatShare(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        api.registerApp(APP_ID);
    }

    public IWXAPI getApi() {
        return api;
    }

    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    private String buildTransactionId(String type) {
        // The transaction id is the type followed by the current milliseconds, for example "img"
        // plus the clock value. A null type gives the milliseconds alone.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /***
     * 分享文字
     * @param text 文本
     * @param flag 是否朋友圈
     */
    public void shareText(String text, boolean flag) {
        WXTextObject wxTextObject = new WXTextObject();
        wxTextObject.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxTextObject;
        // The text is set both as the text object's content and as the message description.
        msg.description = text;
        sendMessage("text", msg, flag);
    }

    /***
     * 分享图片
     * @param filePath 图片路径
     * @param flag 是否朋友圈
     */
    public void shareImage(String filePath, boolean flag) {
        Bitmap mBitmap = BitmapFactory.decodeFile(filePath);

        WXImageObject wxImageObject = new WXImageObject(mBitmap);


        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;

        // The image object and the 150x150 thumbnail are both created before the decoded bitmap is
        // recycled; createScaledBitmap cannot work on a bitmap that has already been recycled.
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(mBitmap, 150, 150, true);
        mBitmap.recycle();

        // toThumbBytes passes false, so this thumbnail bitmap is not recycled, unlike the 100x100
        // thumbnails for video and music.
        msg.thumbData = toThumbBytes(thumbBitmap);
        sendMessage("img", msg, flag);
    }

    /***
     * 分享视频
     * @param title 标题
     * @param description 描述
     * @param url 视频地址
     * @param videoCover 视频封面
     * @param flag 是否朋友圈
     */
    public void shareVideo(String title, String description, String url, String videoCover, boolean flag) {
        WXVideoObject wxVideoObject = new WXVideoObject();
        wxVideoObject.videoUrl = url;

        Bitmap thumbBitmap = BitmapFactory.decodeFile(videoCover);

        WXMediaMessage msg = buildMediaMessage(title, description, wxVideoObject, thumbBitmap);
        sendMessage("video", msg, flag);
    }

    public byte[] toThumbBytes(Bitmap thumb) {
        return compressToPng(thumb, false);
    }

    /***
     * 分享音乐
     * @param title 标题
     * @param description 描述
     * @param url 音乐地址
     * @param musicCover 音乐封面
     * @param flag 是否朋友圈
     */
    public void shareMusic(String title, String description, String url, String musicCover, boolean flag) {
        WXMusicObject wxMusicObject = new WXMusicObject();
        wxMusicObject.musicUrl = url;

        Bitmap thumbBitmap = BitmapFactory.decodeFile(musicCover);

        WXMediaMessage msg = buildMediaMessage(title, description, wxMusicObject, thumbBitmap);
        sendMessage("music", msg, flag);
    }

    private WXMediaMessage buildMediaMessage(String title, String description, WXMediaMessage.IMediaObject mediaObject, Bitmap thumbBitmap) {
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = mediaObject;
        mediaMessage.title = title;
        mediaMessage.description = description;

        // Video and music covers are scaled to 100x100. The decoded cover is recycled right after
        // scaling, and compressToPng is told to recycle the scaled copy, so neither bitmap is left
        // for the caller to free.
        Bitmap thumb = Bitmap.createScaledBitmap(thumbBitmap, 100, 100, true);
        thumbBitmap.recycle();


        mediaMessage.thumbData = compressToPng(thumb, true);
        return mediaMessage;
    }


    private void sendMessage(String type, WXMediaMessage msg, boolean timeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId(type);
        req.message = msg;
        // true selects the timeline scene, false the single-chat scene.
        if (timeline) {
            req.scene = SCENE_TIMELINE;
        } else {
            req.scene = SCENE_SESSION;
        }
        api.sendReq(req);
    }

    private byte[] compressToPng(Bitmap image, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect. The stream is fully written
        // before the recycle, so recycling does not change the returned bytes.
        image.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (recycle) {
            image.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
