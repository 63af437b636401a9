/*
 * Checks the session kept by AppContext, the manager MyApplication holds. saveLoginResult stores
 * token and user so the same manager, the static getSelfStatus(app) and a newly built AppContext
 * all read them back. Clearing the TokenPrefs token and setting userStatus to 2 must make the
 * session token and self null, while UserCacheManager still holds the user. ChatMessageDao must
 * keep friends per owner, and AppConfig must build its urls from the base url system property.
 * Every test uses the application created from the manifest.
 */
package com.sk.weichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sk.weichat.bean.AttentionUser;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendSyncListener;
import com.sk.weichat.db.dao.UserCacheManager;
import com.sk.weichat.prefs.TokenPrefs;
import com.sk.weichat.ui.base.AppContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the jobs rest on: a saved login is the session and user the next reader (and the next start)
 * gets; the token-expired path ends them; a friend stored by the DAO is what the friend lists read.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreSessionTest {

    @After
    public void clearBaseUrl() {
        // Runs after every test, so a property set by a failing test cannot reach the next one.
        System.clearProperty(AppConfig.BASE_URL_PROPERTY);
    }

    /**
     * Sets only user id, the nick name Ann and the token; reading Ann back later proves the whole
     * user was stored, not just the id.
     */
    private static LoginRegisterResult loginResult(String userId, String token) {
        LoginRegisterResult result = new LoginRegisterResult();
        result.setUserId(userId);
        result.setNickName("Ann");
        result.setAccessToken(token);
        return result;
    }

    @Test
    public void applicationFromManifestHoldsTheManager() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Identity, not equals: getInstance must hand out the very object built from the manifest.
        assertTrue(app == MyApplication.getInstance());
        assertNotNull(app.getCoreManager());
        // Before any login is saved, getSelf is null.
        assertNull("nobody logged in yet", app.getCoreManager().getSelf());
    }

    @Test
    public void savedLoginIsTheSessionAndUserOfTheNextReaderAndStart() {
        MyApplication app = MyApplication.getInstance();
        AppContext coreManager = app.getCoreManager();
        // The arguments after the reply are the telephone, read back below through getSelf, and a
        // password string.
        coreManager.saveLoginResult(loginResult("10042", "tok-1"), "8613800000000", "pw-digest");

        assertEquals("tok-1", coreManager.getSelfStatus().accessToken);
        assertEquals("10042", coreManager.getSelf().getUserId());
        assertEquals("8613800000000", coreManager.getSelf().getTelephone());
        assertEquals("tok-1", AppContext.getSelfStatus(app).accessToken);
        // A saved login leaves userStatus at 1; the expired path below moves it to 2.
        assertEquals(1, app.userStatus);

        // the next start: a new manager reads the saved login from prefs and the user cache
        AppContext next = new AppContext(app);
        assertEquals("tok-1", next.getSelfStatus().accessToken);
        assertEquals("Ann", next.getSelf().getNickName());
        assertEquals("10042", TokenPrefs.getInstance(app).getUserId(null));
        // One saved login leaves exactly one cached user.
        assertEquals(1, UserCacheManager.getInstance().getAllUsers().size());
    }

    @Test
    public void tokenExpiredPathClearsSessionAndUser() {
        MyApplication app = MyApplication.getInstance();
        AppContext coreManager = app.getCoreManager();
        coreManager.saveLoginResult(loginResult("10043", "tok-2"), "8613800000001", "pw");
        assertNotNull(coreManager.getSelf());

        // what HttpCallback does on result code 1030101/1030102
        TokenPrefs.getInstance(app).setToken(null);
        // Only the token and userStatus change here, so the nulls asserted below show that
        // getSelfStatus and getSelf, on the old and a new manager, depend on the stored token.
        MyApplication.getInstance().userStatus = 2;

        assertNull(coreManager.getSelfStatus().accessToken);
        assertNull(coreManager.getSelf());
        assertNull(new AppContext(app).getSelf());
        assertEquals(2, app.userStatus);
        // the login history still knows the user
        assertEquals("Ann", UserCacheManager.getInstance().getUser("10043").getNickName());
    }

    @Test
    public void friendStoredByTheDaoIsReadBackByTheFriendLists() {
        MyApplication app = MyApplication.getInstance();
        app.getCoreManager().saveLoginResult(loginResult("20001", "tok-3"), "8613800000002", "pw");

        User other = new User();
        other.setUserId("20002");
        other.setNickName("Bo");
        // createFriend sets the owner from the logged-in self, which is the user saved just above.
        Friend created = ChatMessageDao.getInstance().createFriend(other);
        assertEquals("20001", created.getOwnerId());

        Friend read = ChatMessageDao.getInstance().getFriend("20001", "20002");
        assertEquals("Bo", read.getShowName());
        List<Friend> friends = ChatMessageDao.getInstance().getAllFriends("20001");
        assertEquals(1, friends.size());
        assertEquals("20002", friends.get(0).getUserId());
        assertTrue(ChatMessageDao.getInstance().getAllRooms("20001").isEmpty());
        // Friends are stored per owner: the same entry is invisible in the list of the other user,
        // and the owner has no rooms.
        assertTrue(ChatMessageDao.getInstance().getAllFriends("20002").isEmpty());

        // the server's friend list replaces the stored contacts
        AttentionUser a = new AttentionUser();
        a.setUserId("20001");
        a.setToUserId("20003");
        a.setToNickName("Cy");
        a.setStatus(Friend.STATUS_FRIEND);
        final List<Integer> done = new ArrayList<>();
        // Completion is reported through the handler on the main looper, so onCompleted runs only
        // once that looper is idled.
        ChatMessageDao.getInstance().addAttentionUsers(new Handler(Looper.getMainLooper()), "20001",
                Arrays.asList(a), new FriendSyncListener() {
                    @Override
                    public void onProgress(int current, int total) {
                    }

                    @Override
                    public void onCompleted() {
                        done.add(1);
                    }
                });
        // Runs the posted callbacks; done then holds one entry if onCompleted ran exactly once.
        ShadowLooper.idleMainLooper();
        assertEquals(1, done.size());
        friends = ChatMessageDao.getInstance().getAllFriends("20001");
        // Still one friend and it is Cy, so the earlier Bo entry was replaced, not kept beside the
        // new one.
        assertEquals(1, friends.size());
        assertEquals("Cy", friends.get(0).getNickName());
    }

    @Test
    public void endpointsComeFromTheOneBaseUrlSetting() {
        // With the property set, apiUrl is the base plus a trailing slash, each endpoint is apiUrl
        // followed by its ENDPOINTS entry, and even the static CONFIG_URL, read afterwards,
        // follows the property.
        System.setProperty(AppConfig.BASE_URL_PROPERTY, "http://127.0.0.1:45678");
        AppConfig config = new AppConfig();
        assertEquals("http://127.0.0.1:45678/", config.apiUrl);
        assertEquals("http://127.0.0.1:45678/" + AppConfig.ENDPOINTS.get("loginUrl"), config.loginUrl);
        assertEquals("http://127.0.0.1:45678/config", AppConfig.CONFIG_URL);
        // With the property cleared, a new AppConfig falls back to DEFAULT_BASE_URL; the expected
        // concatenation with user/get shows that default already ends in a slash.
        System.clearProperty(AppConfig.BASE_URL_PROPERTY);
        assertEquals(AppConfig.DEFAULT_BASE_URL + "user/get", new AppConfig().userInfoUrl);
    }
}
