/*
 * Mutable holder whose profile and privacy objects get their defaults in the package-private
 * constructor. setPhone writes the phone both to the fields and to profile. settings() creates the
 * nested settings object on its first call, so later writes land inside profile.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in: an account: the login data the server checks (phone, password digest, third-party logins, the
 * devices it logged in from, frozen) and the profile the app reads as its User bean, kept under
 * the bean's field names so an area can add the fields its jobs set.
 */
public final class UserRecord {
    public final String userId;
    public String areaCode;
    /** The phone number as registered (the app logs in with its MD5 digest). */
    public String telephone;
    /** The password as the app sends it: the MD5 hex digest of what the user typed. */
    public String passwordDigest;
    /** The pay password digest, null while none is set. */
    public String payPasswordDigest;
    /** Login refused with 1040304 while true. */
    public boolean frozen;
    /** 1: the next login asks for the SMS check (also set when a login comes from a new device). */
    public int smsVerify;
    /** Devices (the login's serial) this account has logged in from and passed the checks on. */
    public final Set<String> serials = new LinkedHashSet<>();
    /** Third-party logins: platform type ("1" QQ, "2" WeChat, "4" Weibo) -> the platform's open id. */
    public final Map<String, String> logins = new LinkedHashMap<>();
    /** The User bean's fields (userId, nickName, sex, birthday, settings ...). */
    public final JSONObject profile = new JSONObject(true);
    /** The privacy settings a login answers (LoginRegisterResult.Settings). */
    public final JSONObject privacy = new JSONObject(true);

    UserRecord(String userId) {
        this.userId = userId;
        profile.put("userId", userId);
        privacy.put("chatSyncTimeLen", -1);
        privacy.put("isEncrypt", 0);
        privacy.put("isVibration", 1);
        privacy.put("isTyping", 1);
        privacy.put("isUseGoogleMap", 0);
        privacy.put("multipleDevices", 1);
    }

    /** The profile's settings object (the User bean's Settings), made on first use. */
    public JSONObject settings() {
        JSONObject settings = profile.getJSONObject("settings");
        if (settings == null) {
            settings = new JSONObject(true);
            profile.put("settings", settings);
        }
        return settings;
    }

    void setPhone(String areaCode, String telephone) {
        this.areaCode = areaCode;
        this.telephone = telephone;
        profile.put("areaCode", areaCode);
        profile.put("telephone", telephone);
    }

    public String nickName() {
        return profile.getString("nickName");
    }

    public int sex() {
        return profile.getIntValue("sex");
    }
}
