/*
 * Previews a picked photo or video before it is sent, with an optional burn-after-reading
 * checkbox. The intent's "photo_path" and "video_path" decide the mode: a non-empty video path
 * shows the player, otherwise the photo is loaded into the zoomable view. ConfirmClickListener and
 * BackClickListener handle the confirm button and the photo tap. They read the package-private
 * photoPath, videoPath and fireCheckBox directly.
 */
package org.lornelia.MIAN.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dueeeke.videoplayer.player.VideoView;
import com.github.chrisbanes.photoview.PhotoView;

import com.sk.weichat.AppConfig;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ImageLoader2;
import org.lornelia.MIAN.widget.component.AlbumVideoController;

public class ChoosePhotoTypeActivity extends BaseTitleActivity {
    /**
     * Its checked state is read when Confirm is clicked, not when it changes.
     */
    CheckBox fireCheckBox;
    String photoPath;
    String videoPath;
    private LinearLayout burnLayout;
    private PhotoView photoView;
    private VideoView videoView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_photo_type;
    }

    @Override
    protected void initView() {
        // The title is cleared, and the right-hand title text serves as the confirm button.
        titleCenterText.setText("");
        titleRightText.setText(R.string.confirm);
        titleRightText.setOnClickListener(new ConfirmClickListener(this));
        photoView = findViewById(R.id.iv_album);
        // The listener is set on the PhotoView attacher, so a tap on the image closes the screen.
        photoView.getAttacher().setOnClickListener(new BackClickListener(this));
        fireCheckBox = findViewById(R.id.cb_fire);
        burnLayout = findViewById(R.id.ll_burn_after_reading);
        videoView = findViewById(R.id.video_view);

        // The burn-after-reading option is shown only when BURN_AFTER_READING_ENABLED is set.
        burnLayout.setVisibility(AppConfig.BURN_AFTER_READING_ENABLED ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the activity is destroyed. onPause only pauses it.
        videoView.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void afterInitView() {
        if (getIntent() != null) {
            photoPath = getIntent().getStringExtra("photo_path");
            videoPath = getIntent().getStringExtra("video_path");
            // The video takes precedence. If both paths arrive, only the video is shown, but
            // Confirm still returns both.
            if (!TextUtils.isEmpty(videoPath)) {
                videoView.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.GONE);
                videoView.setUrl(videoPath);
                AlbumVideoController controller = new AlbumVideoController(this);
                controller.setVideoUrl(videoPath);
                videoView.setVideoController(controller);
            } else {
                // Photo mode is used only when the video path is empty. The photo view keeps its
                // layout visibility.
                ImageLoader2.load(this, photoPath, null, photoView);
            }

        }
    }
}
