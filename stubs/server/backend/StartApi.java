package backend;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Backend stand-in: what the start needs beside the config: the push registration (the device's
 * push id kept for the session's user) and the app's installer, served at the Android download
 * address the config names.
 */
public final class StartApi implements Api {
    /** Where the installer is served (the config's androidAppUrl). */
    public static final String APK_PATH = "download/app.apk";

    private final Map<String, String> pushIds = new LinkedHashMap<>();
    /**
     * Unless setApk replaces them, these UTF-8 text bytes are served as the installer, where the
     * real download address gives an actual Android package.
     */
    private byte[] apk = "installer of the newer version".getBytes(StandardCharsets.UTF_8);

    @Override
    public void register(BackendServer server) {
        for (String flavour : new String[]{"", "Littlemask"}) {
            server.api(ConfigApi.class).config().put("androidAppUrl" + flavour, server.url(APK_PATH));
        }
        server.on("pushRegisterUrl", call -> {
            UserRecord user = call.user();
            pushIds.put(user.userId, call.require("regId"));
            return Reply.ok();
        });
        server.onPath(APK_PATH, call -> Reply.bytes(200, "application/vnd.android.package-archive", apk));
    }

    /** The push id registered for the user, or null. */
    public String pushId(String userId) {
        return pushIds.get(userId);
    }

    /** Replaces the installer served. */
    public void setApk(byte[] bytes) {
        apk = bytes;
    }
}
