/*
 * Shows a horizontally paged, full-screen list of MyPhoto items passed in the launching intent,
 * with a "current/total" counter in the title. Buttons on each item toggle the photo's type, play
 * its video or close the screen, and a title-bar button deletes the photo in view. A single
 * VideoView is moved into whichever page's container is played, and it is released when that page
 * leaves or a delete starts. Type changes and deletions go to the server first. The local item,
 * the adapter and the EventBus listeners are updated only when the response code is 1.
 * currentPosition follows the pager and selects the photo that a delete acts on.
 */
package org.lornelia.MIAN.ui;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClientManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dueeeke.videoplayer.player.VideoView;
import com.sk.weichat.bean.MyPhoto;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.BigPhotoAdapter;
import org.lornelia.MIAN.bean.RemovePhotoEvent;
import org.lornelia.MIAN.bean.UpdatePhotoEvent;
import org.lornelia.MIAN.util.ViewUtils;
import org.lornelia.MIAN.view.PopupStateListener;
import org.lornelia.MIAN.view.ViewPagerLayoutManager;
import org.lornelia.MIAN.widget.component.AlbumVideoController;
import org.lornelia.MIAN.widget.component.VideoCacheHelper;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

public class MyBigPhotoActivity extends BaseTitleActivity implements PopupStateListener,
        BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Key of the intent extra read in afterInitView. Only TYPE_OTHER changes behaviour, by hiding
     * the delete button.
     */
    public static String EXTRA_USER_TYPE = "user_type";
    public static int TYPE_SELF = 0x11;
    public static int TYPE_OTHER = 0x12;
    private RecyclerView recyclerView;
    private BigPhotoAdapter adapter;
    private ViewPagerLayoutManager layoutManager;
    /**
     * Index into the adapter's data of the page in view. The title counter and deletePhoto read
     * it, and removeCurrentPhoto steps it back when the last item is removed.
     */
    private int currentPosition;
    /**
     * One player shared by all pages. playVideo and onGroupToggled detach it before it moves, so
     * it sits in at most one container at a time.
     */
    private VideoView videoView;
    private AlbumVideoController videoController;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_big_photo;
    }

    @Override
    protected void initView() {
        // FLAG_SECURE keeps this window's contents out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        titleRightText.setText(getString(R.string.delete));
        recyclerView = findViewById(R.id.rv_album);
        layoutManager = new ViewPagerLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setPageChangeListener(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BigPhotoAdapter();
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
        // Delete clicks reach deletePhoto through DeleteClickListener.
        titleRightText.setOnClickListener(new DeleteClickListener(this));

        videoView = new VideoView(this);
        videoController = new AlbumVideoController(this);
        videoController.setPlayStateListener(new AlbumVideoController.AlbumPlayStateListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // Reads the photo at currentPosition, which is the page in view and not
                // necessarily the one that played. A redraw happens only if that photo is a video.
                MyPhoto myPhoto = adapter.getItem(currentPosition);
                // 5: playback completed
                if (myPhoto.getVideo() == 1 && playState == 5) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        videoView.setVideoController(videoController);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player after teardown so playback does not outlive the screen.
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
            // The default 0 matches neither type constant, so the delete button stays visible
            // unless the caller passes TYPE_OTHER.
            int type = getIntent().getIntExtra(EXTRA_USER_TYPE, 0);
            if (type == TYPE_OTHER) {
                titleRightText.setVisibility(View.GONE);
            }
            ArrayList<MyPhoto> list = getIntent().getParcelableArrayListExtra("photoList");
            // The data must be set before setCurrentPosition, because that method reads the data
            // size for the title.
            adapter.setNewData(list);
            int position = getIntent().getIntExtra("position", 0);
            setCurrentPosition(position);
        }
    }

    private void setCurrentPosition(int position) {
        currentPosition = position;
        recyclerView.scrollToPosition(position);
        // The counter is one-based: position 2 in a list of 5 shows "3/5".
        titleCenterText.setText(String.format("%s/%s", currentPosition + 1, adapter.getData().size()));
    }

    private void playVideo(int position) {
        // Hides the container's first child while the player occupies the container;
        // onGroupToggled makes that child visible again.
        ViewGroup videoContainer = (ViewGroup) adapter.getViewByPosition(recyclerView, position, R.id.fl_video_container);
        videoContainer.getChildAt(0).setVisibility(View.GONE);
        // The same VideoView may still sit in another page's container, so it is released and
        // detached before being added here. A view cannot be added while it still has a parent.
        videoView.release();
        ViewUtils.removeFromParent(videoView);
        MyPhoto myPhoto = adapter.getItem(position);
        // Plays the address returned by VideoCacheHelper's proxy for the video URL, not the URL
        // itself.
        String proxyUrl = VideoCacheHelper.getProxy(this).getProxyUrl(myPhoto.getVideoUrl());
        videoView.setUrl(proxyUrl);
        // The player takes the container's own layout params.
        videoContainer.addView(videoView, videoContainer.getLayoutParams());
        videoView.start();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            // toggles the photo type between 3 and 1
            case R.id.cb_fire:
                MyPhoto myPhoto = this.adapter.getItem(position);
                int type = myPhoto.getType() == 3 ? 1 : 3;
                // Only the request is sent here; the photo's local type changes after the server
                // confirms.
                updatePhotoType(position, type);
                break;
            case R.id.iv_play:

                playVideo(position);
                break;
            case R.id.fl_video_container:
                // Tapping the video area closes the screen.
                finish();
                break;
        }
    }

    @Override
    public void onSelectionChanged(boolean isSelected, int position) {
        // Selection changes are only logged; the position is tracked in onItemToggled.
        Log.e("onScroll", "" + position);
    }

    @Override
    public void onItemToggled(int position, boolean isBottom) {
        Log.e("selectedPosition", "" + position);
        // Keeps currentPosition in step with swipes without scrolling. setCurrentPosition scrolls
        // as well.
        currentPosition = position;
        titleCenterText.setText(String.format("%s/%s", position + 1, adapter.getData().size()));
    }

    @Override
    public void onGroupToggled(boolean release, int pos) {
        Log.e("onPageRelease", "" + pos);
        MyPhoto myPhoto = adapter.getItem(pos);
        // Runs for the page being released. Only video pages need the shared player stopped and
        // detached.
        if (myPhoto != null && myPhoto.getVideo() == 1) {
            Log.e("onPageRelease", "video is releasing");
            videoView.release();
            ViewUtils.removeFromParent(videoView);
            ViewGroup videoContainer = (ViewGroup) adapter.getViewByPosition(recyclerView, pos, R.id.fl_video_container);
            // The container can be null once the page is no longer bound, so the check guards
            // against that. Showing the first child again undoes what playVideo hid.
            if (videoContainer != null && videoContainer.getChildCount() > 0) {
                videoContainer.getChildAt(0).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onReset() {
    }

    private void updatePhotoType(final int position, final int type) {
        final MyPhoto photo = this.adapter.getItem(position);
        Log.e("position", position + "");
        final Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("photoId", photo.getPhotoId());
        params.put("type", String.valueOf(type));
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().photoTypeUpdateUrl).params(params).build().enqueue(new HttpCallback<Void>(Void.class) {
            @Override
            public void onSuccess(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                // Code 1 means success. Only then is the type stored on the photo, the list
                // redrawn and an UpdatePhotoEvent posted with the position and photo.
                if (response.getCode() == 1) {
                    ToastUtil.showToast(MyBigPhotoActivity.this, getString(R.string.update_sccuess));
                    photo.setType(type);
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new UpdatePhotoEvent(position, photo));
                } else {
                    ToastUtil.showToast(MyBigPhotoActivity.this, response.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(MyBigPhotoActivity.this);
            }
        });
    }

    final void deletePhoto() {
        // Stops playback before the delete request goes out.
        videoView.release();
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        // The same seconds value is sent as "time" and is also the first part of the signed
        // string.
        String time = String.valueOf(TimeUtils.currentUnixSeconds());
        String accessToken = coreManager.getSelfStatus().accessToken;
        // request signature over time, user id and access token
        String secret = SignUtils.sign(time + coreManager.getSelf().getUserId() + accessToken);
        // The photo id is read at request time from currentPosition. removeCurrentPhoto later
        // removes whatever index currentPosition then holds.
        params.put("photoId", adapter.getItem(currentPosition).getPhotoId());
        params.put("access_token", accessToken);
        params.put("time", time);
        params.put("secret", secret);
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().PHOTO_DELETE).params(params)
                .build().enqueue(new HttpCallback<Void>(Void.class) {
            @Override
            public void onSuccess(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                if (response.getCode() == 1) {
                    ToastUtil.showToast(MyBigPhotoActivity.this, getString(R.string.delete_success));
                    removeCurrentPhoto();
                } else {
                    ToastUtil.showToast(MyBigPhotoActivity.this, response.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(MyBigPhotoActivity.this);
            }
        });
    }

    private void removeCurrentPhoto() {
        // Guards against removing from an empty list.
        if (adapter.getData().size() > 0) {
            adapter.remove(currentPosition);
            // Posted with the removed index, before currentPosition is adjusted.
            EventBus.getDefault().post(new RemovePhotoEvent(currentPosition));
            if (adapter.getData().size() > 0) {
                // Example: with 3 photos, deleting index 2 leaves 2 photos and currentPosition
                // equal to the size, so it moves to 1 and the title shows "2/2". Deleting index 0
                // keeps 0 and shows "1/2".
                if (currentPosition == adapter.getData().size()) {
                    --currentPosition;
                }
                titleCenterText.setText(String.format("%s/%d",
                        currentPosition + 1,
                        adapter.getData().size()));
            } else {
                // The last photo is gone, so the title shows "0/0" and the screen closes.
                titleCenterText.setText(String.format("%s/%d", 0, 0));
                finish();
            }
        }
    }
}
