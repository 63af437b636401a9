/*
 * Checks the picture viewers and the album privacy popups without any server traffic beyond
 * signing in. Each test builds a viewer from the extras its callers pass and then reads back the
 * image list and the current page, or it shows a popup on a host activity and captures what the
 * popup reports through its listener.
 */
package org.lornelia.MIAN.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.sk.weichat.bean.Settings;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.ui.tool.MultiImagePreviewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.view.AlbumPrivacyPopup;
import org.lornelia.MIAN.view.PayLockAlbumTipPpw;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.SignedIn;
import testing.UiWait;

/**
 * The viewers the code opens (a post's pictures or a user's avatar in BrowseBigImageActivity, picked
 * pictures in MultiImagePreviewActivity) and the Me tab's album privacy choice (L24's popup and its
 * paid lock's amount).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumViewersTest {
    /**
     * Shared across the class and reset before each test.
     */
    private static BackendServer server;
    private User me;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void signIn() {
        server.reset();
        // Signing in matters for the avatar case, whose URL is built from this user's id.
        me = SignedIn.as(server, "13900000001", "Ann", 0);
    }

    @Test
    public void browserShowsPostPicturesAtTheTappedOneOrAUsersAvatar() {
        // Three post pictures with position 1, so the viewer should open on the second picture.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://127.0.0.1/1.jpg", "http://127.0.0.1/2.jpg", "http://127.0.0.1/3.jpg"));
        Intent intent = new Intent().putStringArrayListExtra("images", urls).putExtra("position", 1);
        BrowseBigImageActivity post = Robolectric.buildActivity(BrowseBigImageActivity.class, intent).setup().get();
        assertEquals(urls, post.getImages());
        assertEquals(1, post.getCurrentItem());

        // Given only a userId, the viewer's single image should be that user's avatar URL, with
        // false passed to the URL builder.
        BrowseBigImageActivity avatar = Robolectric.buildActivity(BrowseBigImageActivity.class,
                new Intent().putExtra("userId", me.getUserId())).setup().get();
        assertEquals(Arrays.asList(AvatarLoader.getAvatarUrl(me.getUserId(), false)), avatar.getImages());
    }

    @Test
    public void previewShowsThePickedPicturesAtThePosition() {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        // The paths go in as a Serializable ArrayList through putExtra, and the preview should
        // read them back unchanged and open at index 1.
        Intent intent = new Intent().putExtra("images", paths).putExtra("position", 1);
        MultiImagePreviewActivity preview = Robolectric.buildActivity(MultiImagePreviewActivity.class, intent).setup().get();
        assertEquals(paths, preview.getImages());
        assertEquals(1, preview.getCurrentItem());
    }

    @Test
    public void albumPrivacyPopupShowsThePaidLockAndReportsTheChoice() {
        // The activity only serves as a window host for the popup.
        Activity host = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        AlbumPrivacyPopup popup = new AlbumPrivacyPopup(host);
        AtomicInteger chosen = new AtomicInteger(-1);
        // The listener records the choice; -1 stays until the popup reports one.
        popup.setListener(chosen::set);
        Settings settings = new Settings();
        settings.setIsPhotosVisible(2);
        settings.setPhotosPaid(8);
        // Privacy 2 with a price of 8 should preselect the paid lock and show 8 in its label.
        popup.updatePrivacy(settings);
        popup.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        TextView payLock = popup.getContentView().findViewById(R.id.tv_pay_lock);
        assertTrue(payLock.isSelected());
        assertEquals(host.getString(R.string.free_unlock_need_yuan, 8), payLock.getText().toString());
        // Tapping the paid lock should report choice 2 and close the popup.
        UiWait.tap(payLock);
        assertEquals(2, chosen.get());
        assertFalse(popup.isShowing());
    }

    // L24, paid: the tip first; Continue asks the amount, and only then does the button submit it
    @Test
    public void paidLockAsksTheAmountAfterTheTip() throws InterruptedException {
        Activity host = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        // The listener fires only when the amount is submitted, so the amount stays null until
        // then.
        PayLockAlbumTipPpw popup = new PayLockAlbumTipPpw(host, 1);
        AtomicReference<String> amount = new AtomicReference<>();
        popup.setListener(amount::set);
        popup.showAtLocation(host.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        TextView button = popup.getContentView().findViewById(R.id.tv_confirm);
        View money = popup.getContentView().findViewById(R.id.edt_money);
        // At first the button reads Continue and the amount field is hidden.
        assertEquals(host.getString(R.string.continue_s), button.getText().toString());
        assertFalse(money.isShown());

        // The first tap only reveals the field; nothing is reported yet.
        UiWait.tap(button);
        assertTrue(money.isShown());
        assertEquals(null, amount.get());
        ((EditText) money).setText("20");
        Thread.sleep(1100); // ClickFilterAspect lets one tap a second through
        // The second tap submits the typed text as it stands ("20") and closes the popup.
        UiWait.tap(button);
        assertEquals("20", amount.get());
        assertFalse(popup.isShowing());
    }
}
