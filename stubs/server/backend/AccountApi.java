package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: accounts: SMS codes, sign-up (phone, third-party), login (phone, third-party, the WeChat code
 * exchange), the phone checks and changes, the own profile, invite codes.
 */
public final class AccountApi implements Api {

    /** An invite code: who it was issued to (null: an application without login), who used it. */
    public static final class InviteCode {
        public final String code;
        public final String ownerId;
        public String usedBy;
        /** The application it was issued on (phone, city, way, wechat, invitePeople), or null. */
        public final JSONObject application;

        InviteCode(String code, String ownerId, JSONObject application) {
            this.code = code;
            this.ownerId = ownerId;
            this.application = application;
        }
    }

    private static final String[] PROFILE_STRINGS = {
            "introduction", "occupation", "expectation", "towardsActivity", "wechat"};
    private static final String[] PROFILE_INTS = {"provinceId", "cityId", "areaId", "height", "weight"};
    /** The User bean's Settings fields a settings update may set. */
    private static final String[] SETTINGS = {
            "openNumberLock", "photosPaid", "isPhotosVisible", "isWechatVisible", "isOpenAudio",
            "showLastLoginTime", "showdistance", "offlineNoPushApply", "offlineNoPushChat",
            "offlineNoPushComment", "offlineNoPushInviteCode", "offlineNoPushJoin",
            "offlineNoPushPraise", "offlineNoPushWorldMsg"};
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Map<String, InviteCode> inviteCodes = new LinkedHashMap<>();
    private final Map<String, String> weChatCodes = new LinkedHashMap<>();

    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.on("sendSmsCodeUrl", this::sendSmsCode);
        server.on("registerUrl", call -> register(call, false));
        server.on("thirdPartyRegisterUrl", call -> register(call, true));
        server.on("loginUrl", this::login);
        server.on("sdkLoginUrl", this::sdkLogin);
        server.on("getWxOpenIdUrl", this::weChatOpenId);
        server.on("verifyTelephoneUrl", this::verifyTelephone);
        server.on("updateTelephoneUrl", this::updateTelephone);
        server.on("bindPhoneUrl", this::bindPhone);
        server.on("userInfoUrl", this::getUser);
        server.on("userUpdateUrl", this::updateUser);
        server.on("userSettingsUpdateUrl", this::updateSettings);
        server.on("checkInviteCodeUrl", this::checkInviteCode);
        server.on("inviteCodeApplyUrl", this::applyInviteCode);
    }

    // ---- seeds and reads for tests

    /** Adds an unused invite code (as if issued to nobody). */
    public InviteCode addInviteCode(String code) {
        InviteCode invite = new InviteCode(code, null, null);
        inviteCodes.put(code, invite);
        return invite;
    }

    public InviteCode inviteCode(String code) {
        return inviteCodes.get(code);
    }

    public List<InviteCode> inviteCodes() {
        return new ArrayList<>(inviteCodes.values());
    }

    /** Makes a WeChat authorisation code stand for the WeChat account with that open id (single use). */
    public void addWeChatCode(String code, String openId) {
        weChatCodes.put(code, openId);
    }

    /** Uses up a WeChat authorisation code: the open id it stands for, or null. */
    public String takeWeChatCode(String code) {
        return weChatCodes.remove(code);
    }

    // ---- SMS code and phone checks

    /**
     * telephone, areaCode, isRegister (1: for a sign-up, so the phone must be free), imgCode,
     * language, version. Stores a new code for the phone and answers it as data.
     */
    private Reply sendSmsCode(Call call) {
        String telephone = call.require("telephone");
        String areaCode = call.param("areaCode", "86");
        if (call.intParam("isRegister", 0) == 1 && call.state().userByPhone(areaCode, telephone) != null) {
            throw ApiError.refused("This phone number is already registered");
        }
        return Reply.ok(call.state().sendSmsCode(areaCode, telephone));
    }

    /**
     * Without randcode: answers 1 when the phone is not registered yet (BindPhoneActivity). With
     * randcode: checks the SMS code; for a logged-in user the phone must be theirs, and the check
     * clears their SMS verification and trusts the login's device (VerifyPhoneActivity).
     */
    private Reply verifyTelephone(Call call) {
        String telephone = call.require("telephone");
        String areaCode = call.param("areaCode", "86");
        BackendState state = call.state();
        if (!call.has("randcode")) {
            if (state.userByPhone(areaCode, telephone) != null) {
                throw ApiError.refused("This phone number is already registered");
            }
            return Reply.ok();
        }
        UserRecord user = call.optionalUser();
        if (user != null && !(telephone.equals(user.telephone) && areaCode.equals(user.areaCode))) {
            throw ApiError.refused("This is not the phone number of this account");
        }
        state.useSmsCode(areaCode, telephone, call.param("randcode"));
        if (user != null) {
            user.smsVerify = 0;
            String serial = call.session().serial;
            if (serial != null) {
                user.serials.add(serial);
            }
        }
        return Reply.ok();
    }

    /** telephone, randcode, areaCode, password (digest), access_token: moves the account to a new phone. */
    private Reply updateTelephone(Call call) {
        UserRecord user = call.user();
        String telephone = call.require("telephone");
        String areaCode = call.param("areaCode", "86");
        String randcode = call.require("randcode");
        if (!call.require("password").equals(user.passwordDigest)) {
            throw ApiError.refused("Wrong password");
        }
        UserRecord other = call.state().userByPhone(areaCode, telephone);
        if (other != null && other != user) {
            throw ApiError.refused("This phone number is already registered");
        }
        call.state().useSmsCode(areaCode, telephone, randcode);
        user.setPhone(areaCode, telephone);
        return Reply.ok();
    }

    /**
     * areaCode, telephone, randcode, access_token: checks the code for a free phone and binds it to
     * the logged-in account; without a login (a third-party sign-up) the checked phone goes on to
     * the sign-up.
     */
    private Reply bindPhone(Call call) {
        String telephone = call.require("telephone");
        String areaCode = call.param("areaCode", "86");
        String randcode = call.require("randcode");
        UserRecord user = call.optionalUser();
        UserRecord other = call.state().userByPhone(areaCode, telephone);
        if (other != null && other != user) {
            throw ApiError.refused("This phone number is already registered");
        }
        call.state().useSmsCode(areaCode, telephone, randcode);
        if (user != null) {
            user.setPhone(areaCode, telephone);
        }
        return Reply.ok();
    }

    // ---- sign-up and login

    /**
     * The ImproveDataActivity sign-up: telephone, password (digest), areaCode, nickname, sex,
     * birthday, provinceId, cityId, areaId, occupation, expectation, towardsActivity, wechat,
     * isWechatVisible, introduction, height, weight, inviteCode (required for men), serial ...; the
     * third-party one also type + loginInfo (the platform's open id), bound to the new account.
     * Answers a login (LoginRegisterResult).
     */
    private Reply register(Call call, boolean thirdParty) {
        BackendState state = call.state();
        String telephone = call.require("telephone");
        String password = call.require("password");
        String areaCode = call.param("areaCode", "86");
        String type = null;
        String openId = null;
        if (thirdParty) {
            type = call.require("type");
            openId = call.require("loginInfo");
            if (state.userByLogin(type, openId) != null) {
                throw ApiError.refused("This account is already bound");
            }
        }
        if (state.userByPhone(areaCode, telephone) != null) {
            throw ApiError.refused("This phone number is already registered");
        }
        int sex = call.intParam("sex", 0);
        InviteCode invite = null;
        String code = call.param("inviteCode");
        if (code != null) {
            invite = inviteCodes.get(code.replace(" ", ""));
            if (invite == null || invite.usedBy != null) {
                throw ApiError.refused("Invalid invite code");
            }
        } else if (sex == 1) {
            throw ApiError.refused("An invite code is required");
        }
        String nickName = call.require("nickname");

        UserRecord user = state.createUser(areaCode, telephone, password);
        user.profile.put("nickName", nickName);
        user.profile.put("sex", sex);
        user.profile.put("userType", call.intParam("userType", 1));
        setProfile(call, user);
        if (invite != null) {
            invite.usedBy = user.userId;
            user.profile.put("inviteCode", invite.code);
        }
        if (thirdParty) {
            user.logins.put(type, openId);
        }
        String serial = call.param("serial");
        if (serial != null) {
            user.serials.add(serial);
        }
        return Reply.ok(loginResult(user, state.openSession(user, serial), 0));
    }

    /**
     * telephone (MD5 of the phone), password (digest), areaCode, serial, model, osVersion ...:
     * answers a LoginRegisterResult; 1040304 for a frozen account. A login from a device the
     * account has not passed the checks on asks for the SMS check (smsVerify 1).
     */
    private Reply login(Call call) {
        BackendState state = call.state();
        String telephone = call.require("telephone");
        String password = call.require("password");
        UserRecord user = state.userByPhoneDigest(call.param("areaCode"), telephone);
        if (user == null) {
            throw ApiError.refused("This phone number is not registered");
        }
        if (user.frozen) {
            throw new ApiError(Reply.ACCOUNT_FROZEN, "This account has been frozen");
        }
        if (!password.equals(user.passwordDigest)) {
            throw ApiError.refused("Wrong password");
        }
        return Reply.ok(openLogin(state, user, call.param("serial")));
    }

    /**
     * type (1 QQ, 2 WeChat, 4 Weibo), loginInfo (open id), serial ...: the bound account's login,
     * with its phone and password digest; 1040305 when no account is bound to it yet.
     */
    private Reply sdkLogin(Call call) {
        BackendState state = call.state();
        UserRecord user = state.userByLogin(call.require("type"), call.require("loginInfo"));
        if (user == null) {
            throw new ApiError(Reply.NOT_BOUND, "Please bind a phone number first");
        }
        if (user.frozen) {
            throw new ApiError(Reply.ACCOUNT_FROZEN, "This account has been frozen");
        }
        return Reply.ok(openLogin(state, user, call.param("serial")));
    }

    /** code (WeChat's authorisation code), flag: answers {openid} of the WeChat account. */
    private Reply weChatOpenId(Call call) {
        String openId = weChatCodes.remove(call.require("code"));
        if (openId == null) {
            throw ApiError.refused("Invalid WeChat authorisation code");
        }
        JSONObject data = new JSONObject(true);
        data.put("openid", openId);
        return Reply.ok(data);
    }

    private JSONObject openLogin(BackendState state, UserRecord user, String serial) {
        int smsVerify = user.smsVerify;
        if (serial != null) {
            if (user.serials.isEmpty()) {
                user.serials.add(serial);
            } else if (!user.serials.contains(serial)) {
                smsVerify = 1;
            }
        }
        user.smsVerify = smsVerify;
        return loginResult(user, state.openSession(user, serial), smsVerify);
    }

    private static JSONObject loginResult(UserRecord user, Session session, int smsVerify) {
        JSONObject result = new JSONObject(true);
        result.put("userId", user.userId);
        result.put("nickName", user.nickName());
        result.put("telephone", user.telephone);
        result.put("password", user.passwordDigest);
        result.put("payPassword", user.payPasswordDigest == null ? 0 : 1);
        result.put("accessToken", session.token);
        result.put("expiresIn", BackendState.SESSION_SECONDS);
        result.put("smsVerify", smsVerify);
        result.put("settings", user.privacy.clone());
        return result;
    }

    // ---- profile

    /** access_token, userId (default: the caller): the user as the caller sees them. */
    private Reply getUser(Call call) {
        UserRecord viewer = call.user();
        UserRecord user = call.state().requireUser(call.param("userId", viewer.userId));
        server.api(ProfileApi.class).lookOver(viewer, user);
        return Reply.ok(call.state().userJson(viewer, user));
    }

    /** access_token and the profile fields to change (PersonalInfoActivity): answers the user. */
    private Reply updateUser(Call call) {
        UserRecord user = call.user();
        setProfile(call, user);
        user.profile.put("modifyTime", call.state().now() / 1000);
        return Reply.ok(call.state().userJson(user, user));
    }

    /** access_token and Settings fields (photosPaid, isPhotosVisible ...): answers the user. */
    private Reply updateSettings(Call call) {
        UserRecord user = call.user();
        for (String key : SETTINGS) {
            if (call.has(key)) {
                user.settings().put(key, call.intParam(key, 0));
            }
        }
        user.profile.put("modifyTime", call.state().now() / 1000);
        return Reply.ok(call.state().userJson(user, user));
    }

    /** The profile fields a sign-up or profile update sends, under the User bean's names. */
    private static void setProfile(Call call, UserRecord user) {
        if (call.has("nickname")) {
            user.profile.put("nickName", call.param("nickname"));
        }
        if (call.has("birthday")) {
            user.profile.put("birthday", call.longParam("birthday", 0));
        }
        for (String key : PROFILE_STRINGS) {
            if (call.params().containsKey(key)) {
                user.profile.put(key, call.params().get(key));
            }
        }
        for (String key : PROFILE_INTS) {
            if (call.has(key)) {
                user.profile.put(key, call.intParam(key, 0));
            }
        }
        if (call.has("isWechatVisible")) {
            user.settings().put("isWechatVisible", call.intParam("isWechatVisible", 1));
        }
    }

    // ---- invite codes

    /** inviteCode (spaces stripped by the app): answers 1 when it is issued and not used yet. */
    private Reply checkInviteCode(Call call) {
        call.optionalUser();
        InviteCode invite = inviteCodes.get(call.require("inviteCode").replace(" ", ""));
        if (invite == null || invite.usedBy != null) {
            throw ApiError.refused("Invalid invite code");
        }
        return Reply.ok();
    }

    /**
     * An application for an invite code (ApplyInviteCodeActivity: phone, city, way, wechat,
     * invitePeople; or a logged-in user from the Me tab): issues a new code, answered as resultMsg
     * (which the app fills in), with the codes issued to the caller as data.
     */
    private Reply applyInviteCode(Call call) {
        UserRecord user = call.optionalUser();
        JSONObject application = new JSONObject(true);
        for (String key : new String[]{"phone", "city", "way", "wechat", "invitePeople"}) {
            if (call.has(key)) {
                application.put(key, call.param(key));
            }
        }
        application.put("time", call.state().now() / 1000);
        String code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                b.append(CODE_CHARS.charAt(call.state().randomInt(CODE_CHARS.length())));
            }
            code = b.toString();
        } while (inviteCodes.containsKey(code));
        InviteCode invite = new InviteCode(code, user == null ? null : user.userId, application);
        inviteCodes.put(code, invite);
        JSONArray codes = new JSONArray();
        for (InviteCode c : inviteCodes.values()) {
            if (c == invite || (user != null && user.userId.equals(c.ownerId))) {
                codes.add(c.code);
            }
        }
        return Reply.ok(code, codes);
    }
}
