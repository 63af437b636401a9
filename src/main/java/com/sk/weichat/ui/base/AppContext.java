/*
 * Gives screens one manager, reached through the application. The session token and the current
 * user id live in TokenPrefs. getSelfStatus rereads the token on every call, and getSelf returns
 * the user cached under that id, or null without a token, so clearing the token logs out at once.
 * The client config is saved to preferences as JSON and reloaded in the constructor; each time it
 * is applied, it sets the register switch in AppConfig and the cluster flag in MyApplication.
 * Messaging goes through a registered MessageService. Without one, a chat message is only stored
 * and a room join is dropped.
 */
package com.sk.weichat.ui.base;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.AppConfig;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.UserStatus;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatHistoryManager;
import com.sk.weichat.db.dao.UserCacheManager;
import com.sk.weichat.prefs.TokenPrefs;
import com.sk.weichat.util.PreferenceUtil;

/**
 * The central manager the screens hold (as {@code coreManager}): the server config (URLs), the client
 * config the server sends, the logged-in user and its session. The session is the access token saved in
 * TokenPrefs; the user is the cached copy of the user whose id TokenPrefs holds, so a saved login is
 * found again on the next start, and clearing the token (token expired) ends both.
 */
public class AppContext {
    /**
     * Preference key for the JSON of the last client config, read back in the constructor.
     */
    private static final String KEY_CLIENT_CONFIG = "client_config";

    private final Context context;
    private final AppConfig config;
    /**
     * One shared object, overwritten with the current token on every getSelfStatus call.
     */
    private final UserStatus selfStatus = new UserStatus();
    /**
     * In-memory copy of the current user. getSelf reloads it when the stored user id differs.
     */
    private User self;
    private ConfigBean clientConfig;
    private MessageService messageService;

    public AppContext(Context context) {
        // The application context is kept, so the manager holds no screen.
        this.context = context.getApplicationContext();
        this.config = new AppConfig();
        String json = PreferenceUtil.getString(this.context, KEY_CLIENT_CONFIG, null);
        // Without a saved config an empty ConfigBean is applied, so clientConfig is never null
        // after construction.
        applyClientConfig(json == null ? new ConfigBean() : JSON.parseObject(json, ConfigBean.class));
    }

    /** The manager of the application the context belongs to. */
    public static AppContext of(Context context) {
        // Works only when the application class is MyApplication.
        return ((MyApplication) context.getApplicationContext()).getCoreManager();
    }

    public AppConfig getConfig() {
        return config;
    }

    public static AppConfig getConfig(Context context) {
        return of(context).getConfig();
    }

    /** The session; its accessToken is null when nobody is logged in. */
    public UserStatus getSelfStatus() {
        selfStatus.accessToken = TokenPrefs.getInstance(context).getAccessToken(null);
        return selfStatus;
    }

    public static UserStatus getSelfStatus(Context context) {
        return of(context).getSelfStatus();
    }

    /** The logged-in user, or null when nobody is logged in. */
    public User getSelf() {
        // Without a token this returns null, even if a cached user exists.
        if (TextUtils.isEmpty(getSelfStatus().accessToken)) {
            return null;
        }
        String userId = TokenPrefs.getInstance(context).getUserId(null);
        // Reloads from UserCacheManager when nothing is cached yet or another account's id is now
        // stored.
        if (self == null || !TextUtils.equals(self.getUserId(), userId)) {
            self = UserCacheManager.getInstance().getUser(userId);
        }
        return self;
    }

    /** Replaces the logged-in user's profile (callers store it in UserCacheManager themselves). */
    public void setSelf(User user) {
        self = user;
        // Storing the id keeps getSelf returning this object instead of reloading another user.
        TokenPrefs.getInstance(context).setUserId(user.getUserId());
    }

    /**
     * Makes a login result the session and the user: the token and user id go to TokenPrefs, the user
     * (merged into the cached copy) to UserCacheManager. The password is kept as given (a digest).
     */
    public User saveLoginResult(LoginRegisterResult result, String telephone, String password) {
        // Starts from the cached copy, so profile fields that the login result lacks are kept.
        User user = UserCacheManager.getInstance().getUser(result.getUserId());
        if (user == null) {
            user = new User();
            user.setUserId(result.getUserId());
        }
        // A null nickname in the result keeps the cached one.
        if (result.getNickName() != null) {
            user.setNickName(result.getNickName());
        }
        // The caller's phone and password win over the result's own. Null means use the result's
        // value.
        user.setTelephone(telephone != null ? telephone : result.getTelephone());
        user.setPassword(password != null ? password : result.getPassword());
        user.setSmsVerify(result.getSmsVerify());
        UserCacheManager.getInstance().updateUser(user);
        TokenPrefs.getInstance(context).setUserId(user.getUserId());
        TokenPrefs.getInstance(context).setToken(result.getAccessToken());
        self = user;
        MyApplication.getInstance().userStatus = 1;
        return user;
    }

    /** The client config the server sent last (an empty one before the first). */
    public ConfigBean getClientConfig() {
        return clientConfig;
    }

    /** Keeps the client config the server sent (also for the next start). */
    public void setClientConfig(ConfigBean configBean) {
        // Persisted before being applied, so the next start sees the same config.
        PreferenceUtil.putString(context, KEY_CLIENT_CONFIG, JSON.toJSONString(configBean));
        applyClientConfig(configBean);
    }

    private void applyClientConfig(ConfigBean configBean) {
        clientConfig = configBean;
        String open = configBean.getIsOpenRegister();
        // Only "1" or "true" (any case) open registration; anything else, null included, closes
        // it.
        config.isOpenRegister = "1".equals(open) || "true".equalsIgnoreCase(open);
        MyApplication.isCluster = configBean.getIsOpenCluster() == 1;
    }

    /** The message service registers here once connected, and unregisters with null. */
    public void setMessageService(MessageService service) {
        messageService = service;
    }

    public boolean isServiceReady() {
        // Requires both a registered service and a live connection.
        return messageService != null && messageService.isConnected();
    }

    /** Stores the message in the conversation with toUserId and hands it to the message service. */
    public void sendChatMessage(String toUserId, ChatMessage message) {
        // With nobody logged in, the message is not stored, but it is still sent if the service is
        // ready.
        User me = getSelf();
        if (me != null) {
            // An existing sender is left as is; the receiver is always set to toUserId.
            if (message.getFromUserId() == null) {
                message.setFromUserId(me.getUserId());
                message.setFromUserName(me.getNickName());
            }
            message.setToUserId(toUserId);
            ChatHistoryManager.getInstance().saveMessage(me.getUserId(), toUserId, message);
        }
        // When the service is not ready the message is only stored here, and nothing in this
        // method sends it later.
        if (isServiceReady()) {
            messageService.sendChatMessage(toUserId, message);
        }
    }

    public void joinRoom(String roomJid, long lastTimeSend) {
        // A join requested while the service is not ready is dropped, not queued.
        if (isServiceReady()) {
            messageService.joinRoom(roomJid, lastTimeSend);
        }
    }

    /** What the manager needs of the app's message service. */
    public interface MessageService {
        boolean isConnected();

        void sendChatMessage(String toUserId, ChatMessage message);

        void joinRoom(String roomJid, long lastTimeSend);
    }
}
