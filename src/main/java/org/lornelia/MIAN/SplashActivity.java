/*
 * Runs the start-up as a chain of steps, each starting the next: the terms (first run only), the
 * config fetch, the version check, and then goOn, which picks login, gesture unlock or the main
 * screen. The config fetch always ends in checkVersion, whether it succeeds, fails or is refused.
 * The update prompt and the unlock popup both continue from their onDismiss, so the start moves on
 * only once they close. A completed foreground download hands off to the installer and leaves the
 * prompt open.
 */
package org.lornelia.MIAN;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lxj.xpopup.XPopup;
import com.sk.weichat.AppConfig;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.base.BaseLoginActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.VersionUtil;

import java.io.File;
import java.math.BigDecimal;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;
import okhttp3.Call;

import org.lornelia.MIAN.ui.MainActivity;
import org.lornelia.MIAN.util.ApkDownloader;
import org.lornelia.MIAN.view.UnlockPatternPop;
import org.lornelia.MIAN.view.UpdateAppPop;
import org.lornelia.MIAN.view.UsingTipsPop;

/**
 * The launcher. On the first run it shows the terms (UsingTipsPop): agree goes on and is
 * remembered, back leaves the app. Then it fetches the client config (kept in coreManager), offers
 * the update when the config names a newer Android version than the app's, and opens the login
 * screen when no login is saved, else the main screen (after the gesture unlock when the user has
 * a gesture lock).
 */
public class SplashActivity extends BaseLoginActivity {
    static final String KEY_TERMS_AGREED = "using_tips_agreed";
    /** The screen the app logs in on (it hands on to the password login when no user is saved). */
    static final String LOGIN_SCREEN = "com.sk.weichat.ui.account.LoginHistoryActivity";

    private UpdateAppPop updateAppPop;

    public SplashActivity() {
        // Called in the constructor, so it is set before any of BaseLoginActivity's lifecycle code
        // runs.
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Once the terms are agreed, later starts skip them and fetch the config at once.
        if (PreferenceUtil.getBoolean(this, KEY_TERMS_AGREED, false)) {
            fetchConfig();
        } else {
            // the popup needs the window: posted, it shows once the content is attached
            getWindow().getDecorView().post(this::showTerms);
        }
    }

    private void showTerms() {
        UsingTipsPop pop = new UsingTipsPop(this);
        pop.setListener(new UsingTipsPop.UsingTipsListener() {
            @Override
            public void onAgree() {
                // Stored before going on, so the terms don't show again even if this start is cut
                // short.
                PreferenceUtil.putBoolean(SplashActivity.this, KEY_TERMS_AGREED, true);
                fetchConfig();
            }

            @Override
            public void onBack() {
                // Back on the terms leaves without storing anything, so they show again on the
                // next start.
                finish();
            }
        });
        pop.show();
    }

    /** Keeps the client config the server sends; without an answer the one kept last time serves. */
    private void fetchConfig() {
        HttpClientManager.newRequestBuilder()
                .url(AppConfig.CONFIG_URL)
                .build()
                .execute(new HttpCallback<ConfigBean>(ConfigBean.class) {
                    @Override
                    public void onResult(HttpResponse<ConfigBean> response) {
                        // Only a code-1 answer with data replaces the config; in every other case
                        // the start goes on with whatever config coreManager already holds.
                        if (response.getCode() == 1 && response.getData() != null) {
                            coreManager.setClientConfig(response.getData());
                        }
                        checkVersion();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        checkVersion();
                    }
                });
    }

    /** The version name without its dots against the config's Android version (as the Me tab compares them). */
    private void checkVersion() {
        ConfigBean config = coreManager.getClientConfig();
        // The dots are removed and the rest is read as a number: version 1.2.3 gives 123, which
        // offers the update against a config version of 124 and goes on against 123.
        BigDecimal current = new BigDecimal(VersionUtil.getVersionName(this).replaceAll("\\.", ""));
        if (current.compareTo(new BigDecimal(config.getAndroidVersion())) < 0) {
            // Closing the prompt by any route continues the start through onDismiss.
            updateAppPop = new UpdateAppPop(this, config, v -> download(v, config.getAndroidAppUrl())) {
                @Override
                protected void onDismiss() {
                    super.onDismiss();
                    goOn();
                }
            };
            // Back and outside touches can't close the prompt, so only its own buttons move on.
            new XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                    .asCustom(updateAppPop).show();
        } else {
            goOn();
        }
    }

    /**
     * Download shows the progress on its button; background download closes the prompt and the
     * start goes on. The downloaded apk is handed to the installer.
     */
    private void download(View button, String apkUrl) {
        // The application context outlives this activity, which finishes when the start goes on
        // during a background download.
        final Context app = MyApplication.getInstance();
        // Both buttons are disabled so a second tap can't start another download.
        updateAppPop.getTvDownload().setEnabled(false);
        updateAppPop.getTvBgDownload().setEnabled(false);
        // The pressed button decides the mode: the download button is foreground, and any other
        // button is background.
        final boolean foreground = button == updateAppPop.getTvDownload();
        new ApkDownloader().startDownload(apkUrl, new ApkDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                if (foreground) {
                    updateAppPop.getTvDownload().setText(app.getString(R.string.download_progress) + progress + "%");
                }
            }

            @Override
            public void onComplete() {
                Intent install = new Intent(Intent.ACTION_VIEW);
                // The apk is opened from the path ApkDownloader saved it to; NEW_TASK is required
                // because an application context starts the activity.
                install.setDataAndType(Uri.fromFile(new File(ApkDownloader.apkFilePath)), "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(install);
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.showToast(app, message);
                if (foreground) {
                    // A failed foreground download closes the prompt, and its onDismiss continues
                    // the start.
                    updateAppPop.dismiss();
                }
            }
        });
        if (!foreground) {
            // Background mode closes the prompt right away, so the download runs while the start
            // continues.
            updateAppPop.dismiss();
        }
    }

    private void goOn() {
        User self = coreManager.getSelf();
        if (self == null) {
            // With no saved user, the login screen is started by its class name.
            startActivity(new Intent().setClassName(this, LOGIN_SCREEN));
            finish();
        } else if (!TextUtils.isEmpty(self.getNumberLock())) {
            // A non-empty lock means the gesture popup comes first, and the main screen opens only
            // when it is dismissed.
            new XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                    .asCustom(new UnlockPatternPop(this) {
                @Override
                protected void onDismiss() {
                    super.onDismiss();
                    openMain();
                }
            }).show();
        } else {
            openMain();
        }
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
