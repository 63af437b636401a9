/*
 * Runs the identity authentication screens under Robolectric against a shared backend, signing in
 * per test with a chosen sex and real-person status. Every activity that a test opens is
 * registered with open so that close can destroy it, and close also clears the static liveness
 * result and the loading dialog that would otherwise leak into the next test. Face pictures are
 * generated as small JPEGs in two kinds, and the backend is expected to tell them apart: the same
 * kind counts as the same person. Picker and photo-type results are fed back through Robolectric's
 * activity results, and the tap helper spaces out repeated taps of one view so the app's click
 * filter does not drop them.
 */
package org.lornelia.MIAN.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.AuthApi;
import backend.BackendServer;
import backend.UploadApi;
import backend.UserRecord;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.LoadingDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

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
 * Identity authentication, from the authentication home the Me tab opens: the real-person check
 * (L102), the goddess application (L103), restoring a revoked certification (L104) and the men's
 * home (L105).
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationJobsTest {
    private static BackendServer server;
    /**
     * Every controller built through open, destroyed in close in the order of opening.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private User me;
    private UserRecord record;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void signIn() {
        // Only the server reset and the permissions happen here; sign-in waits for as(), because
        // each test picks its own sex and status.
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void close() {
        // The liveness result is static, so it is cleared so that no test sees the previous test's
        // face.
        FaceLivenessActivity.setLivenessResult(null, null, null);
        LoadingDialog.dismiss();
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in and writes isPeople straight into the backend profile, so the next screen that
     * fetches the user sees that status.
     */
    private void as(int sex, int isPeople) {
        me = SignedIn.as(server, "13700000001", "Ann", sex);
        record = server.state().user(me.getUserId());
        record.profile.put("isPeople", isPeople);
    }

    /**
     * Builds and sets up the screen, recording its controller for teardown.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** A picture: half dark (left, or top), half light; the two kinds are different faces. */
    static byte[] face(boolean left) throws IOException {
        // 160×160 white; the dark-gray block is 80×160 (the left half) when left is true and
        // 160×80 (the top half) otherwise, then the image is encoded as JPEG bytes.
        BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 160, 160);
        g.setColor(Color.DARK_GRAY);
        g.fillRect(0, 0, left ? 80 : 160, left ? 160 : 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    static String file(byte[] bytes) throws IOException {
        // Writes the bytes to a new temp .jpg and returns its absolute path for the picker result.
        File file = File.createTempFile("face", ".jpg");
        Files.write(file.toPath(), bytes);
        return file.getAbsolutePath();
    }

    /** The liveness check passes and hands over this picture as its best source image. */
    static void livenessPasses(byte[] picture) {
        // One source image, given as Base64 of the picture, with an OK status and an empty second
        // map; it is set before the liveness screen is built in each test.
        HashMap<String, ImageInfo> src = new HashMap<>();
        src.put("src_0_0.97", new ImageInfo(Base64.getEncoder().encodeToString(picture)));
        FaceLivenessActivity.setLivenessResult(FaceStatusNewEnum.OK, new HashMap<>(), src);
    }

    /**
     * Wraps one path in the "select_result" extra that the picker returns.
     */
    static Intent picked(String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        return new Intent().putStringArrayListExtra("select_result", paths);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The home after its user get has come back (the status text is drawn from it). */
    private <T extends Activity> T home(Class<T> screen, Intent intent) {
        // Waits for a dialog to have appeared and then closed, which marks the user get as
        // finished before the status text is read.
        T home = open(screen, intent);
        UiWait.until(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        return home;
    }

    /**
     * Reset with each test instance, so the first tap of a test never waits.
     */
    private View lastClicked;

    /** A tap; the app's click filter drops a second tap of the same view within a second (wall clock). */
    private void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        // Only a repeat of the same view waits 1.1 s; for example, tapping Next twice in a row
        // sleeps once, while tapping Upload and then Next does not.
        if (view == lastClicked) {
            try {
                Thread.sleep(1100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        lastClicked = view;
        UiWait.tap(view);
    }

    @Test
    public void realPersonCheckComparesOwnPhotoWithLiveFace() throws IOException {
        // Sex 0 and isPeople 0: not yet checked.
        as(0, 0);
        FemaleAuthenticationIndexActivity home = home(FemaleAuthenticationIndexActivity.class, new Intent());
        tap(home, R.id.tv_authentication);
        AuthenticationActivity auth = open(AuthenticationActivity.class, UiWait.nextStarted(AuthenticationActivity.class));

        // Next with no photo should only ask for one.
        tap(auth, R.id.tv_next_step);
        UiWait.toast(auth.getString(R.string.please_upload_your_photos));

        byte[] mine = face(true);
        tap(auth, R.id.iv_upload);
        // The upload button's picker is answered with the left-dark face, which later counts as
        // the signed-in user's own.
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(file(mine)));
        tap(auth, R.id.tv_next_step);
        UiWait.toast(auth.getString(R.string.upload_success));
        // After the upload succeeds, Next turns into the button that starts the face check.
        tap(auth, R.id.tv_next_step);
        assertEquals(auth.getString(R.string.start_face_authentication), text(auth, R.id.tv_next_step));

        // another face: not the same person
        tap(auth, R.id.tv_next_step);
        // The live face is the other kind, so the comparison fails: the check closes with a
        // not-same-person toast and isPeople stays 0.
        Intent liveness = UiWait.nextStarted(FaceLivenessExpActivity.class);
        livenessPasses(face(false));
        FaceLivenessExpActivity check = open(FaceLivenessExpActivity.class, liveness);
        UiWait.toast(auth.getString(R.string.not_the_same_person));
        assertTrue(check.isFinishing());
        assertEquals(0, record.profile.getIntValue("isPeople"));

        // my own face: certified
        tap(auth, R.id.tv_next_step);
        // Now the live face matches the uploaded one: isPeople becomes 1, the button reads Finish,
        // and tapping it closes the screen.
        livenessPasses(mine);
        open(FaceLivenessExpActivity.class, UiWait.nextStarted(FaceLivenessExpActivity.class));
        UiWait.toast(auth.getString(R.string.real_person_comparison_verification_successful));
        assertEquals(1, record.profile.getIntValue("isPeople"));
        assertEquals(auth.getString(R.string.finish), text(auth, R.id.tv_next_step));
        tap(auth, R.id.tv_next_step);
        assertTrue(auth.isFinishing());
    }

    @Test
    public void goddessApplicationSendsAPhotoAndOpensTheStatus() throws IOException {
        // isPeople 1: already a real person, so the home offers the goddess application.
        as(0, 1);
        FemaleAuthenticationIndexActivity home = home(FemaleAuthenticationIndexActivity.class, new Intent());
        assertEquals(home.getString(R.string.you_have_been_certified_as_a_real_person), text(home, R.id.tv_authentication_status));
        assertEquals(home.getString(R.string.goddess_certification), text(home, R.id.tv_authentication));

        tap(home, R.id.tv_authentication);
        // The picker's result is the photo sent with the application.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                picked(file(face(true))));
        UiWait.toast(home.getString(R.string.submit_succ));
        // After submitting, the status screen opens, the profile's goddessIng flag is 1 and the
        // backend holds one application from this user.
        UiWait.nextStarted(GoddessCertificationStatusActivity.class);
        assertEquals(1, record.profile.getIntValue("goddessIng"));
        List<AuthApi.GoddessApplication> applications = server.api(AuthApi.class).goddessApplications();
        assertEquals(1, applications.size());
        assertEquals(me.getUserId(), applications.get(0).userId);
    }

    @Test
    public void ownPhotoRestoresARevokedCertification() throws IOException {
        // isPeople 2 marks the revoked case; the stored face below is the same kind that is
        // uploaded again later.
        as(0, 2);
        byte[] mine = face(true);
        server.api(AuthApi.class).setFace(me.getUserId(),
                server.api(UploadApi.class).store(me.getUserId(), "face.jpg", "image/jpeg", mine).url);
        FemaleAuthenticationIndexActivity home = home(FemaleAuthenticationIndexActivity.class, new Intent());
        assertEquals(home.getString(R.string.no_photo_of_the_person_in_the_album), text(home, R.id.tv_authentication_status));
        // the tip starts the real-person check again instead
        tap(home, R.id.tv_authentication_tip);
        UiWait.nextStarted(AuthenticationActivity.class);

        tap(home, R.id.tv_authentication);
        // An own photo picked here goes on to the photo type screen, as it does from the album.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(file(mine)));
        Intent chooseType = UiWait.nextStarted(ChoosePhotoTypeActivity.class);
        // Type 1 with the same path is handed back, as the type screen would return it.
        shadowOf(home).receiveResult(chooseType, Activity.RESULT_OK, new Intent()
                .putExtra("photo_path", chooseType.getStringExtra("photo_path")).putExtra("photo_type", 1));
        UiWait.toast(home.getString(R.string.face_comparison_is_consistent_and_the_restoration_of_authentication_is_successful));
        // Matching the stored face restores isPeople to 1, adds the photo to the album and updates
        // the status text.
        assertEquals(1, record.profile.getIntValue("isPeople"));
        assertEquals(1, server.api(backend.AlbumApi.class).photosOf(me.getUserId()).size());
        assertEquals(home.getString(R.string.you_have_been_certified_as_a_real_person), text(home, R.id.tv_authentication_status));
    }

    @Test
    public void menHomeOpensTheCheckAndCustomerService() throws IOException {
        // Sex 1 opens the men's home; isPeople 0 makes the main button start the check.
        as(1, 0);
        MaleAuthenticationIndexActivity home = home(MaleAuthenticationIndexActivity.class, new Intent());
        tap(home, R.id.tv_authentication);
        UiWait.nextStarted(AuthenticationActivity.class);
        // The title's right button opens a chat with a friend extra, which is the customer service
        // route.
        tap(home, R.id.tv_right);
        assertTrue(UiWait.nextStarted(com.sk.weichat.ui.message.ChatActivity.class).hasExtra("friend"));

        // revoked: an own photo goes to the photo type screen
        record.profile.put("isPeople", 2);
        // The status is changed in the backend, so a new home must be built to fetch it again.
        home = home(MaleAuthenticationIndexActivity.class, new Intent());
        assertEquals(home.getString(R.string.no_photo_of_the_person_in_the_album), text(home, R.id.tv_authentication_status));
        tap(home, R.id.tv_authentication);
        String photo = file(face(true));
        // The picked path should reach the photo type screen unchanged.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(photo));
        assertEquals(photo, UiWait.nextStarted(ChoosePhotoTypeActivity.class).getStringExtra("photo_path"));
    }
}
