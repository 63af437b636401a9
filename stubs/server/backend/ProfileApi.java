package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: what a viewer does on another user's profile: the purchase check (checkBuyUrl,
 * answered from PayApi's unlocks), evaluations (evaluateUrl, also an impression tag, which names one
 * trait; a user is answered with "evaluation": the totals and whether the viewer has evaluated),
 * reports (reportUserUrl), the day's profile
 * looks of a man without VIP (counted on AccountApi's user get) and the day's free private chat
 * unlocks of a VIP man or a certified woman (used up on PayApi's unlock without an amount).
 */
public final class ProfileApi implements Api {

    /** The six traits an evaluation names. */
    public static final String[] TRAITS = {"courtesy", "funny", "liberality", "straightforward", "cool", "unfriendly"};

    /** A report of a user. */
    public static final class Report {
        public final String fromUserId;
        public final String toUserId;
        public final int type;
        public final int reason;
        public final String remarks;
        public final String reportImage;
        public final String wc;
        public final String ap;

        Report(String fromUserId, String toUserId, int type, int reason, String remarks, String reportImage, String wc, String ap) {
            this.fromUserId = fromUserId;
            this.toUserId = toUserId;
            this.type = type;
            this.reason = reason;
            this.remarks = remarks;
            this.reportImage = reportImage;
            this.wc = wc;
            this.ap = ap;
        }
    }

    /** "from to" -> the traits the evaluation picked; also the lock of all the maps (no state call is made holding it). */
    private final Map<String, List<String>> evaluations = new LinkedHashMap<>();
    private final List<Report> reports = new ArrayList<>();
    /** "viewer day" -> the users a man without VIP has looked at that day. */
    private final Map<String, List<Long>> looks = new LinkedHashMap<>();
    /** "viewer day" -> the free private chat unlocks used that day. */
    private final Map<String, Integer> freeUnlocks = new LinkedHashMap<>();
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.on("checkBuyUrl", this::checkBuy);
        server.on("evaluateUrl", this::evaluate);
        server.on("reportUserUrl", this::report);
        server.state().addUserView(this::userView);
    }

    // ---- reads for tests

    public List<String> evaluation(String fromUserId, String toUserId) {
        synchronized (evaluations) {
            return evaluations.get(fromUserId + " " + toUserId);
        }
    }

    /** The users a man without VIP has looked at today. */
    public List<Long> looksToday(String viewerId) {
        String day = dayKey(server.state().requireUser(viewerId));
        synchronized (evaluations) {
            return new ArrayList<>(looks.getOrDefault(day, List.of()));
        }
    }

    public List<Report> reports() {
        synchronized (evaluations) {
            return new ArrayList<>(reports);
        }
    }

    /** How many profiles a man without VIP may look at a day. */
    public static final int LOOKS_A_DAY = 10;

    /**
     * AccountApi's user get: a man without VIP looking at another user uses up one of the day's
     * looks (while any are left); the user is then answered with his looks of the day and how many
     * are left (yourUsersLookOverIds / yourUsersLookOverTimes).
     */
    void lookOver(UserRecord viewer, UserRecord user) {
        if (viewer.userId.equals(user.userId) || viewer.sex() != 1 || server.api(WalletApi.class).isVip(viewer.userId)) {
            return;
        }
        String day = dayKey(viewer);
        Long id = Long.valueOf(user.userId);
        synchronized (evaluations) {
            List<Long> seen = looks.computeIfAbsent(day, k -> new ArrayList<>());
            if (!seen.contains(id) && seen.size() < LOOKS_A_DAY) {
                seen.add(id);
            }
        }
    }

    /** How many private chats a VIP man or a certified woman may unlock free a day. */
    public static final int FREE_UNLOCKS_A_DAY = 3;

    /** The free private chat unlocks the user has left today: none unless a VIP man or a certified woman. */
    public int freeUnlocksLeft(UserRecord user) {
        String day = dayKey(user);
        boolean entitled = mayUnlockFree(user);
        synchronized (evaluations) {
            return entitled ? FREE_UNLOCKS_A_DAY - freeUnlocks.getOrDefault(day, 0) : 0;
        }
    }

    /** PayApi's private chat unlock without an amount: uses one of the day's free unlocks. */
    void useFreeUnlock(UserRecord user) {
        String day = dayKey(user);
        boolean entitled = mayUnlockFree(user);
        synchronized (evaluations) {
            if (!entitled || freeUnlocks.getOrDefault(day, 0) >= FREE_UNLOCKS_A_DAY) {
                throw ApiError.refused("No free chance left");
            }
            freeUnlocks.merge(day, 1, Integer::sum);
        }
    }

    private boolean mayUnlockFree(UserRecord user) {
        return user.sex() == 1 ? server.api(WalletApi.class).isVip(user.userId) : user.profile.getIntValue("isPeople") == 1;
    }

    private String dayKey(UserRecord viewer) {
        return viewer.userId + " " + server.state().now() / 86_400_000L;
    }

    // ---- endpoints

    /** access_token, time, secret, type (1 chat, 2 album), toUserId: isBuy 1 when the caller unlocked it. */
    private Reply checkBuy(Call call) {
        UserRecord user = call.user();
        UserRecord to = call.state().requireUser(call.require("toUserId"));
        int type = call.intParam("type", 0);
        JSONObject data = new JSONObject();
        data.put("isBuy", server.api(PayApi.class).hasUnlocked(user.userId, type, to.userId) ? 1 : 0);
        return Reply.ok(data.toJSONString());
    }

    /** access_token, toUserId, the six traits 0/1: one evaluation a viewer, of another user. */
    private Reply evaluate(Call call) {
        UserRecord user = call.user();
        UserRecord to = call.state().requireUser(call.require("toUserId"));
        if (to.userId.equals(user.userId)) {
            throw ApiError.refused("You cannot evaluate yourself");
        }
        String key = user.userId + " " + to.userId;
        List<String> picked = new ArrayList<>();
        for (String trait : TRAITS) {
            if ("1".equals(call.param(trait))) {
                picked.add(trait);
            }
        }
        if (picked.isEmpty()) {
            throw ApiError.refused("No trait picked");
        }
        synchronized (evaluations) {
            if (evaluations.containsKey(key)) {
                throw ApiError.refused("You have evaluated this user");
            }
            evaluations.put(key, picked);
        }
        server.api(SystemMsgApi.class).anonymousEvaluation(to.userId, user.userId, String.join(", ", picked));
        return Reply.ok();
    }

    /** access_token, toUserId, type, reason, reportImage, [remarks], [wc], [ap]. */
    private Reply report(Call call) {
        UserRecord user = call.user();
        UserRecord to = call.state().requireUser(call.require("toUserId"));
        if (to.userId.equals(user.userId)) {
            throw ApiError.refused("You cannot report yourself");
        }
        Report report = new Report(user.userId, to.userId, call.intParam("type", 1), call.intParam("reason", 0),
                call.param("remarks"), call.require("reportImage"), call.param("wc"), call.param("ap"));
        synchronized (evaluations) {
            reports.add(report);
        }
        return Reply.ok();
    }

    /**
     * "evaluation": how often each trait was picked for the user, isEva 1 when the viewer evaluated;
     * the viewer's free private chat unlocks left today (yourUsersBuyFuncTimes).
     */
    private void userView(UserRecord viewer, UserRecord user, JSONObject json) {
        String day = viewer == null ? null : dayKey(viewer);
        if (viewer != null) {
            json.put("yourUsersBuyFuncTimes", freeUnlocksLeft(viewer));
        }
        synchronized (evaluations) {
            userView(viewer, user, json, day);
        }
    }

    private void userView(UserRecord viewer, UserRecord user, JSONObject json, String day) {
        JSONObject evaluation = new JSONObject(true);
        for (String trait : TRAITS) {
            evaluation.put(trait, 0);
        }
        for (Map.Entry<String, List<String>> e : evaluations.entrySet()) {
            if (e.getKey().endsWith(" " + user.userId)) {
                for (String trait : e.getValue()) {
                    evaluation.put(trait, evaluation.getIntValue(trait) + 1);
                }
            }
        }
        evaluation.put("isEva", viewer != null && evaluations.containsKey(viewer.userId + " " + user.userId) ? 1 : 0);
        json.put("evaluation", evaluation);
        // the photos of the user's latest moments: none unless the broadcasts area answers them
        json.putIfAbsent("msgPhotos", new com.alibaba.fastjson.JSONArray());
        if (viewer != null) {
            List<Long> seen = looks.getOrDefault(day, List.of());
            json.put("yourUsersLookOverIds", new ArrayList<>(seen));
            json.put("yourUsersLookOverTimes", LOOKS_A_DAY - seen.size());
        }
    }
}
