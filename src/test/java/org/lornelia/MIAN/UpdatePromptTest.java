/*
 * Checks the update prompt at start. Before each test the config names version "101" with an
 * explanation, the server holds apk as the installer, and the terms are marked as agreed.
 * startAndWaitForThePrompt starts the splash and returns the prompt once it shows. started
 * collects the started intents, and assertInstallerOfTheNewVersion checks the installer intent and
 * the downloaded file. Download keeps the prompt open; background download closes it, and the
 * start then goes on to login.
 */
package org.lornelia.MIAN;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;
import backend.ConfigApi;
import backend.StartApi;

import com.sk.weichat.util.PreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.util.ApkDownloader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testing.UiWait;

/**
 * L18: when the config names a newer Android version than the app's (1.0.0), the start offers the
 * update; download fetches the installer the config links to and hands it to the installer,
 * background download lets the start go on meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    private static BackendServer server;
    private Application app;
    /**
     * These bytes are served as the installer, and the file written to ApkDownloader.apkFilePath
     * must match them exactly.
     */
    private final byte[] apk = "installer 1.0.1".getBytes(StandardCharsets.UTF_8);

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.shared();
    }

    @Before
    public void newerVersionOnTheServer() {
        server.reset();
        // The prompt must render this config value as "New version 1.0.1".
        server.api(ConfigApi.class).config().put("androidVersionLittlemask", "101");
        server.api(ConfigApi.class).config().put("androidExplain", "Faster start");
        server.api(StartApi.class).setApk(apk);
        app = RuntimeEnvironment.getApplication();
        // the terms were agreed on an earlier run
        PreferenceUtil.putBoolean(app, SplashActivity.KEY_TERMS_AGREED, true);
    }

    private Dialog startAndWaitForThePrompt() {
        // Only the side effects are needed: the prompt and the started intents are read through
        // the shadows.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Waits.until("the update prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("New version 1.0.1", ((TextView) prompt.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("Faster start", ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());
        return prompt;
    }

    /** The screens started from here on (in any order), once there are that many. */
    private List<Intent> started(int count) {
        // getNextStartedActivity consumes each intent, so every poll drains all new intents into
        // the list, which grows across polls. The method returns once at least count intents are
        // in the list, and may return more.
        List<Intent> started = new ArrayList<>();
        Waits.until(count + " started", () -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            return started.size() >= count;
        });
        return started;
    }

    private void assertInstallerOfTheNewVersion(Intent install) throws IOException {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer intent is ACTION_VIEW with the package archive MIME type. Its data path
        // must be ApkDownloader.apkFilePath, and the file at that path must hold exactly the
        // served bytes.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(ApkDownloader.apkFilePath, install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(new File(ApkDownloader.apkFilePath).toPath()));
    }

    @Test
    public void downloadFetchesTheNewVersionAndOpensTheInstaller() throws IOException {
        Dialog prompt = startAndWaitForThePrompt();
        UiWait.tap(prompt.findViewById(R.id.tv_download));
        assertInstallerOfTheNewVersion(started(1).get(0));
        // A foreground download leaves the prompt showing.
        assertTrue(prompt.isShowing());
    }

    @Test
    public void backgroundDownloadLetsTheStartGoOn() throws IOException {
        Dialog prompt = startAndWaitForThePrompt();
        UiWait.tap(prompt.findViewById(R.id.tv_bg_download));
        // Idling runs the dismiss the tap posted before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        List<Intent> started = started(2);
        // The download and the start run side by side, so the order is not fixed. The login intent
        // names a component, while the installer intent is told apart by its action and type, so
        // the intent with a component is taken as login.
        Intent login = started.get(0).getComponent() != null ? started.get(0) : started.get(1);
        assertEquals(SplashActivity.LOGIN_SCREEN, login.getComponent().getClassName());
        // The other intent must be the installer.
        assertInstallerOfTheNewVersion(started.get(started.indexOf(login) == 0 ? 1 : 0));
    }
}
