package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in: the Me tab's and the settings' endpoints: push settings, the gesture lock, the
 * blacklist, bug reports and complaints about customer service.
 */
public final class MeApi implements Api {

    /** The push switches: "0" lets that kind of push through, "1" blocks it. */
    private static final String[] PUSH_SETTINGS = {
            "offlineNoPushChat", "offlineNoPushJoin", "offlineNoPushPraise", "offlineNoPushComment",
            "offlineNoPushWorldMsg", "offlineNoPushApply", "offlineNoPushInviteCode"};
    private static final int BLACKLIST_PAGE = 20;

    /** A bug report (type 5) or a complaint, as the server keeps it. */
    public static final class Report {
        public final String userId;
        public final Map<String, String> fields;

        Report(String userId, Map<String, String> fields) {
            this.userId = userId;
            this.fields = fields;
        }
    }

    /** userId -> the users they blocked, in the order blocked. */
    private final Map<String, Set<String>> blacklists = new LinkedHashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private final List<Report> complaints = new ArrayList<>();
    /** userId -> how often others named each quality (funny, cool, courtesy...) evaluating them. */
    private final Map<String, JSONObject> evaluations = new LinkedHashMap<>();

    @Override
    public void register(BackendServer server) {
        server.on("SETTINGS_GET", this::getPushSettings);
        server.on("SETTINGS_UPDATE", this::updatePushSettings);
        server.on("setNumberLockUrl", this::setNumberLock);
        server.on("blacklistUrl", this::blacklist);
        server.on("addBlacklistUrl", call -> changeBlacklist(call, true));
        server.on("removeBlacklistUrl", call -> changeBlacklist(call, false));
        server.on("reportUrl", call -> keep(call, reports));
        server.on("complaintUrl", call -> keep(call, complaints));
        server.on("evaluationGetUrl", this::evaluationsOfMe);
        server.state().addUserView((viewer, user, json) -> {
            if (viewer != null) {
                json.put("isAddBlacklist", isBlocked(viewer.userId, user.userId) ? 1 : 0);
            }
        });
    }

    // ---- seeds and reads for tests

    public synchronized boolean isBlocked(String userId, String otherId) {
        Set<String> set = blacklists.get(userId);
        return set != null && set.contains(otherId);
    }

    /** The users the user blocked (the live set). */
    public synchronized Set<String> blacklist(String userId) {
        return blacklists.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    public synchronized void block(String userId, String otherId) {
        blacklists.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(otherId);
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    /** Someone evaluated the user naming these qualities (the Evaluation bean's field names). */
    public synchronized void evaluate(String userId, String... qualities) {
        JSONObject counts = evaluations.computeIfAbsent(userId, k -> new JSONObject(true));
        for (String quality : qualities) {
            counts.put(quality, counts.getIntValue(quality) + 1);
        }
    }

    public synchronized List<Report> complaints() {
        return new ArrayList<>(complaints);
    }

    // ---- endpoints

    /** access_token, userId: the user's push settings (the Settings bean; unset switches are 0, on). */
    private Reply getPushSettings(Call call) {
        UserRecord user = call.user();
        JSONObject settings = (JSONObject) user.settings().clone();
        for (String key : PUSH_SETTINGS) {
            if (!settings.containsKey(key)) {
                settings.put(key, 0);
            }
        }
        return Reply.ok(settings);
    }

    /** access_token and one or more push switches ("0" or "1"): stores them, answers the settings. */
    private Reply updatePushSettings(Call call) {
        UserRecord user = call.user();
        boolean any = false;
        for (String key : PUSH_SETTINGS) {
            if (call.has(key)) {
                int value = call.intParam(key, 0);
                if (value != 0 && value != 1) {
                    throw ApiError.refused(key + " must be 0 or 1");
                }
                user.settings().put(key, value);
                any = true;
            }
        }
        if (!any) {
            throw ApiError.refused("No setting to update");
        }
        return getPushSettings(call);
    }

    /** access_token, numberLock: the gesture lock (the dots' ids as the app joins them). */
    private Reply setNumberLock(Call call) {
        UserRecord user = call.user();
        user.profile.put("numberLock", call.require("numberLock"));
        return Reply.ok();
    }

    /** access_token, pageIndex (from 0): the users this user blocked, newest first. */
    private synchronized Reply blacklist(Call call) {
        UserRecord user = call.user();
        List<String> ids = new ArrayList<>(blacklists.getOrDefault(user.userId, new LinkedHashSet<>()));
        java.util.Collections.reverse(ids);
        int from = call.intParam("pageIndex", 0) * BLACKLIST_PAGE;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(ids.size(), from + BLACKLIST_PAGE); i++) {
            UserRecord other = call.state().user(ids.get(i));
            if (other != null) {
                page.add(call.state().userJson(user, other));
            }
        }
        return Reply.ok(page);
    }

    /** toUserId, access_token: blocks or unblocks that user. */
    private synchronized Reply changeBlacklist(Call call, boolean add) {
        UserRecord user = call.user();
        UserRecord other = call.state().requireUser(call.require("toUserId"));
        if (other.userId.equals(user.userId)) {
            throw ApiError.refused("You cannot block yourself");
        }
        if (add) {
            block(user.userId, other.userId);
        } else {
            Set<String> set = blacklists.get(user.userId);
            if (set == null || !set.remove(other.userId)) {
                throw ApiError.refused("This user is not on your blacklist");
            }
        }
        return Reply.ok();
    }

    /**
     * reportUrl (type 5, communicateTime, reportImage, remarks) and complaintUrl (toUserId, type,
     * reason, communicateTime, reportImage, remarks): keeps what the user sent. reportUrl also takes
     * reports of a post (type 2: reason, reportImage, remarks), a comment (3) or a sign-up (4), each
     * with toUserId and objectId.
     */
    private synchronized Reply keep(Call call, List<Report> into) {
        UserRecord user = call.user();
        int type = call.intParam("type", 0);
        if (into == reports && type >= 2 && type <= 4) {
            call.require("toUserId");
            call.require("objectId");
        } else {
            call.require("communicateTime");
            call.require("reportImage");
        }
        Map<String, String> fields = new LinkedHashMap<>(call.params());
        fields.remove("access_token");
        into.add(new Report(user.userId, fields));
        return Reply.ok();
    }

    private synchronized Reply evaluationsOfMe(Call call) {
        JSONObject counts = evaluations.get(call.user().userId);
        JSONObject data = new JSONObject(true);
        for (String quality : new String[]{"funny", "cool", "liberality", "courtesy", "straightforward", "unfriendly"}) {
            data.put(quality, counts == null ? 0 : counts.getIntValue(quality));
        }
        data.put("isEva", counts == null ? 0 : 1);
        return Reply.ok(data);
    }
}
