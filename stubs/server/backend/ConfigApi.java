package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.AppConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Backend stand-in: the client config (the ConfigBean fields the app reads) at the config URL and the backup config
 * URL, and the agreement and privacy pages it links to.
 */
public final class ConfigApi implements Api {

    private final JSONObject config = new JSONObject(true);
    private final Map<String, String> pages = new LinkedHashMap<>();
    private boolean configAvailable = true;

    @Override
    public void register(BackendServer server) {
        String base = server.baseUrl();
        config.put("apiUrl", base);
        config.put("uploadUrl", server.url(AppConfig.ENDPOINTS.get("uploadUrl")));
        config.put("downloadUrl", server.url(UploadApi.FILES));
        config.put("downloadAvatarUrl", server.url(UploadApi.AVATARS));
        config.put("website", base);
        // the app is the littlemask flavour: its getters read the *Littlemask fields
        for (String flavour : new String[]{"", "Littlemask"}) {
            config.put("agreementUrl" + flavour, server.url("page/agreement"));
            config.put("privacyUrl" + flavour, server.url("page/privacy"));
            config.put("useStandardUrl" + flavour, server.url("page/standard"));
            config.put("androidVersion" + flavour, "0");
        }
        config.put("isOpenRegister", "1");
        config.put("isOpenSMSCode", "1");
        config.put("isOpenCluster", 0);
        config.put("circleOpen", 1);
        config.put("iosC", 1);
        config.put("funcPrice", "10");
        config.put("videoPrice", 10);
        config.put("redPackagePhotoPrice", "5");
        config.put("vipAndroid", "30,60,150,280");
        config.put("fileValidTime", -1);
        config.put("advert", new JSONArray());
        pages.put("page/agreement", "<html><body><h1>User agreement</h1></body></html>");
        pages.put("page/privacy", "<html><body><h1>Privacy policy</h1></body></html>");
        pages.put("page/standard", "<html><body><h1>Community standards</h1></body></html>");

        server.onPath(AppConfig.CONFIG_PATH, this::config);
        server.onPath(AppConfig.BACKUP_CONFIG_PATH, call -> Reply.ok(config));
        for (String path : pages.keySet()) {
            server.onPath(path, call -> Reply.text(200, "text/html; charset=utf-8", pages.get(path)));
        }
    }

    private Reply config(Call call) {
        if (!configAvailable) {
            return Reply.text(503, "text/plain; charset=utf-8", "config unavailable");
        }
        return Reply.ok(config);
    }

    /**
     * The config the app gets; a test may change a field (e.g. androidVersionLittlemask, which
     * ConfigBean.getAndroidVersion() reads, or isOpenRegister).
     */
    public JSONObject config() {
        return config;
    }

    /** While false the config URL answers HTTP 503 and only the backup config URL answers. */
    public void setConfigAvailable(boolean available) {
        configAvailable = available;
    }
}
