/*
 * Drives the album screens end to end under Robolectric against a shared in-process backend, which
 * is reset before each test so that every test starts from fresh users, photos, wallets and
 * orders. Each test seeds the backend through its API objects and builds activities with the
 * extras their callers pass. It then taps views or feeds activity results and finally checks both
 * the screen and the backend's records. The helpers poll with waitFor, which idles the main looper
 * between checks, because network replies and toasts arrive asynchronously. The profile controller
 * is the only screen kept in a field, so that teardown can close it before the static loading
 * dialog is dismissed.
 */
package org.lornelia.MIAN.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.AlbumApi;
import backend.BackendServer;
import backend.PayApi;
import backend.UploadApi;
import backend.UserRecord;
import backend.WalletApi;

import com.alipay.sdk.app.PayTask;
import com.sk.weichat.bean.MyPhoto;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.view.photopicker.PhotoPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.littlemask.ui.UserInfoActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.SignedIn;
import testing.UiWait;

/**
 * The album jobs, each from the screen its caller opens (with the caller's extras): browse an
 * album (L46), upload to it (L23), choose the red-envelope photo (L25), manage one's photo (L47),
 * view a burn-after-reading photo (L48) and pay a red envelope to see one (L49); on another
 * user's profile, unlock a paid album (L96) and ask to see a private one (L97).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {
    /**
     * Obtained once per class and reset in signIn, so data never carries over from one test to the
     * next.
     */
    private static BackendServer server;
    private AlbumApi albums;
    private User me;
    /**
     * Set only by openProfile; teardown destroys it when it is non-null.
     */
    private ActivityController<UserInfoActivity> profile;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void signIn() {
        // The reset must come first: the API handle and the signed-in user below are created
        // against the fresh state.
        server.reset();
        albums = server.api(AlbumApi.class);
        me = SignedIn.as(server, "13900000001", "Ann", 0);
    }

    /** The client config as the start loads it from the server. */
    private static void loadClientConfig() throws IOException {
        // Fetches the config JSON from the backend's config path and installs its "data" object as
        // the app's ConfigBean, as the app does at start; the payment tests call this before
        // opening the pay sheet.
        okhttp3.Response reply = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.url(com.sk.weichat.AppConfig.CONFIG_PATH)).build()).execute();
        String body = reply.body().string();
        com.sk.weichat.MyApplication.getInstance().getCoreManager().setClientConfig(
                com.alibaba.fastjson.JSON.parseObject(body).getJSONObject("data").toJavaObject(com.sk.weichat.bean.ConfigBean.class));
    }

    @After
    public void closeLoadingDialog() {
        // The controller is walked through pause, stop and destroy in lifecycle order before the
        // shared dialog is dismissed.
        if (profile != null) {
            profile.pause().stop().destroy();
        }
        LoadingDialog.dismiss(); // a static dialog must not outlive this test's screens
        // Runs any callbacks posted by the teardown so that they finish inside this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition, running pending main-looper work and then sleeping 20 ms between
     * checks; if the condition is still false after 10 000 ms of wall clock it throws, so a hung
     * reply fails the test instead of blocking it.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
    }

    /**
     * Adds a second user with sex 1 to the backend and returns the new user's id.
     */
    private String otherUser() {
        return server.state().addUser("86", "13900000002", "pw", "Ben", 1).userId;
    }

    /**
     * Writes four bytes to a temp file whose suffix is the given name; the upload paths only need
     * a readable file, not a decodable image.
     */
    private static String file(String name) throws IOException {
        File file = File.createTempFile("album", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return file.getAbsolutePath();
    }

    /**
     * Waits until the list has more than index children, so row(a, 1) returns only once at least
     * two rows are laid out.
     */
    private static View row(Activity activity, int index) {
        RecyclerView list = activity.findViewById(R.id.rv_album);
        waitFor(() -> list.getChildCount() > index);
        return list.getChildAt(index);
    }

    /**
     * Copies the adapter's current data into a new list, so that later changes to the adapter do
     * not alter the list a test holds.
     */
    private static ArrayList<MyPhoto> photos(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_album);
        ArrayList<MyPhoto> data = new ArrayList<>();
        data.addAll(((com.chad.library.adapter.base.BaseQuickAdapter<MyPhoto, ?>) list.getAdapter()).getData());
        return data;
    }

    private static String toast() {
        // Maps "no toast yet" to the empty string, so the equals checks in the waits never see
        // null.
        return java.util.Objects.toString(ShadowToast.getTextOfLatestToast(), "");
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    @Test
    public void browseAlbumOpensOwnPhotoManagerOrOtherUsersViewer() {
        // The other user gets two photos and the signed-in user gets one, so the two albums can be
        // told apart by size.
        String ben = otherUser();
        albums.addPhoto(ben, "http://127.0.0.1/b1.jpg", 1, 0, null);
        albums.addPhoto(ben, "http://127.0.0.1/b2.jpg", 3, 0, null);
        albums.addPhoto(me.getUserId(), "http://127.0.0.1/a1.jpg", 1, 0, null);

        // UserInfoActivity's 8th tile: another user's album, view-only.
        Intent intent = new Intent().putExtra("userId", ben).putExtra("sex", 1);
        // A userId extra names someone else's album, which the assertions below expect to be
        // view-only.
        MyAlbumActivity other = Robolectric.buildActivity(MyAlbumActivity.class, intent).setup().get();
        // Tapping the second row should open the viewer at position 1.
        UiWait.tap(row(other, 1));
        shadowOf(Looper.getMainLooper()).idle();
        // The title's right button is expected to be hidden on another user's album, and the title
        // to read as that user's album.
        assertEquals(View.GONE, other.findViewById(R.id.tv_right).getVisibility());
        assertEquals(other.getString(R.string.s_album, other.getString(R.string.him)),
                ((TextView) other.findViewById(R.id.tv_title_center)).getText().toString());
        // The viewer receives the full photo list plus the tapped index; the check on the second
        // URL confirms that the list order matches the rows.
        Intent next = shadowOf(other).getNextStartedActivity();
        assertEquals(PersonalAlbumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("position", -1));
        List<MyPhoto> list = next.getParcelableArrayListExtra("photoList");
        assertEquals(2, list.size());
        assertEquals("http://127.0.0.1/b2.jpg", list.get(1).getOriginalUrl());

        // The Me tab's 8th tile: my own album.
        MyAlbumActivity mine = Robolectric.buildActivity(MyAlbumActivity.class, new Intent().putExtra("sex", 0)).setup().get();
        // Without a userId extra the album is the signed-in user's own, and a tap opens the
        // manager screen instead of the viewer.
        UiWait.tap(row(mine, 0));
        next = shadowOf(mine).getNextStartedActivity();
        assertEquals(MyBigPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.<MyPhoto>getParcelableArrayListExtra("photoList").size());
    }

    @Test
    public void uploadPicksAPhotoChoosesBurnAfterReadingAndAddsIt() throws IOException {
        // A man's album uploads photos only: the title button opens the picker directly.
        SignedIn.as(server, "13900000003", "Carl", 1);
        // This album belongs to the user just signed in with sex 1, which the comment above says
        // has no choice menu.
        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class, new Intent().putExtra("sex", 1)).setup().get();
        // The waits ensure that the empty list has loaded before the title button is tapped.
        waitFor(() -> !album.isFinishing() && photos(album).isEmpty());
        UiWait.tap(album.findViewById(R.id.tv_right));
        Intent picker = shadowOf(album).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());

        // The picker's result carries its paths under "select_result"; one temp file is enough.
        ArrayList<String> picked = new ArrayList<>();
        picked.add(file(".jpg"));
        shadowOf(album).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Each picked path goes on to the photo type screen, as asserted by the path extra.
        Intent choose = shadowOf(album).getNextStartedActivity();
        assertEquals(ChoosePhotoTypeActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(picked.get(0), choose.getStringExtra("photo_path"));

        // The preview: tick burn after reading and confirm.
        ChoosePhotoTypeActivity preview = Robolectric.buildActivity(ChoosePhotoTypeActivity.class, choose).setup().get();
        // Ticking the burn checkbox before confirming should make the result carry photo_type 3.
        UiWait.tap(preview.findViewById(R.id.cb_fire));
        UiWait.tap(preview.findViewById(R.id.tv_right));
        assertTrue(preview.isFinishing());
        Intent chosen = shadowOf(preview).getResultIntent();
        assertEquals(3, chosen.getIntExtra("photo_type", 0));

        // Handing the type screen's result back to the album starts the upload and the add
        // request.
        shadowOf(album).receiveResult(choose, Activity.RESULT_OK, chosen);
        // The id is read from the app's own self record, which is now the user signed in at the
        // start of this test.
        String userId = album.coreManager.getSelf().getUserId();
        waitForToast(album.getString(R.string.add_succ));
        assertEquals(1, photos(album).size());
        // The stored record should keep type 3, and its URL should point to a file the upload API
        // actually holds.
        AlbumApi.Photo stored = albums.photosOf(userId).get(0);
        assertEquals(3, stored.type);
        assertNotNull(server.api(UploadApi.class).fileAt(stored.url));
        assertEquals(stored.url, photos(album).get(0).getOriginalUrl());
    }

    @Test
    public void redEnvelopePhotoNeedsAChoiceThenSetsIt() {
        // Two plain photos and one video: the fourth argument 1 with an mp4 URL marks the video.
        albums.addPhoto(me.getUserId(), "http://127.0.0.1/p1.jpg", 1, 0, null);
        AlbumApi.Photo second = albums.addPhoto(me.getUserId(), "http://127.0.0.1/p2.jpg", 1, 0, null);
        albums.addPhoto(me.getUserId(), "http://127.0.0.1/v1.jpg", 1, 1, "http://127.0.0.1/v1.mp4");

        // SetRedEnvelopePhotoTipPop's "photo" choice opens the screen with is_video 0: photos only.
        RedEnvelopePhotoActivity screen = Robolectric.buildActivity(RedEnvelopePhotoActivity.class,
                new Intent().putExtra("is_video", 0)).setup().get();
        // Waiting for the second row ensures that the list has loaded before it is counted.
        row(screen, 1);
        // With is_video 0 only the two photos are listed and the video is left out.
        assertEquals(2, photos(screen).size());
        // Confirming with nothing chosen should only raise the prompt toast.
        UiWait.tap(screen.findViewById(R.id.tv_right));
        assertEquals("请选择一张照片作为红包照片", toast());

        screen.inflateContentView(); // nothing is sent for an empty choice
        // The second photo's type on the server must still be 1, proving that no request went out.
        assertEquals(1, albums.photo(second.photoId).type);
        // Selects position 1, the second photo, through the same handler that a row tap reaches.
        screen.onItemChildClick(null, null, 1);
        // Confirming again now sends the choice; the screen should toast, finish, and leave the
        // photo with type 2 and price 3 on the server.
        screen.inflateContentView();
        waitForToast("设置成功");
        assertTrue(screen.isFinishing());
        assertEquals(2, albums.photo(second.photoId).type);
        assertEquals(3, albums.photo(second.photoId).price);
    }

    @Test
    public void managingMyPhotoTogglesBurnAfterReadingAndDeletesIt() {
        albums.addPhoto(me.getUserId(), "http://127.0.0.1/p1.jpg", 1, 0, null);
        AlbumApi.Photo second = albums.addPhoto(me.getUserId(), "http://127.0.0.1/p2.jpg", 1, 0, null);
        // Built without extras, so this is the signed-in user's own album.
        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        UiWait.tap(row(album, 1));
        Intent open = shadowOf(album).getNextStartedActivity();

        MyBigPhotoActivity big = Robolectric.buildActivity(MyBigPhotoActivity.class, open).setup().get();
        // The title shows the index out of the total, so opening the second of two photos reads
        // "2/2".
        assertEquals("2/2", ((TextView) big.findViewById(R.id.tv_title_center)).getText().toString());
        // The click handler is passed a view carrying the cb_fire id, and the handler dispatches
        // on that id to toggle burn-after-reading for position 1.
        View fire = new View(big);
        fire.setId(R.id.cb_fire);
        big.onItemChildClick(null, fire, 1);
        waitForToast(big.getString(R.string.update_sccuess));
        assertEquals(3, albums.photo(second.photoId).type);

        // The title's right button deletes the photo on screen; afterwards the server no longer
        // has it.
        UiWait.tap(big.findViewById(R.id.tv_right));
        waitForToast(big.getString(R.string.delete_success));
        assertNull(albums.photo(second.photoId));
        assertEquals(1, photos(album).size()); // RemovePhotoEvent reached the album
        // After the deletion one photo is left, so the counter drops to "1/1".
        assertEquals("1/1", ((TextView) big.findViewById(R.id.tv_title_center)).getText().toString());
    }

    /**
     * Opens the given owner's album as a visitor, taps the row at the position and builds the
     * viewer from the intent that the tap started.
     */
    private PersonalAlbumActivity openOthersAlbum(String ownerId, int position) {
        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class,
                new Intent().putExtra("userId", ownerId).putExtra("sex", 1)).setup().get();
        UiWait.tap(row(album, position));
        Intent open = shadowOf(album).getNextStartedActivity();
        return Robolectric.buildActivity(PersonalAlbumActivity.class, open).setup().get();
    }

    @Test
    public void burnAfterReadingPhotoIsSeenOnceWhileHeld() {
        String ben = otherUser();
        // A type 3 photo is used here as the burn-after-reading one.
        AlbumApi.Photo burn = albums.addPhoto(ben, "http://127.0.0.1/b1.jpg", 3, 0, null);
        PersonalAlbumActivity viewer = openOthersAlbum(ben, 0);
        RecyclerView list = viewer.findViewById(R.id.rv_album);
        MyPhoto photo = photos(viewer).get(0);
        // The item is marked loaded directly on the adapter's object before the long press.
        photo.setLoaded(true);
        assertEquals(View.GONE, viewer.findViewById(R.id.circleProgressBar).getVisibility());

        // The long press should start the countdown, record on the server that the photo was
        // looked at, and show it as type 1 while the press lasts.
        assertTrue(row(viewer, 0).performLongClick());
        View progress = viewer.findViewById(R.id.circleProgressBar);
        waitFor(() -> progress.getVisibility() == View.VISIBLE);
        assertTrue(albums.hasLooked(me.getUserId(), burn.photoId));
        assertEquals(1, photo.getType()); // shown while the countdown runs

        // Lifting the finger ends the view: the photo is burned.
        viewer.onTouch(list, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The finger lift is dispatched and then the looper is idled, so the hide and the burn
        // have run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(3, photo.getType());
        assertEquals(1, photo.getIsLooked());
        // Once burned, a second long press is no longer consumed.
        assertFalse(row(viewer, 0).performLongClick());
    }

    @Test
    public void redEnvelopePhotoIsUnlockedOnlyWhenThePaymentIsMade() throws IOException {
        // Loads the config before opening the viewer, as the comment on the method explains.
        loadClientConfig();
        String ben = otherUser();
        AlbumApi.Photo red = albums.addPhoto(ben, "http://127.0.0.1/r1.jpg", 2, 0, null);
        red.price = 3;
        PersonalAlbumActivity viewer = openOthersAlbum(ben, 0);
        MyPhoto photo = photos(viewer).get(0);

        // Alipay: the user backs out; then the app's word alone (no notification from Alipay) is
        // refused; then Alipay reports the order paid.
        String[] answers = {"6001", "9000 unpaid", "9000"};
        // One pass per answer: pass 0 leaves the Alipay stub alone; pass 1 makes it report success
        // while the backend records no payment; pass 2 does both, so only the last pass should
        // unlock the photo.
        for (int i = 0; i < answers.length; i++) {
            // Both "9000" answers make the stubbed PayTask return success to the app.
            if (answers[i].startsWith("9000")) {
                PayTask.setNextResult("9000", "paid", "");
            }
            // Only the exact "9000" tells the backend that the next order is paid, so the middle
            // pass is paid in the client's eyes alone.
            if (answers[i].equals("9000")) {
                server.api(WalletApi.class).paysNextOrder(me.getUserId());
            }
            SystemClock.sleep(1100); // the click filter lets one click of the same view through a second
            UiWait.tap(row(viewer, 0).findViewById(R.id.tv_send_red_packet));
            // The red-packet button opens the pay sheet as a popup window; its amount field fills
            // in once the price arrives and is expected to read "5".
            PopupWindow pay = shadowOf(viewer.getApplication()).getLatestPopupWindow();
            assertTrue(pay.isShowing());
            View sheet = pay.getContentView();
            waitFor(() -> ((TextView) sheet.findViewById(R.id.tv_amount_pay)).getText().length() > 0);
            assertEquals("5", ((TextView) sheet.findViewById(R.id.tv_amount_pay)).getText().toString());
            // Chooses the first payment option (the Alipay path in this test) and pays.
            UiWait.tap(sheet.findViewById(R.id.rb_1_pay));
            UiWait.tap(sheet.findViewById(R.id.btn_pay));
            // Every attempt creates a new order, so pass i waits for i + 1 orders; for example,
            // the third pass waits for 3.
            int orders = i + 1;
            waitFor(() -> server.api(PayApi.class).orders().size() == orders);
            if (i < 2) {
                // Pass 0 expects the cancel toast and pass 1 the backend's refusal; neither pass
                // may mark the photo bought on the server or in the item.
                String refusal = i == 0 ? viewer.getString(R.string.pay_cancel) : "No payment received";
                waitFor(() -> refusal.equals(toast()));
                assertFalse(albums.hasBought(me.getUserId(), red.photoId));
                assertEquals(0, photo.getIsBuy());
            }
        }
        waitFor(() -> photo.getIsBuy() == 1);
        assertTrue(albums.hasBought(me.getUserId(), red.photoId));
        // The wallet balance must still be zero: this purchase does not spend wallet money.
        assertEquals(0, BigDecimal.ZERO.compareTo(server.api(WalletApi.class).wallet(me.getUserId()).balance));
    }

    // L49: paid with mask coins and the pay password, price x 100 coins; refused when they are short
    @Test
    public void redEnvelopePhotoPaidWithMaskCoins() throws IOException {
        loadClientConfig();
        WalletApi wallet = server.api(WalletApi.class);
        UserRecord record = server.state().user(me.getUserId());
        // The pay password is set both on the backend and in the app's status, so paying with
        // coins goes through the password dialog.
        wallet.setPayPassword(record, "123456");
        com.sk.weichat.MyApplication.getInstance().setPayPasswordStatus(me.getUserId(), 1);
        wallet.wallet(me.getUserId()).maskCoins = new BigDecimal("500");
        String ben = otherUser();
        AlbumApi.Photo red = albums.addPhoto(ben, "http://127.0.0.1/r1.jpg", 2, 0, null);
        PersonalAlbumActivity viewer = openOthersAlbum(ben, 0);
        MyPhoto photo = photos(viewer).get(0);

        // Two attempts: coins fall to 499 after the sheet opens, which is one short of the 500
        // that a price of 5 costs at 100 each, so the attempt is refused; then coins rise to 700
        // and the payment succeeds.
        for (String coinsWhenPaying : new String[]{"499", "700"}) {
            // Waits long enough for the click filter, so that the same button can be tapped again.
            SystemClock.sleep(1100);
            UiWait.tap(row(viewer, 0).findViewById(R.id.tv_send_red_packet));
            View sheet = shadowOf(viewer.getApplication()).getLatestPopupWindow().getContentView();
            View coins = sheet.findViewById(R.id.rb_3_pay);
            waitFor(coins::isEnabled); // the sheet offers coins when 500 are held
            wallet.wallet(me.getUserId()).maskCoins = new BigDecimal(coinsWhenPaying); // spent or earned meanwhile
            UiWait.tap(coins);
            UiWait.tap(sheet.findViewById(R.id.btn_pay));
            // Typing six digits into the password grid's first child submits them; the lambda
            // waits for a dialog that contains the grid.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gpvPassword) != null);
            ((EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.gpvPassword)).getChildAt(0)).setText("123456");
            if (coinsWhenPaying.equals("499")) {
                waitFor(() -> "Not enough mask coins".equals(toast()));
                assertFalse(albums.hasBought(me.getUserId(), red.photoId));
                // The balance is put back to 500 so that the next pass's sheet again offers the
                // coin option.
                wallet.wallet(me.getUserId()).maskCoins = new BigDecimal("500");
            }
        }
        waitFor(() -> photo.getIsBuy() == 1);
        assertTrue(albums.hasBought(me.getUserId(), red.photoId));
        // 700 minus the 500-coin price leaves exactly 200.
        assertEquals(0, new BigDecimal("200").compareTo(wallet.wallet(me.getUserId()).maskCoins));
    }

    /** The owner's profile as the nearby tab opens it (by class name, with the id), once its album panel is bound. */
    private UserInfoActivity openProfile(UserRecord owner, int albumVisibility) {
        // Writes the owner's album visibility and a paid price of 5, then adds one photo so that
        // there is an album to lock.
        owner.settings().put("isPhotosVisible", albumVisibility);
        owner.settings().put("photosPaid", 5);
        albums.addPhoto(owner.userId, "http://127.0.0.1/b1.jpg", 1, 0, null);
        // The profile is started by class name with only the owner's id, and its controller is
        // kept in profile for teardown.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), UserInfoActivity.class.getName());
        profile = Robolectric.buildActivity(UserInfoActivity.class, intent.putExtra("userId", owner.userId)).setup();
        TextView lock = profile.get().findViewById(R.id.tv_lock);
        // Returns only once the lock label has text and is on screen, which the comment on the
        // method calls the album panel being bound.
        waitFor(() -> lock.getText().length() > 0 && lock.isShown());
        return profile.get();
    }

    /** The popup window the screen shows now, once it shows. */
    private static PopupWindow shownPopup() {
        // Polls the application's latest popup until it is non-null and showing, then returns that
        // same window.
        waitFor(() -> {
            PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return window != null && window.isShowing();
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void waitForAlbumShown(UserInfoActivity screen, String ownerId) {
        // The album counts as shown once the lock is hidden, the permission panel is gone and the
        // backend records the unlock from the signed-in user to the owner.
        waitFor(() -> !screen.findViewById(R.id.tv_lock).isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_data_permission).getVisibility());
        assertTrue(albums.hasUnlockedAlbum(screen.coreManager.getSelf().getUserId(), ownerId));
    }

    // L96: without VIP, the unlock popup offers authentication or paying; paid with mask coins
    @Test
    public void paidAlbumIsUnlockedWithMaskCoins() throws InterruptedException {
        WalletApi wallet = server.api(WalletApi.class);
        // 500 coins, exactly 5 at 100 coins each, so a successful unlock should leave the balance
        // at zero.
        wallet.wallet(me.getUserId()).maskCoins = new BigDecimal("500");
        wallet.setPayPassword(server.state().user(me.getUserId()), "123456");
        com.sk.weichat.MyApplication.getInstance().setPayPasswordStatus(me.getUserId(), 1);
        UserRecord ben = server.state().addUser("86", "13900000002", "pw", "Ben", 1);
        // Visibility 2 gives the profile a paid lock.
        UserInfoActivity screen = openProfile(ben, 2);

        View lock = screen.findViewById(R.id.tv_lock);
        UiWait.tap(lock);
        PopupWindow unlock = shownPopup();
        View choices = unlock.getContentView();
        // Without VIP, the first choice offers authentication; taking it should close the popup
        // and open the authentication home.
        assertEquals(screen.getString(R.string.authentication_now_unlock_album),
                ((TextView) choices.findViewById(R.id.btn_vip_park)).getText().toString());
        UiWait.tap(choices.findViewById(R.id.btn_vip_park));
        assertFalse(unlock.isShowing());
        assertEquals(FemaleAuthenticationIndexActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        Thread.sleep(1100); // the click filter drops a second tap of one view within 1 s
        UiWait.tap(lock);
        // The second tap on the lock is expected to show the same popup again.
        waitFor(unlock::isShowing);
        // The pay option opens the payment sheet; the wait on the coin label ensures that the
        // sheet is filled before the coin option is chosen.
        UiWait.tap(choices.findViewById(R.id.btn_pay10_park));
        View sheet = shownPopup().getContentView();
        TextView coins = sheet.findViewById(R.id.tv_mask_currency);
        waitFor(() -> screen.getString(R.string.mask_currency).equals(coins.getText().toString()));
        UiWait.tap(sheet.findViewById(R.id.rb_3_pay));
        UiWait.tap(sheet.findViewById(R.id.btn_pay));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gpvPassword) != null);
        ((EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.gpvPassword)).getChildAt(0)).setText("123456");

        waitForAlbumShown(screen, ben.userId);
        // Zero coins left means the full 500 were taken for the unlock.
        assertEquals(0, wallet.wallet(me.getUserId()).maskCoins.signum());
    }

    // L96: a VIP uses one of the day's free chances
    @Test
    public void vipUnlocksAPaidAlbumWithAFreeChance() {
        // A new user with sex 1 is signed in and takes over from the one set up in signIn.
        User carl = SignedIn.as(server, "13900000003", "Carl", 1);
        // The VIP end is stored in seconds: the server's now() divided by 1000, plus 86 400, lies
        // one day ahead.
        server.api(WalletApi.class).wallet(carl.getUserId()).vipEndTime = server.state().now() / 1000 + 86400;
        UserRecord amy = server.state().addUser("86", "13900000004", "pw", "Amy", 0);
        UserInfoActivity screen = openProfile(amy, 2);

        UiWait.tap(screen.findViewById(R.id.tv_lock));
        // For a VIP the popup's confirm button offers one of the free chances, and using it should
        // unlock the album directly.
        TextView use = shownPopup().getContentView().findViewById(R.id.tv_confirm);
        assertEquals(screen.getString(R.string.use_1_chance), use.getText().toString());
        UiWait.tap(use);
        waitForAlbumShown(screen, amy.userId);
    }

    // L97: a private album: confirm, pick one of my photos; it is uploaded and sent with the request
    @Test
    public void askToSeeAPrivateAlbumSendsOneOfMyPhotos() throws IOException {
        UserRecord ben = server.state().addUser("86", "13900000002", "pw", "Ben", 1);
        // Visibility 0 gives the private case, which the comment above the test describes.
        UserInfoActivity screen = openProfile(ben, 0);
        // Storage permission is granted before the tap, because the flow goes on to the photo
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TextView lock = screen.findViewById(R.id.tv_lock);
        assertEquals(screen.getString(R.string.apply_for_check), lock.getText().toString());
        UiWait.tap(lock);
        // Confirming the popup is expected to start the photo picker.
        UiWait.tap(shownPopup().getContentView().findViewById(R.id.tv_confirm));

        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(file(".jpg"));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        waitForToast(screen.getString(R.string.submit_succ));

        // The single request should run from the signed-in user to the owner and carry the URL of
        // a file that was really uploaded.
        AlbumApi.LookApply apply = albums.applies().get(0);
        assertEquals(me.getUserId(), apply.fromUserId);
        assertEquals(ben.userId, apply.toUserId);
        assertNotNull(server.api(UploadApi.class).fileAt(apply.image));
        // Afterwards the panel reports the request as sent and the lock label disappears.
        assertEquals(screen.getString(R.string.apply_has_been_sent),
                ((TextView) screen.findViewById(R.id.tv_data_permission)).getText().toString());
        assertEquals(View.GONE, lock.getVisibility());
    }
}
