package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: broadcasts (dynamics and dating programs). Publishing stores a post of the
 * logged-in user (a dynamic needs text or images, a program, isActivity 1, neither), with its images as the app sends them (originalUrl/thumbnailUrl, answered as
 * oUrl/tUrl); the feed lists posts newest first, paged after a messageId, filtered by category,
 * sex and city; the user's list, one post, sign-ups, closing sign-ups, comments off/on and delete
 * work on the same posts. Posts are answered as the asking user sees them: isJoin (signed up),
 * isPraise (in the post's "praises", which {@link MsgApi} keeps) and isAddBlacklist (the author is
 * on the user's blacklist, {@link MeApi}).
 */
public final class RadioApi implements Api {
    private static final int PAGE_SIZE = 10;

    /** A post as answered (the Radio bean's fields), by message id, oldest first. */
    private final Map<String, JSONObject> radios = new LinkedHashMap<>();
    /** Sign-ups by message id. */
    private final Map<String, List<JSONObject>> joins = new LinkedHashMap<>();

    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.on("publishRadioUrl", this::publish);
        server.on("RADIO_MAIN_LIST", call -> Reply.ok(page(call, filter(call, null))));
        server.on("RADIO_LIST", call -> Reply.ok(page(call, filter(call, call.param("userId", call.user().userId)))));
        server.on("radioListUrl", this::get);
        server.on("endRadioUrl", this::update);
        server.on("deleteRadioUrl", this::delete);
        server.on("joinRadioUrl", this::join);
        server.on("joinListUrl", this::joinList);
        server.state().addUserView((viewer, user, json) -> json.put("activityMsg", runningProgram(user.userId)));
    }

    /**
     * The user's newest program whose sign-ups are open (the profile's broadcast row), or null. Not
     * synchronized: it runs under the state's lock, which publish takes under this one.
     */
    private String runningProgram(String userId) {
        String msgId = null;
        for (JSONObject radio : new ArrayList<>(radios.values())) {
            if (userId.equals(radio.getString("userId")) && radio.getIntValue("isActivity") == 1 && radio.getIntValue("end") == 0) {
                msgId = radio.getString("msgId");
            }
        }
        return msgId;
    }

    /** The stored posts, oldest first (for tests). */
    public synchronized List<JSONObject> radios() {
        return new ArrayList<>(radios.values());
    }

    private synchronized Reply publish(Call call) {
        UserRecord user = call.user();
        String text = call.param("text");
        String images = call.param("images");
        if (text == null && images == null && call.intParam("isActivity", 0) != 1) {
            throw ApiError.refused("A broadcast needs text or images");
        }
        JSONObject body = new JSONObject(true);
        body.put("text", text);
        JSONArray resources = new JSONArray();
        if (images != null) {
            for (Object o : JSON.parseArray(images)) {
                JSONObject image = (JSONObject) o;
                JSONObject resource = new JSONObject(true);
                resource.put("oUrl", image.getString("originalUrl"));
                resource.put("tUrl", image.getString("thumbnailUrl"));
                resources.add(resource);
            }
        }
        body.put("images", resources);
        JSONObject radio = new JSONObject(true);
        String msgId = "r" + call.state().nextId();
        radio.put("msgId", msgId);
        radio.put("userId", Integer.parseInt(user.userId));
        radio.put("nickname", user.nickName());
        radio.put("sex", user.sex());
        radio.put("time", call.state().now());
        radio.put("body", body);
        radio.put("isActivity", call.intParam("isActivity", 0));
        radio.put("isAllowComment", call.intParam("isAllowComment", 0));
        radio.put("isHideSameSex", call.intParam("hideSameSex", 0));
        radio.put("location", call.param("location"));
        radio.put("cityName", call.param("cityName"));
        radio.put("category", call.intParam("category", 0));
        radio.put("activityDate", call.param("activityDate"));
        radio.put("activityWhen", call.intParam("activityWhen", 0));
        radio.put("expectation", call.param("expectation"));
        radio.put("latitude", call.doubleParam("latitude", 0));
        radio.put("longitude", call.doubleParam("longitude", 0));
        radio.put("end", 0);
        radio.put("joinCnt", 0);
        radio.put("count", new JSONObject(true));
        radio.put("praises", new JSONArray());
        radio.put("comments", new JSONArray());
        radios.put(msgId, radio);
        joins.put(msgId, new ArrayList<>());
        return Reply.ok(radio);
    }

    /** Posts newest first that pass the feed's filters (and belong to userId when given). */
    private List<JSONObject> filter(Call call, String userId) {
        UserRecord viewer = call.user();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject radio : radios.values()) {
            if (userId != null && !userId.equals(radio.getString("userId"))) continue;
            if (call.has("isActivity") && radio.getIntValue("isActivity") != call.intParam("isActivity", 0)) continue;
            if (call.has("category") && radio.getIntValue("category") != call.intParam("category", 0)) continue;
            if (call.has("sex") && radio.getIntValue("sex") != call.intParam("sex", 0)) continue;
            if (call.has("cityName") && !call.param("cityName").equals(radio.getString("cityName"))) continue;
            list.add(0, seenBy(radio, viewer));
        }
        if (call.intParam("sortActivity", 0) == 1) {
            list.sort((a, b) -> String.valueOf(b.getString("activityDate")).compareTo(String.valueOf(a.getString("activityDate"))));
        }
        return list;
    }

    /** The page after messageId (the first page without it). */
    private static JSONArray page(Call call, List<JSONObject> list) {
        int from = 0;
        String after = call.param("messageId");
        if (after != null) {
            for (int i = 0; i < list.size(); i++) {
                if (after.equals(list.get(i).getString("msgId"))) {
                    from = i + 1;
                }
            }
        }
        JSONArray page = new JSONArray();
        page.addAll(list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size())));
        return page;
    }

    private JSONObject find(String messageId) {
        JSONObject radio = radios.get(messageId);
        if (radio == null) {
            throw ApiError.refused("No such broadcast");
        }
        return radio;
    }

    private JSONObject own(Call call) {
        JSONObject radio = find(call.require("messageId"));
        if (!call.user().userId.equals(radio.getString("userId"))) {
            throw ApiError.refused("Not your broadcast");
        }
        return radio;
    }

    private synchronized Reply get(Call call) {
        return Reply.ok(seenBy(find(call.require("messageId")), call.user()));
    }

    /** The post as the viewer sees it (a copy with isJoin, isPraise and isAddBlacklist). */
    private JSONObject seenBy(JSONObject radio, UserRecord viewer) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(radio);
        int joined = 0;
        for (JSONObject join : joins.get(radio.getString("msgId"))) {
            if (viewer.userId.equals(join.getString("userId"))) joined = 1;
        }
        copy.put("isJoin", joined);
        int praised = 0;
        JSONArray praises = radio.getJSONArray("praises");
        if (praises != null) {
            for (Object praise : praises) {
                if (viewer.userId.equals(((JSONObject) praise).getString("userId"))) praised = 1;
            }
        }
        copy.put("isPraise", praised);
        copy.put("isAddBlacklist", server.api(MeApi.class).isBlocked(viewer.userId, radio.getString("userId")) ? 1 : 0);
        return copy;
    }

    /** Closes sign-ups (end=1) or turns comments off/on (isAllowComment) of the user's own post. */
    private synchronized Reply update(Call call) {
        JSONObject radio = own(call);
        if (call.has("end")) {
            radio.put("end", call.intParam("end", 0));
        }
        if (call.has("isAllowComment")) {
            radio.put("isAllowComment", call.intParam("isAllowComment", 0));
        }
        return Reply.ok();
    }

    private synchronized Reply delete(Call call) {
        JSONObject radio = own(call);
        radios.remove(radio.getString("msgId"));
        joins.remove(radio.getString("msgId"));
        return Reply.ok();
    }

    /** Signs the user up for an open program with a photo; once only, never for their own. */
    private synchronized Reply join(Call call) {
        UserRecord user = call.user();
        JSONObject radio = find(call.require("messageId"));
        String image = call.require("image");
        if (user.userId.equals(radio.getString("userId"))) throw ApiError.refused("Your own program");
        if (radio.getIntValue("end") == 1) throw ApiError.refused("Sign-ups are closed");
        List<JSONObject> list = joins.get(radio.getString("msgId"));
        for (JSONObject j : list) {
            if (user.userId.equals(j.getString("userId"))) throw ApiError.refused("Already signed up");
        }
        JSONObject join = new JSONObject(true);
        join.put("joinId", "j" + call.state().nextId());
        join.put("userId", user.userId);
        join.put("nickname", user.nickName());
        join.put("image", image);
        join.put("time", call.state().now());
        list.add(join);
        radio.put("joinCnt", list.size());
        radio.getJSONObject("count").put("join", list.size());
        return Reply.ok();
    }

    private synchronized Reply joinList(Call call) {
        JSONObject radio = own(call);
        int pageIndex = call.intParam("pageIndex", 0);
        List<JSONObject> list = joins.get(radio.getString("msgId"));
        JSONArray page = new JSONArray();
        page.addAll(list.subList(Math.min(pageIndex * PAGE_SIZE, list.size()), Math.min((pageIndex + 1) * PAGE_SIZE, list.size())));
        return Reply.ok(page);
    }
}
