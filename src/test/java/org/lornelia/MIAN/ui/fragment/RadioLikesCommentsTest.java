/*
 * Walks one signed-in user through liking, commenting on and deleting a comment on another user's
 * post in the plaza list, then opening the likes page. After each tap, it checks both the
 * adapter's item and the backend's stored copy of the post through MsgApi. The steps depend on
 * their order: the comment must exist before its menu can delete it, and the like must be stored
 * before the praise list can show its single entry.
 */
package org.lornelia.MIAN.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lornelia.MIAN.ui.fragment.RadioTesting.adapter;
import static org.lornelia.MIAN.ui.fragment.RadioTesting.publish;
import static org.lornelia.MIAN.ui.fragment.RadioTesting.row;
import static org.lornelia.MIAN.ui.fragment.RadioTesting.userToken;
import static org.lornelia.MIAN.ui.fragment.RadioTesting.waitForTexts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.MsgApi;

import com.sk.weichat.bean.User;
import com.sk.weichat.view.CommentInputDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.PraiseListActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.SignedIn;
import testing.UiWait;

/**
 * Likes and comments on a broadcast in the plaza's list: like once (L58), comment (L59), delete
 * one's own comment from its menu (L65), and who liked the post (PraiseListActivity, L68).
 */
@RunWith(RobolectricTestRunner.class)
public class RadioLikesCommentsTest {
    private static BackendServer server;
    private ActivityController<RadioHostActivity> host;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        // Only the backend is reset, because this class never fills RadioQueue.
        server.reset();
    }

    @After
    public void close() {
        if (host != null) host.pause().stop().destroy();
    }

    @Test
    public void likeCommentDeleteTheCommentAndSeeWhoLiked() throws Exception {
        User me = SignedIn.as(server, "13800000061", "Amy", 0);
        server.state().user(me.getUserId()).profile.put("isPeople", 1);
        String msgId = publish(server, userToken(server, "13800000062", "Ben", 1), "Movie night?");
        MsgApi msgs = server.api(MsgApi.class);
        host = Robolectric.buildActivity(RadioHostActivity.class).setup();
        Activity activity = host.get();
        waitForTexts(activity, "Movie night?");

        UiWait.tap(row(activity, 0).findViewById(R.id.ll_praises));
        // The like reaches the server asynchronously, so waiting for the item's isPraise flag
        // ensures the reply was applied before the stored praises are counted.
        UiWait.until(() -> adapter(activity).getItem(0).getIsPraise() == 1);
        assertEquals(1, msgs.post(msgId).getJSONArray("praises").size());
        // A second tap on a post that is already liked only shows a toast, and does not add a
        // second praise.
        UiWait.tap(row(activity, 0).findViewById(R.id.ll_praises));
        UiWait.toast(activity.getString(R.string.already_thumb_up));

        UiWait.tap(row(activity, 0).findViewById(R.id.ll_comment));
        // Checking the dialog's type as well keeps an older dialog from being taken for the
        // comment input.
        UiWait.until(() -> ShadowDialog.getLatestDialog() instanceof CommentInputDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment)).setText("Count me in");
        UiWait.tap(input.findViewById(R.id.tv_send));
        UiWait.until(() -> adapter(activity).getItem(0).getComments().size() == 1);
        assertEquals("Count me in", msgs.post(msgId).getJSONArray("comments").getJSONObject(0).getString("body"));

        // the comment's menu: it is mine, so it offers delete
        RecyclerView comments = row(activity, 0).findViewById(R.id.rv_comment);
        // Measuring and laying out the nested comment list gives it view holders, which
        // findViewHolderForAdapterPosition needs.
        comments.measure(0, 0);
        comments.layout(0, 0, 1080, 1000);
        // Tapping the comment's text opens its popup menu, which offers delete because the
        // signed-in user wrote the comment.
        UiWait.tap(comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        UiWait.tap(menu.getContentView().findViewById(R.id.tv_del));
        UiWait.until(() -> adapter(activity).getItem(0).getComments().isEmpty());
        // Deleting removes the comment both from the adapter's item and from the server's stored
        // post.
        assertTrue(msgs.post(msgId).getJSONArray("comments").isEmpty());

        PraiseListActivity likes = Robolectric.buildActivity(PraiseListActivity.class,
                new Intent().putExtra("messageId", msgId)).setup().get();
        RecyclerView list = likes.findViewById(R.id.rv_praises);
        // The adapter is set asynchronously, so the wait checks for it before counting the single
        // praise made above.
        UiWait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }
}
