/*
 * Checks the behaviour screens inherit from their base classes. GoddessCertificationStatusActivity
 * serves as a plain login-requiring title screen, WebViewFragment shows lazy content setup, and
 * RoomReadListActivity provides the paging list. Unlike the other test classes, this one uses no
 * backend: logIn saves a login result straight through the core manager, and readBy writes read
 * receipts into the local chat history for the list to page through. The last test empties
 * ActivityStack first, because that stack outlives single tests in the same JVM. It then counts on
 * exactly the screens it opens being registered there.
 */
package com.sk.weichat.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatHistoryManager;
import com.sk.weichat.ui.account.LoginHistoryActivity;
import com.sk.weichat.ui.message.multi.RoomReadListActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.GoddessCertificationStatusActivity;
import org.lornelia.MIAN.ui.fragment.WebViewFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import testing.UiWait;

/**
 * The rules the screens rest on: a screen that needs a login, started without a saved session, goes to
 * the login screen and closes; with a session, a title-bar screen shows its title over its own layout and
 * its back button closes it; a fragment sets up its content (setupContent) when it is first shown; a list
 * screen (BaseListActivity, as the group message's readers use it) loads the next page when scrolled to
 * its end, the first again on a pull, and shows its empty view when there is nothing; back on the login
 * history closes every open screen (ActivityStack).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    @Test
    public void screenNeedingLoginWithoutSessionGoesToLoginScreen() {
        // There is no logIn call here, so the screen finds no saved session; it starts the login
        // history screen and finishes itself.
        GoddessCertificationStatusActivity screen = Robolectric.setupActivity(GoddessCertificationStatusActivity.class);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.sk.weichat.ui.account.LoginHistoryActivity", next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    private static void logIn() {
        LoginRegisterResult login = new LoginRegisterResult();
        login.setUserId("20001");
        login.setNickName("Bea");
        login.setAccessToken("tok-20001");
        // Saves the session the base screens check for, user id 20001 with its token, which
        // getLoginUser and getAccessToken then return.
        MyApplication.getInstance().getCoreManager().saveLoginResult(login, "8613900000000", "pw-digest");
    }

    @Test
    public void titleScreenWithSessionShowsTitleAndBackCloses() {
        logIn();
        GoddessCertificationStatusActivity screen = Robolectric.setupActivity(GoddessCertificationStatusActivity.class);

        // With a session, nothing else is started and the screen stays open.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertEquals("20001", screen.getLoginUser().getUserId());
        assertEquals("tok-20001", screen.getAccessToken());
        TextView title = screen.findViewById(R.id.tv_title_center);
        assertEquals(screen.getString(R.string.goddess_certification), title.getText().toString());
        // The support action bar is hidden, and the layout's own title bar shows the title
        // instead.
        assertFalse(screen.getSupportActionBar().isShowing());

        UiWait.tap(screen.findViewById(R.id.iv_back));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fragmentSetsUpItsContentWhenFirstShown() {
        logIn();
        GoddessCertificationStatusActivity screen = Robolectric.setupActivity(GoddessCertificationStatusActivity.class);
        WebViewFragment page = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(WebViewFragment.URL_KEY, "http://127.0.0.1:1/agreement");
        page.setArguments(args);
        // The hint is set before adding, so the fragment comes up as a pager page that is not yet
        // visible.
        page.setUserVisibleHint(false); // a pager page not shown yet

        // commitNow adds the fragment synchronously, so its views exist and it is resumed before
        // the next lines run.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        WebView webView = page.findViewById(R.id.mWebView);
        assertTrue(page.isResumed());
        assertNull("not shown: content not set up yet", shadowOf(webView).getLastLoadedUrl());

        // Turning the hint on runs setupContent, which loads the URL from the arguments.
        page.setUserVisibleHint(true);
        assertEquals("http://127.0.0.1:1/agreement", shadowOf(webView).getLastLoadedUrl());
    }

    /** Read receipts of packetId in room: reader i read it at second 1000 + i. */
    private static void readBy(String room, String packetId, int readers) {
        // Reader i is user 30000 + i, named R plus i in two digits; for example, i = 5 gives user
        // 30005 named R05. The highest i is the latest reader, so R45 comes first.
        for (int i = 1; i <= readers; i++) {
            ChatMessage receipt = new ChatMessage();
            receipt.setType(ChatMessage.TYPE_READ);
            receipt.setContent(packetId);
            receipt.setPacketId(packetId + "-read-" + i);
            receipt.setFromUserId(String.valueOf(30000 + i));
            receipt.setFromUserName(String.format("R%02d", i));
            receipt.setTimeSend(1000 + i);
            // The receipts are saved in the history of user 20001, the same user logIn saves,
            // under the given room, which is where the screen reads them.
            ChatHistoryManager.getInstance().saveMessage("20001", room, receipt);
        }
    }

    private static RoomReadListActivity readers(String room, String packetId) {
        return Robolectric.buildActivity(RoomReadListActivity.class,
                new Intent().putExtra("packetId", packetId).putExtra("roomId", room)).setup().get();
    }

    private static String name(RecyclerView list, int position) {
        // Builds and binds a holder directly, without layout, to read the nickname at that
        // position; view type 0 is used for every row.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.nick_name_tv)).getText().toString();
    }

    @Test
    public void listScreenPagesOnScrollReloadsOnPullAndShowsItsEmptyView() throws Exception {
        logIn();
        readBy("room-1", "msg-1", 45);
        RoomReadListActivity screen = readers("room-1", "msg-1");
        RecyclerView list = screen.findViewById(R.id.fragment_list_recyview);
        SwipeRefreshLayout refresh = screen.findViewById(R.id.fragment_list_swip);
        // The first page holds 20 of the 45 readers, newest first, and since there are rows to
        // show, the empty view stays hidden.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("R45", name(list, 0)); // the latest reader first
        assertFalse(refresh.isRefreshing());
        assertEquals(View.GONE, screen.findViewById(R.id.fl_empty).getVisibility());

        // scrolled to its end, twice: the next pages are added below, the five earliest readers last
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Without a size and layout, the list has no laid-out rows to scroll, so it is given 1080
        // by 800. A 1,000,000 px scroll overshoots any content, so each call reaches the end and
        // loads one more page: 20, then 40, then the last 5 for 45.
        list.layout(0, 0, 1080, 800);
        list.scrollBy(0, 1_000_000);
        assertEquals(40, list.getAdapter().getItemCount());
        list.scrollBy(0, 1_000_000);
        assertEquals(45, list.getAdapter().getItemCount());
        assertEquals("R45", name(list, 0));
        assertEquals("R01", name(list, 44));

        // pulled down: the first page again
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // A refresh reloads only the first page, dropping the 25 rows added by scrolling.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("R45", name(list, 0));

        // a message nobody has read: the empty view, no spinner
        RoomReadListActivity none = readers("room-1", "msg-2");
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.fragment_list_recyview)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.fl_empty).getVisibility());
        assertFalse(((SwipeRefreshLayout) none.findViewById(R.id.fragment_list_swip)).isRefreshing());
    }

    @Test
    public void backOnTheLoginHistoryClosesEveryOpenScreen() {
        logIn();
        while (ActivityStack.getInstance().hasActivities()) { // screens other tests left open in this JVM
            ActivityStack.getInstance().removeActivity(ActivityStack.getInstance().getTopActivity());
        }
        GoddessCertificationStatusActivity under = Robolectric.setupActivity(GoddessCertificationStatusActivity.class);
        ActivityController<LoginHistoryActivity> history = Robolectric.buildActivity(LoginHistoryActivity.class).setup();
        // Only the two screens opened here are on the stack: the certification screen, with the
        // login history above it.
        assertEquals(2, ActivityStack.getInstance().getActivityCount());

        // Back on the login history finishes it and the screen beneath it, which empties the
        // stack.
        history.get().onBackPressed();
        assertTrue(history.get().isFinishing());
        assertTrue(under.isFinishing());
        assertFalse(ActivityStack.getInstance().hasActivities());
    }
}
