/*
 * Drives the short-video screens in Robolectric against a shared backend; its VideoApi seeds each
 * video with an author, a text and a file URL. Each test opens one screen through open, which
 * keeps the controller. close then pauses, stops and destroys that screen, dismisses any loading
 * dialog and runs the main looper's pending work. The detail screen loads its video by msg_id. Its
 * like, comment, share and avatar buttons are checked once loading is done, and also while the
 * test holds the lock on the VideoApi object, so the answer waits. The recorder test moves the
 * main looper's clock to check the shortest recording and the compression failure path.
 */
package org.lornelia.MIAN.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.VideoApi;

import com.dueeeke.videoplayer.player.VideoView;
import com.joe.camera2recorddemo.View.CameraRecordView;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.message.InstantMessageActivity;
import com.sk.weichat.ui.trill.CommentBottomSheetDialog;
import com.sk.weichat.ui.trill.CommentDialog;
import com.sk.weichat.video.VideoRecorderActivity;
import com.sk.weichat.view.likeView.LikeAnimationView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.SignedIn;
import testing.UiWait;

/**
 * Short videos from their screens: search videos (L89), watch one, like it, comment on it and
 * share it into a chat (L90, L82, L83, L85), and record one (K53).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
    private static BackendServer server;
    private VideoApi videos;
    private User me;
    private String benId;
    /**
     * The last activity opened through open, kept only so that close can tear it down.
     */
    private ActivityController<?> controller;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void signIn() {
        server.reset();
        videos = server.api(VideoApi.class);
        me = SignedIn.as(server, "13900000001", "Ann", 0);
        benId = server.state().addUser("86", "13900000002", "pw", "Ben", 1).userId;
    }

    @After
    public void close() {
        // LoadingDialog is dismissed through a static call, so one left showing by a test does not
        // carry into the next.
        LoadingDialog.dismiss();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Runs the work posted during teardown before the next test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup runs create, start and resume before the activity is returned.
     */
    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        controller = c;
        return c.get();
    }

    @Test
    public void searchFindsVideosAndOpensOne() {
        // Two of the three videos mention "beach"; the second of them is the one opened later.
        videos.addVideo(benId, "sunset at the beach", 0, "http://127.0.0.1:9/a.mp4", null);
        String wanted = videos.addVideo(benId, "beach volleyball", 0, "http://127.0.0.1:9/b.mp4", null);
        videos.addVideo(benId, "mountains", 0, "http://127.0.0.1:9/c.mp4", null);
        SearchVideoActivity search = open(SearchVideoActivity.class, new Intent());

        // With an empty keyword the search button only shows the prompt toast.
        UiWait.tap(search.findViewById(R.id.tv_search));
        UiWait.toast(search.getString(R.string.please_input_search_content));

        // the keyboard's search key (a second tap on the button within a second is filtered)
        EditText keyword = search.findViewById(R.id.edt_content);
        keyword.setText("beach");
        // The keyboard's search action starts the search without a second tap on the filtered
        // button.
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.rv_result);
        // Waits for the adapter's count and also for attached rows, since getChildAt needs rows
        // that are laid out.
        UiWait.until(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        TextView first = list.getChildAt(0).findViewById(R.id.tv_content);
        // The later-added video comes first, so the detail opened from row 0 must carry its id.
        assertEquals("beach volleyball", first.getText().toString());

        UiWait.tap(list.getChildAt(0).findViewById(R.id.fl_video_container));
        Intent detail = UiWait.nextStarted(TikTokDetailActivity.class);
        // The detail screen gets only the message id and loads everything else itself.
        assertEquals(wanted, detail.getStringExtra("msg_id"));
    }

    @Test
    public void watchLikeCommentAndShareAVideo() {
        String id = videos.addVideo(benId, "my dance", 0, "http://127.0.0.1:9/dance.mp4", null);
        Intent intent = new Intent().putExtra("msg_id", id);
        TikTokDetailActivity detail = open(TikTokDetailActivity.class, intent);
        TextView name = detail.findViewById(R.id.tv_name);
        // The author's name shows with "@" once the video has loaded, and only then are the player
        // and the buttons checked.
        UiWait.until(() -> "@Ben".equals(name.getText().toString()));
        FrameLayout container = detail.findViewById(R.id.fl_video_container);
        // The player is the container's first child and must be playing the seeded URL.
        VideoView player = (VideoView) container.getChildAt(0);
        assertTrue(player.isPlaying());
        assertEquals("http://127.0.0.1:9/dance.mp4", player.getUrl());

        // tap to pause
        UiWait.tap(detail.findViewById(R.id.tiktok_view));
        // A tap on the video surface pauses the player.
        assertFalse(player.isPlaying());

        // like (L82)
        UiWait.tap(detail.findViewById(R.id.iv_likes));
        TextView likes = detail.findViewById(R.id.tv_likes);
        // The like count waits on the server's answer. Afterwards the server's praisers and the
        // view's like status of 1 must agree.
        UiWait.until(() -> "1".equals(likes.getText().toString()));
        assertTrue(videos.find(id).praisers.contains(me.getUserId()));
        assertEquals(1, ((LikeAnimationView) detail.findViewById(R.id.iv_likes)).getLikeStatus());

        // comment (L83)
        UiWait.tap(detail.findViewById(R.id.iv_comm));
        // Showing the fragment is posted, so the looper has to run before the sheet can be found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The detail screen shows its comment sheet under the tag TilTok.
        CommentBottomSheetDialog sheet = (CommentBottomSheetDialog) detail.getSupportFragmentManager().findFragmentByTag("TilTok");
        Dialog dialog = sheet.getDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("nice moves");
        // Sending must store the comment on the server and raise the detail screen's comment count
        // to 1.
        UiWait.tap(dialog.findViewById(R.id.tv_send));
        TextView comments = detail.findViewById(R.id.tv_comm);
        UiWait.until(() -> "1".equals(comments.getText().toString()));
        assertEquals("nice moves", videos.find(id).comments.get(0).getString("body"));

        // share into a chat (L85)
        UiWait.tap(detail.findViewById(R.id.iv_share));
        Intent chat = UiWait.nextStarted(InstantMessageActivity.class);
        // The share opens the chat screen with a fixed fromUserId and a messageId for the shared
        // video.
        assertEquals("10010", chat.getStringExtra("fromUserId"));
        assertNotNull(chat.getStringExtra("messageId"));

        // the author's avatar opens the profile (other sex)
        UiWait.tap(detail.findViewById(R.id.iv_avatar));
        // Read from the application's shadow rather than the activity's.
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("org.lornelia.littlemask.ui.UserInfoActivity", profile.getComponent().getClassName());
        // The profile opens for the video's author.
        assertEquals(benId, profile.getStringExtra("userId"));
    }

    @Test
    public void buttonsWaitForTheVideoAndAScreenLeftEarlyStaysStopped() {
        String id = videos.addVideo(benId, "my dance", 0, "http://127.0.0.1:9/dance.mp4", null);
        Intent intent = new Intent().putExtra("msg_id", id);
        TikTokDetailActivity detail;
        // Inside this block the screen is set up and every button is tapped before its video has
        // arrived.
        synchronized (videos) { // the stand-in's answer waits
            detail = open(TikTokDetailActivity.class, intent);
            // Comment, like, share and avatar; none of them may act yet.
            for (int button : new int[]{R.id.iv_comm, R.id.iv_likes, R.id.iv_share, R.id.iv_avatar}) {
                UiWait.tap(detail.findViewById(button));
            }
        }
        // None of the early taps started an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TextView name = detail.findViewById(R.id.tv_name);
        UiWait.until(() -> "@Ben".equals(name.getText().toString()));
        // The early like tap has left no praiser even after loading finished.
        assertTrue(videos.find(id).praisers.isEmpty());
        // Once loading is done, the comment button does open the sheet.
        UiWait.tap(detail.findViewById(R.id.iv_comm));
        shadowOf(Looper.getMainLooper()).idle();
        CommentBottomSheetDialog sheet = (CommentBottomSheetDialog) detail.getSupportFragmentManager().findFragmentByTag("TilTok");
        assertTrue(sheet.getDialog().isShowing());

        ActivityController<TikTokDetailActivity> left;
        synchronized (videos) {
            // A second screen is built and torn down while its load is still held, to check that
            // its late answer does not start playback.
            left = Robolectric.buildActivity(TikTokDetailActivity.class, intent).setup();
            left.pause().stop().destroy();
        }
        VideoView player = (VideoView) ((FrameLayout) left.get().findViewById(R.id.fl_video_container)).getChildAt(0);
        // The test waits until the latest dialog has closed, and then the left screen's player
        // must not be playing.
        UiWait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(player.isPlaying());
    }

    @Test
    public void commentSheetsRecreatedWithoutTheirVideoCloseThemselves() {
        // as the system recreates them after a rotation or a process restore: without their data
        TikTokDetailActivity detail = open(TikTokDetailActivity.class, new Intent().putExtra("msg_id", "none"));
        // Neither sheet is given data through setData or setup, as after a system recreation, so
        // both are left with no panel.
        CommentBottomSheetDialog.newInstance().show(detail.getSupportFragmentManager(), "sheet");
        CommentDialog.newInstance().show(detail.getSupportFragmentManager(), "dialog");
        // Running the looper commits each show and then the dismiss, after which neither tag is
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("sheet"));
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void aVideoWithoutAFileClosesTheScreen() {
        // The video has no file URL, so the screen must show its playback failure toast and
        // finish.
        String id = videos.addVideo(benId, "nothing", 0, null, null);
        TikTokDetailActivity detail = open(TikTokDetailActivity.class, new Intent().putExtra("msg_id", id));
        UiWait.until(detail::isFinishing);
        assertTrue(ShadowToast.showedToast("播放失败"));
    }

    @Test
    public void recordAVideoAndCompressIt() {
        VideoRecorderActivity recorder = open(VideoRecorderActivity.class, new Intent());
        CameraRecordView camera = recorder.findViewById(R.id.surfaceView);

        // filters and the camera switch
        UiWait.tap(recorder.findViewById(R.id.iv_filter));
        // Opening the filter list hides the lower controls, and choosing a filter brings them
        // back.
        assertEquals(View.GONE, recorder.findViewById(R.id.rl_more).getVisibility());
        Dialog filters = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The filter dialog's list has no id to look up, so findList walks the dialog's decor
        // view.
        android.widget.ListView choices = findList(filters.getWindow().getDecorView());
        // Picking row 2 sets filter 2 on the camera view.
        shadowOf(choices).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, camera.getFilter());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.rl_more).getVisibility());
        // The switch button moves recording to the front camera.
        UiWait.tap(recorder.findViewById(R.id.iv_swith));
        assertTrue(camera.isFrontCamera());

        // record: stopping after one second is ignored, after two it stops and compresses
        UiWait.tap(recorder.findViewById(R.id.btn_rec));
        assertTrue(camera.isRecording());
        // The main looper's clock is moved on instead of waiting in real time. A stop tap after
        // one second is ignored and recording goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        UiWait.tap(recorder.findViewById(R.id.btn_rec));
        assertTrue(camera.isRecording());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After two seconds in all, the timer reads 00:02 and the third tap stops the recording.
        assertEquals("00:02", ((TextView) recorder.findViewById(R.id.tv_time)).getText().toString());
        UiWait.tap(recorder.findViewById(R.id.btn_rec));
        assertFalse(camera.isRecording());
        // Stopping starts compression, with 0% shown on the loading label.
        assertEquals("压缩中 0%", ((TextView) recorder.findViewById(R.id.tv_loading)).getText().toString());
        // no encoder here: the compression fails, which closes the loading and the screen
        UiWait.until(recorder::isFinishing);
        assertEquals(View.INVISIBLE, recorder.findViewById(R.id.ll_loding).getVisibility());
        assertTrue(ShadowToast.showedToast("压缩失败"));
    }

    /**
     * A depth-first search that returns the first ListView in the tree, or null if the tree has
     * none.
     */
    private static android.widget.ListView findList(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
