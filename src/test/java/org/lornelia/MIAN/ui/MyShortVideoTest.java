package org.lornelia.MIAN.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.BackendServer;
import backend.VideoApi;

import com.sk.weichat.bean.User;
import com.sk.weichat.helper.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.SignedIn;
import testing.UiWait;

/**
 * A user's videos and liked videos (L91): the works tab opens a video, the liked tab lists what
 * the user praised, and my own work is deleted by a long press.
 */
@RunWith(RobolectricTestRunner.class)
public class MyShortVideoTest {
    private static BackendServer server;
    private VideoApi videos;
    private User me;
    private String benId;
    private ActivityController<MyShortVideoActivity> controller;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void signIn() {
        server.reset();
        videos = server.api(VideoApi.class);
        me = SignedIn.as(server, "13900000021", "Ann", 0);
        benId = server.state().addUser("86", "13900000022", "pw", "Ben", 1).userId;
    }

    @After
    public void close() {
        LoadingDialog.dismiss();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MyShortVideoActivity open(String userId, int sex) {
        Intent intent = new Intent().putExtra("userId", userId).putExtra("sex", sex);
        controller = Robolectric.buildActivity(MyShortVideoActivity.class, intent).setup();
        return controller.get();
    }

    private static RecyclerView grid(MyShortVideoActivity screen, int tab) {
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = screen.getSupportFragmentManager().getFragments().get(tab);
        return page.getView().findViewById(R.id.rb_mine_video);
    }

    @Test
    public void hisWorksAndLikedVideos() {
        String work = videos.addVideo(benId, "his work", 0, "http://127.0.0.1:9/w.mp4", null);
        String liked = videos.addVideo(me.getUserId(), "mine", 0, "http://127.0.0.1:9/m.mp4", null);
        videos.find(liked).praisers.add(benId);
        MyShortVideoActivity screen = open(benId, 1);
        assertEquals("他的视频".replace("他", screen.getString(R.string.him)),
                ((TextView) screen.findViewById(R.id.tv_title_center)).getText().toString());

        RecyclerView works = grid(screen, 0);
        UiWait.until(() -> works.getChildCount() == 1 && works.getChildAt(0).findViewById(R.id.tv_video_title) != null);
        assertEquals("his work", ((TextView) works.getChildAt(0).findViewById(R.id.tv_video_title)).getText().toString());
        UiWait.tap(works.getChildAt(0));
        assertEquals(work, UiWait.nextStarted(TikTokDetailActivity.class).getStringExtra("msg_id"));

        RecyclerView likes = grid(screen, 1);
        UiWait.until(() -> likes.getChildCount() == 1 && likes.getChildAt(0).findViewById(R.id.tv_video_title) != null);
        assertEquals("mine", ((TextView) likes.getChildAt(0).findViewById(R.id.tv_video_title)).getText().toString());
    }

    @Test
    public void deleteMyOwnWorkByLongPress() {
        String mine = videos.addVideo(me.getUserId(), "to delete", 0, "http://127.0.0.1:9/d.mp4", null);
        MyShortVideoActivity screen = open(me.getUserId(), 0);
        assertEquals("我的视频", ((TextView) screen.findViewById(R.id.tv_title_center)).getText().toString());
        RecyclerView works = grid(screen, 0);
        UiWait.until(() -> works.getChildCount() == 1 && works.getChildAt(0).findViewById(R.id.tv_video_title) != null);

        works.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found,
                screen.getString(R.string.confirm), View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !screen.getString(R.string.confirm).contentEquals(((TextView) v).getText()));
        UiWait.tap(found.get(0));
        UiWait.until(() -> videos.find(mine) == null);
        UiWait.until(() -> works.getAdapter().getItemCount() == 0 || works.getChildAt(0).findViewById(R.id.tv_video_title) == null);
        assertNull(videos.find(mine));
    }
}
