/*
 * Holds the in-memory records that every request's handlers read and change. Users are keyed by
 * id, numbered upward from 10001000; sessions are keyed by a random UUID token with its dashes
 * removed; SMS codes are keyed by area code and phone joined with a space. Time comes from now(),
 * which is the system clock plus the offset that advanceClock() adds. checkToken() treats a
 * session as expired once that clock reaches its expiry, seven days after opening, and removes it.
 * Failures are raised as ApiError, which the server turns into the reply envelope.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Backend stand-in: the state every area shares: accounts, sessions (access tokens), the SMS codes sent, the clock
 * and id counter. Tests seed and read it through these calls; requests run one at a time under
 * this object's lock.
 */
public final class BackendState {

    /** How long a login's access token holds. */
    public static final long SESSION_SECONDS = 7L * 24 * 3600;

    /** Adds fields to a user as a viewer sees it (e.g. whether the viewer likes them). */
    public interface UserView {
        void apply(UserRecord viewer, UserRecord user, JSONObject json);
    }

    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, UserRecord> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final List<UserView> userViews = new ArrayList<>();
    private long nextUserId = 10001000;
    private long nextId = 1;
    private long clockOffset;

    BackendState(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The server's base URL, ending with '/'. */
    public String baseUrl() {
        return baseUrl;
    }

    public synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Moves the server's clock on (sessions expire by it). */
    public synchronized void advanceClock(long millis) {
        clockOffset += millis;
    }

    /** A new id for any entity (unique across the server). */
    public synchronized long nextId() {
        return nextId++;
    }

    public int randomInt(int bound) {
        return random.nextInt(bound);
    }

    /** The MD5 hex digest (32 lower-case digits of the UTF-8 bytes), as the app hashes passwords and phones. */
    public static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- accounts

    /**
     * A new account for the phone, with the password digest as the app sends it. Answers a refusal
     * when the phone is already registered.
     */
    public synchronized UserRecord createUser(String areaCode, String telephone, String passwordDigest) {
        if (userByPhone(areaCode, telephone) != null) {
            throw ApiError.refused("This phone number is already registered");
        }
        UserRecord user = new UserRecord(String.valueOf(nextUserId++));
        user.setPhone(areaCode, telephone);
        user.passwordDigest = passwordDigest;
        long now = now();
        user.profile.put("createTime", now / 1000);
        user.profile.put("modifyTime", now / 1000);
        users.put(user.userId, user);
        return user;
    }

    /** Seeds an account with a plain password (stored as the app's digest of it). */
    public synchronized UserRecord addUser(String areaCode, String telephone, String password, String nickName, int sex) {
        UserRecord user = createUser(areaCode, telephone, md5(password));
        user.profile.put("nickName", nickName);
        user.profile.put("sex", sex);
        return user;
    }

    public synchronized UserRecord user(String userId) {
        return userId == null ? null : users.get(userId);
    }

    public synchronized List<UserRecord> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized UserRecord userByPhone(String areaCode, String telephone) {
        for (UserRecord u : users.values()) {
            if (telephone.equals(u.telephone) && (areaCode == null || areaCode.equals(u.areaCode))) {
                return u;
            }
        }
        return null;
    }

    /** The account whose phone has this MD5 digest (the login sends the phone so). */
    public synchronized UserRecord userByPhoneDigest(String areaCode, String telephoneDigest) {
        for (UserRecord u : users.values()) {
            if (u.telephone != null && md5(u.telephone).equals(telephoneDigest)
                    && (areaCode == null || areaCode.equals(u.areaCode))) {
                return u;
            }
        }
        return null;
    }

    /** The account a third-party login (platform type, open id) is bound to. */
    public synchronized UserRecord userByLogin(String type, String openId) {
        for (UserRecord u : users.values()) {
            if (openId.equals(u.logins.get(type))) {
                return u;
            }
        }
        return null;
    }

    public synchronized void freeze(String userId, boolean frozen) {
        requireUser(userId).frozen = frozen;
    }

    synchronized UserRecord requireUser(String userId) {
        UserRecord user = user(userId);
        if (user == null) {
            throw ApiError.refused("No such user");
        }
        return user;
    }

    /** Registers a view hook: its fields are added whenever a user is answered to a viewer. */
    public synchronized void addUserView(UserView view) {
        userViews.add(view);
    }

    /** The user as the viewer (null: nobody) gets it: the profile plus what the view hooks add. */
    public synchronized JSONObject userJson(UserRecord viewer, UserRecord user) {
        JSONObject json = (JSONObject) user.profile.clone();
        // Every user has its settings; albums are open (isPhotosVisible 1) until the user chooses.
        JSONObject settings = (JSONObject) user.settings().clone();
        settings.putIfAbsent("isPhotosVisible", 1);
        json.put("settings", settings);
        for (UserView view : userViews) {
            view.apply(viewer, user, json);
        }
        return json;
    }

    // ---- sessions

    public synchronized Session openSession(UserRecord user, String serial) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Session session = new Session(token, user.userId, serial, now() + SESSION_SECONDS * 1000);
        sessions.put(token, session);
        return session;
    }

    /** Seeds a login for the user and returns its access token. */
    public synchronized String login(String userId) {
        return openSession(requireUser(userId), null).token;
    }

    public synchronized Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** The live session of the token; 1030102 when it names none, 1030101 when it has expired. */
    public synchronized Session checkToken(String token) {
        Session session = session(token);
        if (session == null || user(session.userId) == null) {
            throw new ApiError(Reply.TOKEN_UNKNOWN, "Please log in again");
        }
        if (now() >= session.expiresAt) {
            sessions.remove(token);
            throw new ApiError(Reply.TOKEN_EXPIRED, "Your login has expired, please log in again");
        }
        return session;
    }

    /** Makes the token's session expire now. */
    public synchronized void expire(String token) {
        Session session = session(token);
        if (session != null) {
            session.expiresAt = now();
        }
    }

    public synchronized List<Session> sessionsOf(String userId) {
        List<Session> list = new ArrayList<>();
        for (Session s : sessions.values()) {
            if (s.userId.equals(userId)) {
                list.add(s);
            }
        }
        return list;
    }

    // ---- SMS codes

    /** Sends (stores) a new 6-digit code for the phone, replacing an earlier one, and returns it. */
    public synchronized String sendSmsCode(String areaCode, String telephone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(areaCode + " " + telephone, code);
        return code;
    }

    /** The code last sent to the phone and not yet used, or null. */
    public synchronized String smsCode(String areaCode, String telephone) {
        return smsCodes.get(areaCode + " " + telephone);
    }

    /** Uses up the phone's code when it matches; answers a refusal when it does not. */
    public synchronized void useSmsCode(String areaCode, String telephone, String code) {
        String key = areaCode + " " + telephone;
        String sent = smsCodes.get(key);
        if (sent == null || !sent.equals(code)) {
            throw ApiError.refused("Wrong verification code");
        }
        smsCodes.remove(key);
    }
}
