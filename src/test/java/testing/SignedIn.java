/*
 * Registers the user in the backend's state, has the backend issue an access token for the new id,
 * saves that as the app's login with the telephone and the MD5 of PASSWORD, and then writes the
 * sex to the user cache.
 */
package testing;

import backend.BackendServer;
import backend.BackendState;
import backend.UserRecord;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.UserCacheManager;

/**
 * Test helper: a user that the backend stand-in holds, made the app's saved login, as a login
 * through the login screen leaves it (for tests of screens a user reaches after logging in).
 */
public final class SignedIn {
    public static final String PASSWORD = "secret1";

    private SignedIn() {
    }

    public static User as(BackendServer server, String telephone, String nickName, int sex) {
        BackendState state = server.state();
        UserRecord record = state.addUser("86", telephone, PASSWORD, nickName, sex);
        LoginRegisterResult result = new LoginRegisterResult();
        result.setUserId(record.userId);
        result.setNickName(nickName);
        result.setAccessToken(state.login(record.userId));
        User user = MyApplication.getInstance().getCoreManager()
                .saveLoginResult(result, telephone, BackendState.md5(PASSWORD));
        user.setSex(sex);
        // setSex only changed the returned object; updateUser puts the sex into the cached user as
        // well.
        UserCacheManager.getInstance().updateUser(user);
        return user;
    }
}
