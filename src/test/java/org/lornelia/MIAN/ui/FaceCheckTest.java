package org.lornelia.MIAN.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.AuthApi;
import backend.BackendServer;
import backend.ConfigApi;
import backend.UploadApi;
import backend.UserRecord;

import com.alibaba.fastjson.JSON;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.sk.weichat.AppConfig;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.broadcast.ChatBroadcasts;
import com.sk.weichat.db.dao.ChatHistoryManager;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.util.PreferenceUtil;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

import testing.SignedIn;
import testing.UiWait;

/**
 * The face check at login (client config faceLoginCheck 1), shown over the main screen: passing it
 * with the face on record (L106, also from the grant screen) and opting out of it (L107).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceCheckTest {
    private static BackendServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private User me;
    private UserRecord record;
    private byte[] mine;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void signIn() throws IOException {
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        me = SignedIn.as(server, "13700000002", "Ann", 0);
        record = server.state().user(me.getUserId());
        record.profile.put("isPeople", 1);
        mine = AuthenticationJobsTest.face(true);
        server.api(AuthApi.class).setFace(me.getUserId(),
                server.api(UploadApi.class).store(me.getUserId(), "face.jpg", "image/jpeg", mine).url);
        server.api(ConfigApi.class).config().put("faceLoginCheck", 1);
        okhttp3.Response reply = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.url(AppConfig.CONFIG_PATH)).build()).execute();
        MyApplication.getInstance().getCoreManager().setClientConfig(
                JSON.parseObject(reply.body().string()).getJSONObject("data").toJavaObject(ConfigBean.class));
    }

    @After
    public void close() {
        FaceLivenessActivity.setLivenessResult(null, null, null);
        LoadingDialog.dismiss();
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c;
    }

    private String recognizedKey() {
        return "IS_FACE_RECOGNIZED" + me.getUserId();
    }

    /** The view showing this text in the dialog on top. */
    private static View withText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View found = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, found);
        return found;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void faceCheckPassesWithTheFaceOnRecord() {
        ActivityController<MainActivity> main = open(MainActivity.class, new Intent());
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop.isShowing());
        UiWait.tap(pop.findViewById(R.id.tv_face_recognition));
        Intent check = UiWait.nextStarted(FaceRecognitionActivity.class);
        assertEquals(me.getUserId(), check.getStringExtra("userId"));
        assertEquals(MyApplication.getInstance().getCoreManager().getSelfStatus().accessToken, check.getStringExtra("access_token"));
        assertEquals(MyApplication.getInstance().getCoreManager().getConfig().faceRecognitionUrl, check.getStringExtra("url"));
        assertEquals(MyApplication.getInstance().getCoreManager().getConfig().uploadUrl, check.getStringExtra("upload_url"));

        // no result: the check times out; quit closes it
        FaceRecognitionActivity timedOut = open(FaceRecognitionActivity.class, check).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FaceLivenessActivity.DETECT_TIMEOUT_MS + 100));
        UiWait.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_quit));
        assertTrue(timedOut.isFinishing());

        // the grant screen: agree, next, and the check passes with my face
        GrantFaceRecognitionActivity grant = open(GrantFaceRecognitionActivity.class, new Intent()).get();
        assertFalse(grant.findViewById(R.id.tv_grant).isEnabled());
        ((android.widget.CheckBox) grant.findViewById(R.id.cb_grant)).setChecked(true);
        UiWait.tap(grant.findViewById(R.id.tv_grant));
        Intent fromGrant = UiWait.nextStarted(FaceRecognitionActivity.class);
        AuthenticationJobsTest.livenessPasses(mine);
        FaceRecognitionActivity passed = open(FaceRecognitionActivity.class, fromGrant).get();
        UiWait.until(() -> PreferenceUtil.getBoolean(passed, recognizedKey(), false));
        UiWait.toast(passed.getString(R.string.real_person_comparison_verification_successful));
        assertTrue(passed.isFinishing());
        assertTrue(grant.isFinishing());

        main.pause().resume();
        assertFalse(pop.isShowing());
    }

    @Test
    public void optingOutDropsTheCertificationAndLocalChats() {
        ChatMessage message = new ChatMessage();
        message.setContent("hello");
        ChatHistoryManager.getInstance().saveMessage(me.getUserId(), "10000123", message);

        ActivityController<MainActivity> main = open(MainActivity.class, new Intent());
        Dialog pop = ShadowDialog.getLatestDialog();
        UiWait.tap(pop.findViewById(R.id.tv_can_not_face_recognition));
        shadowOf(Looper.getMainLooper()).idle();
        UiWait.tap(withText(main.get().getString(R.string.confirm)));

        Intent index = UiWait.nextStarted(FemaleAuthenticationIndexActivity.class);
        assertTrue(index.getBooleanExtra("isReRealCertification", false));
        assertTrue(PreferenceUtil.getBoolean(main.get(), recognizedKey(), false));
        assertTrue(ChatHistoryManager.getInstance().getMessages(me.getUserId(), "10000123").isEmpty());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> ChatBroadcasts.ACTION_FACE_RECOGNIZED.equals(i.getAction())));
        assertEquals(0, record.profile.getIntValue("isPeople"));
        assertFalse(pop.isShowing());
    }
}
