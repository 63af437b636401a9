/*
 * Builds every server URL from one base. The static config URLs are set when the class loads, from
 * baseUrl(). Each constructor call resets those statics and then fills the instance's public
 * endpoint fields by reflection, pairing each ENDPOINTS key with the field of the same name.
 * Because the statics are shared, the config built most recently decides CONFIG_URL, configUrl and
 * backupConfigUrl for the whole process. Adding an endpoint needs both a map entry and a public
 * String field named exactly like the key.
 */
package com.sk.weichat;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server addresses the app calls. Everything hangs off one base URL, taken from the system property
 * {@value #BASE_URL_PROPERTY} when a config is built (the tests and the start point it at the backend
 * stand-in), else {@value #DEFAULT_BASE_URL}. Each endpoint field is the base URL plus its path in
 * {@link #ENDPOINTS}; the backend stand-in serves the same paths.
 */
public class AppConfig {
    /**
     * baseUrl() reads this property on every call, so setting it before a config is built changes
     * the URLs that config gets.
     */
    public static final String BASE_URL_PROPERTY = "app.base_url";
    /**
     * Used when the property is missing or blank; it already ends with '/'.
     */
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8092/";

    /** Path of the client config (ConfigBean), relative to the base URL. */
    public static final String CONFIG_PATH = "config";
    /** Path the backup config is fetched from when the config URL fails (UsingTipsPop). */
    public static final String BACKUP_CONFIG_PATH = "backup/config";

    /** The client config URL; set again each time a config is built. */
    public static String CONFIG_URL = baseUrl() + CONFIG_PATH;
    /** The config URL in use (UsingTipsPop moves it to the one that answered). */
    public static String configUrl = CONFIG_URL;
    /**
     * Set when the class loads and overwritten by every constructor call, like CONFIG_URL.
     */
    public static String backupConfigUrl = baseUrl() + BACKUP_CONFIG_PATH;

    /** Shows the burn-after-reading photo options. */
    public static final boolean BURN_AFTER_READING_ENABLED = true;
    /** The Android API level the app targets; sent as the WeChat open-id request's flag. */
    public static final int TARGET_SDK = 35;

    /** Endpoint field name -> path below the base URL (read-only). */
    public static final Map<String, String> ENDPOINTS;

    static {
        // LinkedHashMap keeps insertion order, so fields are filled in the order listed. Each
        // field is set independently, so the order does not change the values.
        Map<String, String> m = new LinkedHashMap<>();
        // Keys are field names, not URL names. The constructor looks each one up with getField, so
        // a key with no matching public field makes every AppConfig construction throw.
        m.put("loginUrl", "user/login");
        m.put("registerUrl", "user/register");
        m.put("thirdPartyRegisterUrl", "user/register/sdk");
        m.put("sdkLoginUrl", "user/login/sdk");
        m.put("sendSmsCodeUrl", "basic/randcode/sendSms");
        m.put("verifyTelephoneUrl", "user/telephone/verify");
        m.put("updateTelephoneUrl", "user/telephone/update");
        m.put("bindPhoneUrl", "user/telephone/bind");
        m.put("resetPasswordUrl", "user/password/reset");
        m.put("userInfoUrl", "user/get");
        m.put("userUpdateUrl", "user/update");
        m.put("userSettingsUpdateUrl", "user/settings/update");
        // Upper-case keys are ordinary entries and must match the upper-case fields with exactly
        // the same spelling.
        m.put("SETTINGS_GET", "user/settings/get");
        m.put("SETTINGS_UPDATE", "user/push/settings/update");
        m.put("avatarUploadUrl", "upload/avatar");
        m.put("uploadUrl", "upload/file");
        m.put("uploadLocationUrl", "user/location/update");
        m.put("pushRegisterUrl", "user/push/register");
        m.put("setNumberLockUrl", "user/numberLock/set");
        m.put("checkInviteCodeUrl", "user/inviteCode/check");
        m.put("inviteCodeApplyUrl", "user/inviteCode/apply");
        m.put("INVITE_CODE_LIST", "user/inviteCode/list");
        m.put("countdownFinishUrl", "user/countdown/finish");
        // Every path resolves against the same base; there is no per-endpoint host. To send one
        // endpoint elsewhere, its field has to be overwritten after construction.
        m.put("USER_NEARBY_LIST", "nearby/user");
        m.put("searchUserUrl", "user/search");
        m.put("reportUserUrl", "user/report");
        m.put("reportUrl", "report/add");
        m.put("complaintUrl", "complaint/add");
        m.put("faceMatchUrl", "face/match");
        m.put("faceRecognitionUrl", "face/recognition");
        m.put("verifyUrl", "face/verify");
        m.put("submitGoddessUrl", "user/goddess/submit");
        m.put("bindInfoListUrl", "user/bind/list");
        m.put("bindLoginUrl", "user/bind/login");
        m.put("unbindLoginUrl", "user/unbind/login");
        m.put("getWxOpenIdUrl", "user/wx/openid");
        m.put("wxBindUrl", "user/wx/bind");
        m.put("wxWithdrawUrl", "user/wx/withdraw");
        // Paths are relative and have no leading slash: with base 'api/' this one becomes
        // 'api/photo/list'.
        m.put("photoListUrl", "photo/list");
        m.put("photoAddUrl", "photo/add");
        m.put("PHOTO_DELETE", "photo/delete");
        m.put("photoTypeUpdateUrl", "photo/type/update");
        m.put("burnRecoverUrl", "photo/burn/recover");
        m.put("restorePhotoUrl", "photo/restore");
        m.put("unlockPhotoUrl", "photo/unlock");
        m.put("applyLookUrl", "photo/look/apply");
        m.put("APPLY_LIST", "photo/look/apply/list");
        m.put("APPLY_AUDIT", "photo/look/apply/audit");
        // Several keys share a path prefix, such as friends/blacklist and friends/blacklist/add.
        // Each value is a complete path of its own, not a prefix.
        m.put("blacklistUrl", "friends/blacklist");
        m.put("addBlacklistUrl", "friends/blacklist/add");
        m.put("removeBlacklistUrl", "friends/blacklist/delete");
        m.put("friendListUrl", "friends/attention/list");
        m.put("addFollowUrl", "friends/attention/add");
        m.put("addLikeUrl", "like/add");
        m.put("cancelLikeUrl", "like/cancel");
        m.put("likeListUrl", "like/list");
        m.put("evaluateUrl", "evaluation/add");
        m.put("evaluationGetUrl", "evaluation/get");
        m.put("EVALUATION_APPEAL", "evaluation/appeal");
        m.put("EVALUATION_NOT_LIST", "evaluation/notice/list");
        // Key names matter only for finding fields; the server sees only the path after the base.
        m.put("vipInfoUrl", "vip/info");
        m.put("OPEN_VIP_URL", "vip/open");
        m.put("balanceUrl", "user/balance");
        m.put("checkBuyUrl", "pay/check");
        m.put("payUrl", "pay/unlock");
        m.put("payOrderUrl", "pay/order");
        m.put("checkPayPasswordUrl", "pay/password/check");
        m.put("updatePayPasswordUrl", "pay/password/update");
        m.put("changePayPasswordUrl", "pay/password/change");
        m.put("rechargeMaskCurrencyUrl", "pay/recharge");
        m.put("redPacketPurchaseUrl", "pay/redPacketPhoto");
        m.put("rewardUrl", "pay/reward");
        m.put("videoBuyUrl", "pay/video");
        m.put("circlePurchaseUrl", "pay/circle");
        // RADIO_LIST and radioListUrl are different keys with different paths and fill different
        // fields.
        m.put("RADIO_LIST", "radio/list");
        m.put("RADIO_MAIN_LIST", "radio/main/list");
        // Multi-segment paths are appended exactly as written; nothing is encoded or checked.
        m.put("translateUrl", "translate/trans/vip/translate");
        m.put("radioListUrl", "radio/get");
        m.put("publishRadioUrl", "radio/add");
        m.put("payRadioUrl", "radio/pay");
        m.put("deleteRadioUrl", "radio/delete");
        m.put("joinRadioUrl", "radio/join");
        m.put("joinListUrl", "radio/join/list");
        m.put("endRadioUrl", "radio/update");
        // PRAISE_LIST and praiseListUrl are separate fields with separate paths, and so are
        // COMMENT_LIST and commentsUrl.
        m.put("praiseUrl", "msg/praise/add");
        m.put("cancelPraiseUrl", "msg/praise/delete");
        m.put("PRAISE_LIST", "msg/praise/list");
        m.put("praiseListUrl", "msg/praise/users");
        m.put("commentUrl", "msg/comment/add");
        m.put("deleteCommentUrl", "msg/comment/delete");
        m.put("COMMENT_LIST", "msg/comment/list");
        m.put("commentsUrl", "msg/comments");
        m.put("allowCommentUrl", "msg/comment/allow");
        m.put("messageListUrl", "msg/list");
        m.put("msgDetailUrl", "msg/get");
        m.put("messageDeleteUrl", "msg/delete");
        m.put("videoListUrl", "video/list");
        m.put("userVideoListUrl", "video/user/list");
        m.put("searchVideoUrl", "video/search");
        m.put("hotTopicUrl", "topic/hot");
        m.put("topicListUrl", "topic/list");
        m.put("topicDetailUrl", "topic/get");
        m.put("searchTopicUrl", "topic/search");
        m.put("circleListUrl", "circle/list");
        m.put("myCircleListUrl", "circle/mine");
        m.put("circleDetailUrl", "circle/get");
        m.put("joinCircleUrl", "circle/join");
        m.put("exitCircleUrl", "circle/exit");
        m.put("publishCircleUrl", "circle/publish");
        m.put("SYSTEM_MSG_LIST", "system/msg/list");
        m.put("systemLastMsgUrl", "system/msg/last");
        m.put("allRoomsUrl", "room/all");
        m.put("roomListUrl", "room/list");
        m.put("joinRoomUrl", "room/join");
        m.put("exitRoomUrl", "room/exit");
        m.put("disbandRoomUrl", "room/disband");
        m.put("roomGetUrl", "room/get");
        m.put("roomUpdateUrl", "room/update");
        m.put("roomMemberUpdateUrl", "room/member/update");
        m.put("roomReportUrl", "room/report");
        // The last two entries fill chatSendUrl and chatPullUrl, the last fields declared below.
        m.put("chatSendUrl", "chat/send");
        m.put("chatPullUrl", "chat/pull");
        // The map is wrapped read-only, so a put on ENDPOINTS throws UnsupportedOperationException
        // and the endpoint list can change only in this block.
        ENDPOINTS = Collections.unmodifiableMap(m);
    }

    /** The base URL this config was built with (ends with '/'). */
    public final String baseUrl;
    /** Phone-number sign-up is open (from the client config). */
    public boolean isOpenRegister;
    /** The message screen's "+" menu marks new friends. */
    public boolean moreMenuFlag;

    /** The API root; empty means no server is configured. */
    public String apiUrl;
    /**
     * Each endpoint field is public and non-final, so getField can find it and Field.set can write
     * it. After construction it holds baseUrl plus its ENDPOINTS path, and callers may overwrite
     * it later.
     */
    public String loginUrl;
    public String registerUrl;
    public String thirdPartyRegisterUrl;
    public String sdkLoginUrl;
    public String sendSmsCodeUrl;
    public String verifyTelephoneUrl;
    public String updateTelephoneUrl;
    public String bindPhoneUrl;
    public String resetPasswordUrl;
    public String userInfoUrl;
    public String userUpdateUrl;
    public String userSettingsUpdateUrl;
    public String SETTINGS_GET;
    public String SETTINGS_UPDATE;
    public String avatarUploadUrl;
    public String uploadUrl;
    public String uploadLocationUrl;
    public String pushRegisterUrl;
    public String setNumberLockUrl;
    public String checkInviteCodeUrl;
    public String inviteCodeApplyUrl;
    public String INVITE_CODE_LIST;
    public String countdownFinishUrl;
    public String USER_NEARBY_LIST;
    public String searchUserUrl;
    public String reportUserUrl;
    public String reportUrl;
    public String complaintUrl;
    public String faceMatchUrl;
    public String faceRecognitionUrl;
    public String verifyUrl;
    public String submitGoddessUrl;
    public String bindInfoListUrl;
    public String bindLoginUrl;
    public String unbindLoginUrl;
    public String getWxOpenIdUrl;
    public String wxBindUrl;
    public String wxWithdrawUrl;
    public String photoListUrl;
    public String photoAddUrl;
    public String PHOTO_DELETE;
    public String photoTypeUpdateUrl;
    public String burnRecoverUrl;
    public String restorePhotoUrl;
    public String unlockPhotoUrl;
    public String applyLookUrl;
    public String APPLY_LIST;
    public String APPLY_AUDIT;
    public String blacklistUrl;
    public String addBlacklistUrl;
    public String removeBlacklistUrl;
    public String friendListUrl;
    public String addFollowUrl;
    public String addLikeUrl;
    public String cancelLikeUrl;
    public String likeListUrl;
    public String evaluateUrl;
    public String evaluationGetUrl;
    public String EVALUATION_APPEAL;
    public String EVALUATION_NOT_LIST;
    public String vipInfoUrl;
    public String OPEN_VIP_URL;
    public String balanceUrl;
    public String checkBuyUrl;
    public String payUrl;
    public String payOrderUrl;
    public String checkPayPasswordUrl;
    public String updatePayPasswordUrl;
    public String changePayPasswordUrl;
    public String rechargeMaskCurrencyUrl;
    public String redPacketPurchaseUrl;
    public String rewardUrl;
    public String videoBuyUrl;
    public String circlePurchaseUrl;
    public String RADIO_LIST;
    public String RADIO_MAIN_LIST;
    public String translateUrl; // the translation service the posts' translate button asks
    public String radioListUrl;
    public String publishRadioUrl;
    public String payRadioUrl;
    public String deleteRadioUrl;
    public String joinRadioUrl;
    public String joinListUrl;
    public String endRadioUrl;
    public String praiseUrl;
    public String cancelPraiseUrl;
    public String PRAISE_LIST;
    public String praiseListUrl;
    public String commentUrl;
    public String deleteCommentUrl;
    public String COMMENT_LIST;
    public String commentsUrl;
    public String allowCommentUrl;
    public String messageListUrl;
    public String msgDetailUrl;
    public String messageDeleteUrl;
    public String videoListUrl;
    public String userVideoListUrl;
    public String searchVideoUrl;
    public String hotTopicUrl;
    public String topicListUrl;
    public String topicDetailUrl;
    public String searchTopicUrl;
    public String circleListUrl;
    public String myCircleListUrl;
    public String circleDetailUrl;
    public String joinCircleUrl;
    public String exitCircleUrl;
    public String publishCircleUrl;
    public String SYSTEM_MSG_LIST;
    public String systemLastMsgUrl;
    public String allRoomsUrl;
    public String roomListUrl;
    public String joinRoomUrl;
    public String exitRoomUrl;
    public String disbandRoomUrl;
    public String roomGetUrl;
    public String roomUpdateUrl;
    public String roomMemberUpdateUrl;
    public String roomReportUrl;
    /** The message service: send a message to a user or a room; fetch the messages delivered since a sequence number. */
    public String chatSendUrl;
    public String chatPullUrl;

    public AppConfig() {
        // Reads the system property when the object is built, so two configs built on either side
        // of a property change point at different bases.
        this(baseUrl());
    }

    public AppConfig(String baseUrl) {
        // Adds a missing trailing slash but, unlike baseUrl(), does not trim: 'api' becomes
        // 'api/', and 'api/' stays as it is.
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        apiUrl = this.baseUrl;
        // These are static writes, so building any config, even a temporary one, moves the
        // process-wide config URLs to this base.
        CONFIG_URL = this.baseUrl + CONFIG_PATH;
        configUrl = CONFIG_URL;
        backupConfigUrl = this.baseUrl + BACKUP_CONFIG_PATH;
        try {
            // Runs after this.baseUrl is assigned, because every value is built from it.
            for (Map.Entry<String, String> e : ENDPOINTS.entrySet()) {
                Field f = AppConfig.class.getField(e.getKey());
                // Writes to this instance: key loginUrl with path user/login sets loginUrl to
                // baseUrl followed by 'user/login'.
                f.set(this, this.baseUrl + e.getValue());
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A missing or inaccessible field stops construction, but the static config URLs set
            // above keep their new values.
            throw new IllegalStateException("endpoint without a field: " + e.getMessage(), e);
        }
    }

    /** The base URL setting: the system property, else the default. */
    public static String baseUrl() {
        // The property is read fresh on each call; nothing is cached.
        String url = System.getProperty(BASE_URL_PROPERTY);
        // A blank value counts as unset, so '  ' falls back to the default.
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_BASE_URL;
        }
        // Trimming happens after the blank check: ' api ' is trimmed to 'api' and returned as
        // 'api/'.
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }
}
