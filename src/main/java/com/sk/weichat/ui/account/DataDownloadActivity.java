/*
 * Runs three independent requests (client config, own profile, contact list), each with its own
 * loaded and in-flight flag. Each success calls onLoaded, and only the call that finds all three
 * loaded opens MainActivity and finishes, so the requests may complete in any order. Any failure
 * shows the retry button. A retry calls load again, which skips the parts that are already loaded
 * or still running. The contacts count as loaded only after they have been written to the local
 * database, not when the HTTP answer arrives.
 */
package com.sk.weichat.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.AppConfig;
import com.sk.weichat.bean.AttentionUser;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendSyncListener;
import com.sk.weichat.db.dao.UserCacheManager;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;
import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.MainActivity;

/**
 * Where every login and sign-up ends: loads what the screens after it read from the device, the
 * client config (register switch, features, agreement links) and the logged-in user's own profile
 * (sex, city, VIP ... the login answer does not carry) and the user's contacts (the service accounts
 * among them), then opens the main screen. A failed load
 * shows a retry button.
 */
public class DataDownloadActivity extends BaseActivity {
    /**
     * Shows "downloading" while loading and "failed" after any failure.
     */
    private TextView stateView;
    private View retryButton;
    /**
     * Set on success and never cleared, so a retry does not fetch a part again.
     */
    private boolean configLoaded;
    private boolean userLoaded;
    private boolean friendsLoaded;
    /**
     * True while a request (or, for friends, the database write) is pending. This keeps a retry
     * click from starting a second copy of it.
     */
    private boolean configLoading;
    private boolean userLoading;
    private boolean friendsLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, no layout is set and no
        // request starts.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_data_download);
        stateView = findViewById(R.id.tv_download_state);
        retryButton = findViewById(R.id.btn_retry);
        // Retry reruns load, which requests only the parts not yet loaded and not still running.
        retryButton.setOnClickListener(v -> load());
        load();
    }

    private void load() {
        // Reset on every pass. If a part fails again, onFailed shows the button and failure text
        // again.
        retryButton.setVisibility(View.GONE);
        stateView.setText(R.string.data_downloading);
        if (!configLoaded && !configLoading) {
            loadConfig();
        }
        if (!userLoaded && !userLoading) {
            loadUser();
        }
        if (!friendsLoaded && !friendsLoading) {
            loadFriends();
        }
    }

    /**
     * friendsLoading stays true past the HTTP answer until addAttentionUsers reports completion. A
     * failed answer clears it, so the next retry asks again.
     */
    private void loadFriends() {
        friendsLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().friendListUrl).params(params).build()
                .execute(new ListCallback<AttentionUser>(AttentionUser.class) {
                    @Override
                    public void onResponse(ListResponse<AttentionUser> result) {
                        if (result == null || result.getResultCode() != 1) {
                            friendsLoading = false;
                            onFailed();
                            return;
                        }
                        // Stores the list under the logged-in user's id. Only the onCompleted
                        // callback marks friends as loaded.
                        ChatMessageDao.getInstance().addAttentionUsers(new Handler(), coreManager.getSelf().getUserId(),
                                result.getData(), new FriendSyncListener() {
                                    @Override
                                    public void onProgress(int current, int total) {
                                    }

                                    @Override
                                    public void onCompleted() {
                                        friendsLoading = false;
                                        friendsLoaded = true;
                                        onLoaded();
                                    }
                                });
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        friendsLoading = false;
                        onFailed();
                    }
                });
    }

    private void loadConfig() {
        configLoading = true;
        HttpClientManager.newRequestBuilder()
                .url(AppConfig.CONFIG_URL)
                .build()
                .execute(new HttpCallback<ConfigBean>(ConfigBean.class) {
                    @Override
                    public void onResponse(HttpResponse<ConfigBean> result) {
                        // Cleared before the result is checked, so both success and failure allow
                        // a later retry.
                        configLoading = false;
                        if (result != null && result.getResultCode() == 1 && result.getData() != null) {
                            // AppContext.setClientConfig also saves the config to preferences and
                            // applies the register and cluster switches.
                            coreManager.setClientConfig(result.getData());
                            configLoaded = true;
                            onLoaded();
                        } else {
                            onFailed();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        configLoading = false;
                        onFailed();
                    }
                });
    }

    private void loadUser() {
        userLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().userInfoUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<User>(User.class) {
                    @Override
                    public void onResponse(HttpResponse<User> result) {
                        userLoading = false;
                        // A success code with no data counts as a failure, the same as a network
                        // error.
                        if (result != null && result.getResultCode() == 1 && result.getData() != null) {
                            saveSelf(result.getData());
                            userLoaded = true;
                            onLoaded();
                        } else {
                            onFailed();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        userLoading = false;
                        onFailed();
                    }
                });
    }

    /** Keeps the login's phone and password digest, which the profile does not carry. */
    private void saveSelf(User user) {
        // When nobody is logged in this is null, and the profile is stored as received, without
        // phone or password.
        User cached = coreManager.getSelf();
        if (cached != null) {
            // The profile's own phone wins when present. The password is always taken from the
            // cached user.
            if (user.getTelephone() == null) {
                user.setTelephone(cached.getTelephone());
            }
            user.setPassword(cached.getPassword());
        }
        // Stored in the cache first, because setSelf only keeps the object and the user id.
        UserCacheManager.getInstance().updateUser(user);
        coreManager.setSelf(user);
    }

    /**
     * Called after each success. For example, if config and then user finish, nothing happens yet;
     * when friends finish third, all flags are true and the main screen opens.
     */
    private void onLoaded() {
        if (configLoaded && userLoaded && friendsLoaded) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * A failure can arrive while other parts are still loading. Those keep running and can still
     * succeed, so the next retry has less to fetch.
     */
    private void onFailed() {
        if (isFinishing()) {
            return;
        }
        stateView.setText(R.string.data_download_failed);
        retryButton.setVisibility(View.VISIBLE);
    }
}
