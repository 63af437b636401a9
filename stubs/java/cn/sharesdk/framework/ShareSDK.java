// Stand-in for ShareSDK's ShareSDK: hands out one Platform per name. No third-party account is
// signed in unless a test's own call sets one with setAccount.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<>();
    private static final Map<String, String> ACCOUNTS = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    /** The user id the platform signs in as (null: the user cancels). */
    public static synchronized void setAccount(String platformName, String userId) {
        if (userId == null) {
            ACCOUNTS.remove(platformName);
        } else {
            ACCOUNTS.put(platformName, userId);
        }
    }

    static synchronized String accountOf(String platformName) {
        return ACCOUNTS.get(platformName);
    }
}
