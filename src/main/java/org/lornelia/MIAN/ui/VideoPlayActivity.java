/*
 * Plays one video full screen from the video_url extra, with the video_cover_url image loaded into
 * an ImageView. The player gets an AlbumVideoController and plays the URL that VideoCacheHelper's
 * proxy returns for the video. It pauses in onPause and is released in onDestroy.
 */
package org.lornelia.MIAN.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.dueeeke.videoplayer.player.VideoView;
import com.gyf.immersionbar.ImmersionBar;
import com.sk.weichat.ui.base.BaseActivity;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ImageLoader2;
import org.lornelia.MIAN.widget.component.AlbumVideoController;
import org.lornelia.MIAN.widget.component.VideoCacheHelper;

public class VideoPlayActivity extends BaseActivity {

    private String videoUrl;
    private String coverUrl;

    private AlbumVideoController controller;

    private ImageView coverView;
    private VideoView player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        getSupportActionBar().hide();
        // Both extras are read through getExtras(), so the launching intent must carry a bundle.
        videoUrl = getIntent().getExtras().getString("video_url");
        coverUrl = getIntent().getExtras().getString("video_cover_url");
        player = (VideoView) findViewById(R.id.video_view);
        coverView = (ImageView) findViewById(R.id.iv_cover);
        controller = new AlbumVideoController(this);
        player.setVideoController(controller);

        // The size override takes the view's width and height as they are in onCreate, before the
        // first layout pass.
        RequestOptions clockOptions = new RequestOptions()
                .override(coverView.getWidth(), coverView.getHeight())
                .placeholder(R.drawable.image_download_fail_icon)
                .error(R.drawable.image_download_fail_icon).dontAnimate();
        ImageLoader2.load(this, coverUrl,
                clockOptions, coverView);

        String proxyUrl = VideoCacheHelper.getProxy(this).getProxyUrl(videoUrl);
        player.setUrl(proxyUrl); //设置视频地址

        player.start();
        // The cover is hidden as soon as start() is called, not when the first frame appears.
        coverView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void setupImmersionBar() {
        // Transparent bars with light status text; fitsSystemWindows(false) lets the video draw
        // beneath them.
        ImmersionBar.with(this).statusBarDarkFont(false).transparentBar().fitsSystemWindows(false).init();
    }
}
