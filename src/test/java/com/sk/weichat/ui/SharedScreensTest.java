/*
 * Drives four shared screens under Robolectric against the shared local test backend, which
 * startServer fetches once per class and reset clears before every test, so routes and records
 * from one test never reach the next. Each test builds its screen from an Intent or directly, acts
 * on it through views, shadows or UiWait taps, and then checks the started activities, result
 * intents, toasts or drawables it leaves. Some tests change process-wide state: installed
 * packages, ShareSDK accounts, the WeChat-installed flag and constant rows in the SQLite helper.
 * The share test puts its global flags back itself.
 */
package com.sk.weichat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import backend.BackendServer;
import backend.Reply;

import com.baidu.mapapi.map.MapView;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.TableConstant;
import com.sk.weichat.db.SQLiteHelper;
import com.sk.weichat.ui.map.BaiduMapActivity;
import com.sk.weichat.ui.tool.SelectConstantSectionActivity;
import com.sk.weichat.util.WeChatShare;
import com.sk.weichat.view.ShareDialog;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.NewActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import testing.UiWait;

/**
 * K54 a location on the map with its marker's info window; K55 picking from a constant list (a leaf
 * returns, a deeper entry opens the next list and its pick is handed back); K56-K57 sharing (an app
 * that isn't installed is said so, the share's outcome is toasted, a WeChat share goes to WeChat);
 * L113 the debug screen loads its avatar from the configured server.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        server.reset();
    }

    @Test
    public void mapShowsTheMarkerAndTogglesItsInfoWindow() {
        // The extras carry the point to show and the name for the info window; the assertions
        // below check that these same numbers come back from the marker and the map centre.
        Intent intent = new Intent(MyApplication.getInstance(), BaiduMapActivity.class)
                .putExtra("latitude", 31.2304).putExtra("longitude", 121.4737)
                .putExtra("userName", "Mia").putExtra("address", "People's Square");
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get();
        MapView mapView = map.findViewById(R.id.bmapView);
        // There is one marker for the one location, placed at the passed latitude, while the
        // camera target carries the passed longitude, so the map is centred on the point.
        assertEquals(1, mapView.getMap().getMarkers().size());
        assertEquals(31.2304, mapView.getMap().getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(121.4737, mapView.getMap().getMapStatus().target.longitude, 1e-9);

        // Child 0 of the map view is taken as the marker's view. The first tap adds the info
        // window as a second child, a Button labelled with userName, and the second tap removes it
        // again, leaving one child.
        UiWait.tap(mapView.getChildAt(0));
        assertEquals(2, mapView.getChildCount());
        assertEquals("Mia", ((Button) mapView.getChildAt(1)).getText().toString());
        UiWait.tap(mapView.getChildAt(0));
        assertEquals(1, mapView.getChildCount());
    }

    /**
     * Writes one row to the constant table through the SQLite helper's DAO; parentId 0 puts it at
     * the top level. In this test, more is 1 on Finance, which opens a deeper list, and 0 on the
     * leaf Design.
     */
    private static void constant(int id, int parentId, String name, int more) throws Exception {
        TableConstant c = new TableConstant();
        c.setId(id);
        c.setParentId(parentId);
        c.setName(name);
        c.setMore(more);
        SQLiteHelper.getInstance().<TableConstant, Integer>dao(TableConstant.class).create(c);
    }

    @Test
    public void constantPickerReturnsALeafAndForwardsADeeperPick() throws Exception {
        // There are two top-level rows and two children of Industry (ids 11 and 12); Empty section
        // has more set but no children.
        constant(1, 0, "Industry", 1);
        constant(2, 0, "Empty section", 1);
        constant(11, 1, "Design", 0);
        constant(12, 1, "Finance", 1);
        Activity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The caller starts the picker for result, and the test takes that started Intent to build
        // the picker from it twice, so each half of the test starts from a fresh list.
        TableConstant.select(caller, 0, "Pick an industry", 7);
        Intent open = shadowOf(caller).getNextStartedActivityForResult().intent;

        SelectConstantSectionActivity picker = Robolectric.buildActivity(SelectConstantSectionActivity.class, open).setup().get();
        ListView list = picker.findViewById(R.id.list_view);
        // There are three rows: Industry at 0 and, as the picks below show, its children Design at
        // 1 and Finance at 2. Empty section, having no children, adds no row.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Industry", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // Position 1 is Design, a leaf, so the picker finishes at once with RESULT_OK and hands
        // back its id 11 and its name.
        list.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(11, shadowOf(picker).getResultIntent().getIntExtra("constant_id", 0));
        assertEquals("Design", shadowOf(picker).getResultIntent().getStringExtra("constant_name"));

        SelectConstantSectionActivity second = Robolectric.buildActivity(SelectConstantSectionActivity.class, open).setup().get();
        ListView list2 = second.findViewById(R.id.list_view);
        // Position 2 is Finance, so instead of finishing, the picker starts another picker for
        // result with constant_id 12, where the user chooses beneath it.
        list2.performItemClick(null, 2, 2);
        Intent nested = shadowOf(second).peekNextStartedActivityForResult().intent;
        assertEquals(12, nested.getIntExtra("constant_id", 0));
        // When the nested picker's answer is fed back to the outer one, the outer picker must
        // finish with that same id and name, 120 and Banking, as its own result.
        shadowOf(second).receiveResult(nested, Activity.RESULT_OK,
                new Intent().putExtra("constant_id", 120).putExtra("constant_name", "Banking"));
        assertTrue(second.isFinishing());
        assertEquals(120, shadowOf(second).getResultIntent().getIntExtra("constant_id", 0));
        assertEquals("Banking", shadowOf(second).getResultIntent().getStringExtra("constant_name"));
    }

    @Test
    public void shareSaysWhenTheAppIsMissingAndToastsTheOutcome() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // No WeChat package is installed, so tapping WeChat closes the dialog and toasts the
        // not-installed text instead of sharing.
        ShareDialog share = new ShareDialog(host, "My page", "Come and see", "https://example.org/u/1");
        share.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        UiWait.tap(share.getContentView().findViewById(R.id.platformshare_wechat));
        assertFalse(share.isShowing());
        assertEquals("该应用未安装", ShadowToast.getTextOfLatestToast());

        // With the QQ package installed but no ShareSDK account for QQ, the share ends as
        // cancelled; after setAccount, the same tap ends in success. Each try uses a new dialog
        // because a tap closes the previous one.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(host.getPackageManager()).installPackage(qq);
        ShareDialog again = new ShareDialog(host, "My page", "Come and see", "https://example.org/u/1");
        again.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        UiWait.tap(again.getContentView().findViewById(R.id.platformshare_qq));
        assertEquals(host.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());

        ShareSDK.setAccount(QQ.NAME, "qq-42");
        ShareDialog third = new ShareDialog(host, "My page", "Come and see", "https://example.org/u/1");
        third.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        UiWait.tap(third.getContentView().findViewById(R.id.platformshare_qq));
        assertEquals(host.getString(R.string.share_succes), ShadowToast.getTextOfLatestToast());
        // The QQ account is cleared again so that later tests don't inherit it.
        ShareSDK.setAccount(QQ.NAME, null);

        WeChatShare weChat = new WeChatShare(host);
        assertFalse(weChat.isInstalled());
        // WeChat is not installed here, so shareText starts no activity at all.
        weChat.shareText("Hello", false);
        assertNull(shadowOf(MyApplication.getInstance()).getNextStartedActivity());
        // The installed flag is global, so it is reset in finally even when an assertion fails;
        // otherwise every later test would see WeChat as installed.
        WXAPIFactory.setWXAppInstalled(true);
        try {
            weChat.shareText("Hello", true);
            Intent toWeChat = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
            assertNotNull(toWeChat);
            // The share is handed to an activity whose class name ends in .wxapi.WXEntryActivity.
            assertTrue(toWeChat.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
        } finally {
            WXAPIFactory.setWXAppInstalled(false);
        }
    }

    @Test
    public void debugScreenLoadsItsAvatarFromTheConfiguredServer() throws Exception {
        // This is a 4x4 image encoded as PNG in memory; its bytes are what the avatar route
        // serves.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // the server holds that user's avatar where the app's avatar URLs point (avatar/o/<id % 10000>/<id>.jpg)
        server.onPath("avatar/o/1521/10001521.jpg", call -> Reply.bytes(200, "image/png", png.toByteArray()));

        // For user id 10001521, 10001521 % 10000 is 1521, which gives the route's middle folder.
        // The PNG bytes are served with an image/png type even though the path ends in .jpg.
        NewActivity screen = Robolectric.setupActivity(NewActivity.class);
        ImageView avatar = screen.findViewById(R.id.imgView);
        // The avatar arrives asynchronously, so the loop idles the main looper to run posted
        // callbacks and sleeps 25 ms between checks. It gives up after 200 rounds, about 5 s, and
        // the assertion below then fails.
        for (int i = 0; i < 200 && !(avatar.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
    }
}
