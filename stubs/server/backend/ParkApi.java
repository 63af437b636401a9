package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in: the park: the nearby user lists (by sex, city, VIP, goddess, newest, online),
 * the nickname search, likes and the blacklist. A user is answered with isLiked / isAddBlacklist as
 * the viewer set them; users the viewer blacklisted are left out of the lists.
 */
public final class ParkApi implements Api {

    /** Who each user liked, in the order they did (user id -> liked user ids). */
    private final Map<String, Set<String>> likes = new LinkedHashMap<>();
    /** The server, whose MeApi keeps the blacklists. */
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        server.on("USER_NEARBY_LIST", this::nearby);
        server.on("searchUserUrl", this::search);
        server.on("addLikeUrl", call -> like(call, true));
        server.on("cancelLikeUrl", call -> like(call, false));
        server.on("likeListUrl", this::likeList);
        this.server = server;
        server.state().addUserView((viewer, user, json) -> {
            if (viewer != null) {
                json.put("isLiked", likes(viewer.userId).contains(user.userId) ? 1 : 0);
            }
        });
    }

    // ---- reads for tests

    public synchronized Set<String> likes(String userId) {
        return likes.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    /** Who the user blacklisted: MeApi keeps the blacklists and serves their endpoints. */
    public Set<String> blacklist(String userId) {
        return server.api(MeApi.class).blacklist(userId);
    }

    // ---- endpoints

    /**
     * access_token, pageIndex, pageSize, [latitude, longitude] (nearest first), [cityName], [sex],
     * [isOrderByCreateTime] (newest first), [isGoddess], [vip], [onlinestate]. With a position, only
     * users whose position is known (profile loc) are listed.
     */
    private Reply nearby(Call call) {
        UserRecord viewer = call.user();
        String sex = call.param("sex");
        String cityName = call.param("cityName");
        boolean goddess = "1".equals(call.param("isGoddess"));
        boolean vip = "1".equals(call.param("vip"));
        boolean online = "1".equals(call.param("onlinestate"));
        boolean near = call.has("latitude") && call.has("longitude");
        List<UserRecord> found = new ArrayList<>();
        for (UserRecord user : visibleTo(viewer, call.state())) {
            JSONObject p = user.profile;
            if ((sex == null || sex.equals(String.valueOf(user.sex())))
                    && (cityName == null || cityName.equals(p.getString("cityName")))
                    && (!goddess || p.getIntValue("isGoddess") == 1)
                    && (!vip || p.getIntValue("vip") != 0)
                    && (!online || p.getIntValue("onlinestate") == 1)
                    && (!near || p.getJSONObject("loc") != null)) {
                found.add(user);
            }
        }
        if ("1".equals(call.param("isOrderByCreateTime"))) {
            found.sort(Comparator.comparingLong((UserRecord u) -> u.profile.getLongValue("createTime")).reversed());
        } else if (near) {
            double lat = call.doubleParam("latitude", 0);
            double lng = call.doubleParam("longitude", 0);
            found.sort(Comparator.comparingDouble(u -> distance(u, lat, lng)));
        }
        return Reply.ok(page(call, viewer, found, 20));
    }

    /** access_token, nickname (part of), sex, pageIndex, pageSize. */
    private Reply search(Call call) {
        UserRecord viewer = call.user();
        String nickname = call.require("nickname");
        String sex = call.param("sex");
        List<UserRecord> found = new ArrayList<>();
        for (UserRecord user : visibleTo(viewer, call.state())) {
            String name = user.nickName();
            if (name != null && name.contains(nickname) && (sex == null || sex.equals(String.valueOf(user.sex())))) {
                found.add(user);
            }
        }
        return Reply.ok(page(call, viewer, found, 10));
    }

    /** access_token, toUserId: adds or removes a like. */
    private Reply like(Call call, boolean add) {
        UserRecord viewer = call.user();
        UserRecord to = call.state().requireUser(call.require("toUserId"));
        if (add) {
            likes(viewer.userId).add(to.userId);
        } else {
            likes(viewer.userId).remove(to.userId);
        }
        return Reply.ok();
    }

    /** access_token, time, secret: the users the caller liked. */
    private Reply likeList(Call call) {
        UserRecord viewer = call.user();
        JSONArray list = new JSONArray();
        for (String userId : likes(viewer.userId)) {
            list.add(call.state().userJson(viewer, call.state().user(userId)));
        }
        return Reply.ok(list);
    }

    // ---- helpers

    private List<UserRecord> visibleTo(UserRecord viewer, BackendState state) {
        List<UserRecord> users = new ArrayList<>();
        for (UserRecord user : state.users()) {
            if (!user.frozen && !blacklist(viewer.userId).contains(user.userId)) {
                users.add(user);
            }
        }
        return users;
    }

    private JSONArray page(Call call, UserRecord viewer, List<UserRecord> users, int defaultSize) {
        int index = call.intParam("pageIndex", 0);
        int size = call.intParam("pageSize", defaultSize);
        JSONArray list = new JSONArray();
        for (int i = index * size; i < Math.min(users.size(), (index + 1) * size); i++) {
            list.add(call.state().userJson(viewer, users.get(i)));
        }
        return list;
    }

    /** Distance in degrees from the user's last position (loc.lat, loc.lng); users with none sort last. */
    private static double distance(UserRecord user, double lat, double lng) {
        JSONObject loc = user.profile.getJSONObject("loc");
        if (loc == null) {
            return Double.MAX_VALUE;
        }
        return Math.hypot(loc.getDoubleValue("lat") - lat, loc.getDoubleValue("lng") - lng);
    }
}
