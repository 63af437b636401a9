/*
 * Album video controller that switches a cover frame, loading spinner, play button, error panel
 * with retry, and progress bar as the player reports play states. initView binds the views from
 * the layout and wires clicks. The play and retry buttons go through onClick, and taps on the rest
 * of the view go through AlbumVideoClickListener. Both paths wrap the real handler in an AspectJ
 * closure for ClickFilterAspect, so handleClick and handleBackClick are reached only through an
 * invoker's run. onPlayStateChanged keeps the completed flag that decides between replay and
 * toggle. It also forwards the idle, paused and completed states to an optional
 * AlbumPlayStateListener.
 */
package org.lornelia.MIAN.widget.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.noober.background.view.BLTextView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class AlbumVideoController extends BaseVideoController implements View.OnClickListener {

    /**
     * Static description of the onClick(View) execution. It is built once in the static
     * initializer so every click can make its JoinPoint from it.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    private ImageView playButton;

    private ImageView coverView;

    private ProgressBar loadingBar;


    private ProgressBar progressBar;

    /**
     * Optional listener. While it is null, state changes are not forwarded.
     */
    private AlbumPlayStateListener stateListener;

    private LinearLayout errorLayout;

    private BLTextView retryButton;

    /**
     * True only after PLAYBACK_COMPLETED. Every other handled state clears it, and replayOrToggle
     * reads it.
     */
    private boolean completed;

    static {
        initJoinPoints();
    }

    public AlbumVideoController(@NonNull Context context) {
        super(context);
    }

    public AlbumVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AlbumVideoController.java", AlbumVideoController.class);
        // Describes a void onClick(View v) of this class, the method whose join points onClick
        // creates.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.widget.component.AlbumVideoController", "android.view.View", "v", "", "void"), 173);
    }

    @Override
    protected int getLayoutId() {
        // The base controller inflates this layout, and initView looks up its ids, so every id
        // used there must exist in it.
        return R.layout.controller_album_video;
    }

    @Override
    protected void initView() {
        // All view fields stay null until this runs, so onPlayStateChanged, setProgress and
        // setVideoUrl rely on it having run first.
        super.initView();
        this.playButton = (ImageView) findViewById(R.id.iv_play);
        this.loadingBar = (ProgressBar) findViewById(R.id.iv_loading);
        // Play and retry both use this controller as their listener, and handleClick tells them
        // apart by view id.
        playButton.setOnClickListener(this);

        this.coverView = (ImageView) findViewById(R.id.iv_video_cover);
        // Taps anywhere else on the controller go to the nested listener, which either pauses or
        // finishes the top activity.
        this.setOnClickListener(new AlbumVideoClickListener(this));

        this.progressBar = (ProgressBar) findViewById(R.id.pb_progress);

        this.errorLayout = (LinearLayout) findViewById(R.id.ll_error);
        this.retryButton = (BLTextView) findViewById(R.id.tv_retry);
        retryButton.setOnClickListener(this);
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        Log.e("onPlayStateChanged", "" + playState);

        // Only IDLE, PAUSED and PLAYBACK_COMPLETED reach stateListener. States not listed here
        // change nothing beyond the base handling.
        switch (playState) {
            case VideoView.STATE_IDLE:
                loadingBar.setVisibility(GONE);
                playButton.setVisibility(GONE);
                coverView.setVisibility(GONE);
                errorLayout.setVisibility(GONE);
                completed = false;

                if (this.stateListener != null) {
                    stateListener.onPlayStateChanged(playState);
                }
                break;
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_BUFFERING:
                loadingBar.setVisibility(View.VISIBLE);
                coverView.setVisibility(GONE);
                playButton.setVisibility(GONE);
                errorLayout.setVisibility(GONE);
                completed = false;
                break;
            case VideoView.STATE_PLAYING:
                playButton.setVisibility(GONE);
                loadingBar.setVisibility(GONE);
                coverView.setVisibility(GONE);
                errorLayout.setVisibility(GONE);
                completed = false;
                // Starts the wrapper's progress updates, which arrive in setProgress. The bar is
                // made visible only in this state.
                mControlWrapper.startProgress();

                progressBar.setVisibility(View.VISIBLE);
                break;
            case VideoView.STATE_PAUSED:
                // Pausing leaves coverView and errorLayout as they were and shows the play button
                // so a tap can resume. Progress updates stop and the bar is hidden until PLAYING
                // starts them again.
                playButton.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(GONE);
                completed = false;
                mControlWrapper.stopProgress();

                progressBar.setVisibility(View.GONE);

                if (this.stateListener != null) {
                    stateListener.onPlayStateChanged(playState);
                }
                break;
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_BUFFERED:
                playButton.setVisibility(GONE);
                loadingBar.setVisibility(GONE);
                coverView.setVisibility(GONE);
                errorLayout.setVisibility(GONE);
                completed = false;
                break;
            case VideoView.STATE_ERROR:
                playButton.setVisibility(GONE);
                loadingBar.setVisibility(GONE);
                coverView.setVisibility(GONE);
                // Only the error panel is shown, and its retry button restarts playback through
                // handleClick.
                errorLayout.setVisibility(View.VISIBLE);
                completed = false;
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                loadingBar.setVisibility(GONE);
                playButton.setVisibility(View.VISIBLE);
                // Marks completion so the next play-button tap replays instead of toggling.
                completed = true;
                progressBar.setVisibility(View.GONE);

                if (this.stateListener != null) {
                    this.stateListener.onPlayStateChanged(playState);
                }
                break;
        }
    }

    public void setPlayStateListener(AlbumPlayStateListener listener) {
        // Replaces any earlier listener. Passing null stops forwarding.
        this.stateListener = listener;
    }

    @Override
    protected void setProgress(int duration, int position) {
        super.setProgress(duration, position);
        // Converts position to a whole percentage of duration, truncated by the int cast. For
        // example, 30000 of 120000 gives 0.25 * 100 = 25.
        int p = (int) (position * 1.0f / duration * 100);


        Log.e("setProgress", p + "");
        progressBar.setProgress(p);
    }

    @Override
    public boolean showNetWarning() {
        // Tells the base controller that no mobile-network warning needs showing.
        return false;
    }

    // The click body runs through the around advice of ClickFilterAspect.
    @Override
    public void onClick(View v) {
        // Builds this call's join point from the static part, with this controller as both this
        // and target and v as the argument.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);

        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        // The order of controller, view and join point must match the casts in
        // AlbumControllerClickInvoker.run.
        Object[] state = new Object[] {this, v, joinPoint};

        // The closure is linked to its join point and handed to the around advice. handleClick
        // runs only if that advice calls the closure's run.
        aspectOf.aroundClick(new AlbumControllerClickInvoker(state).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(AlbumVideoController controller, View v, JoinPoint joinPoint) {
        // Play replays or toggles, retry always restarts, and clicks from any other id are
        // ignored.
        switch (v.getId()) {
            case R.id.iv_play:
                controller.replayOrToggle();
                break;
            case R.id.tv_retry:
                controller.mControlWrapper.replay(true);
                break;
            default:
                break;
        }
    }

    private void replayOrToggle() {

        // Replays from the beginning once playback has completed, and toggles play and pause in
        // every other state.
        if (completed) {
            mControlWrapper.replay(true);
        } else {
            togglePlay();
        }
    }

    public void setVideoUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(url);
            // Uses the sync frame closest to time 0 as the cover. The preparing, playing,
            // prepared, buffered, idle and error states all hide coverView again.
            Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            coverView.setImageBitmap(bitmap);
            coverView.setVisibility(View.VISIBLE);
        }
    }

    public interface AlbumPlayStateListener {
        void onPlayStateChanged(int state);
    }

    // Pauses while playing, otherwise closes the top activity; woven through ClickFilterAspect.
    static class AlbumVideoClickListener implements View.OnClickListener {

        /**
         * Static part for this listener's onClick, built once in its own static initializer.
         */
        private static JoinPoint.StaticPart clickJoinPoint;

        /**
         * The controller whose wrapper handleBackClick checks and pauses.
         */
        final AlbumVideoController controller;

        static {
            initJoinPoints();
        }

        AlbumVideoClickListener(AlbumVideoController controller) {
            this.controller = controller;
        }

        @Override
        public void onClick(View v) {

            // Same pattern as the controller's onClick, but with this listener as this and target.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);

            ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
            // The order of listener, view and join point matches the casts in
            // AlbumClickInvoker.run.
            Object[] state = new Object[] {this, v, joinPoint};

            aspectOf.aroundClick(new AlbumClickInvoker(state).linkClosureAndJoinPoint(69648));

        }

        static final void handleBackClick(AlbumVideoClickListener albumVideoClickListener, View view, JoinPoint thisJoinPoint) {
            // While playing, the tap only pauses. In any other state, including paused or
            // completed, it finishes the top activity from ActivityUtils.
            if (albumVideoClickListener.controller.mControlWrapper.isPlaying()) {
                albumVideoClickListener.controller.mControlWrapper.pause();
            } else {
                Log.e("AlbumVideoController", "退出当前页面");
                ActivityUtils.getTopActivity().finish();
            }
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("AlbumVideoController.java", AlbumVideoClickListener.class);
            AlbumVideoClickListener.clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.widget.component.AlbumVideoController$1", "android.view.View", "v", "", "void"), 146);
        }
    }

}
