package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in: circles and topics. Circles are the server's own (added with {@link #addCircle});
 * users join and leave them; a circle answers status 1 to its members. Publishing stores a circle
 * post in {@link MsgApi} (text, images / audios / videos as the upload answered them, circle, topics
 * "a;b", comments closed, hide same sex, anonymous, type); each topic named is made on first use and
 * counts its posts and posting users. Hot topics are the ones with most posts.
 */
public final class CircleApi implements Api {
    private static final int PAGE_SIZE = 10;

    private final Map<String, JSONObject> circles = new LinkedHashMap<>();
    private final Map<String, Set<String>> members = new LinkedHashMap<>();
    /** Topics by name, oldest first. */
    private final Map<String, JSONObject> topics = new LinkedHashMap<>();
    private final Map<String, Set<String>> topicUsers = new LinkedHashMap<>();
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.on("circleListUrl", this::circleList);
        server.on("myCircleListUrl", this::myCircles);
        server.on("circleDetailUrl", call -> Reply.ok(seenBy(find(call), call.user())));
        server.on("joinCircleUrl", this::join);
        server.on("exitCircleUrl", this::exit);
        server.on("publishCircleUrl", this::publish);
        server.on("hotTopicUrl", this::hotTopics);
        server.on("topicListUrl", call -> topicPage(call, new ArrayList<>(topics.values()), true));
        server.on("topicDetailUrl", this::topic);
        server.on("searchTopicUrl", this::searchTopics);
    }

    /** A circle the server offers, made by the given user (for tests and the start). */
    public synchronized JSONObject addCircle(String name, String description, UserRecord creator) {
        String id = "circle" + server.state().nextId();
        JSONObject circle = new JSONObject(true);
        circle.put("id", id);
        circle.put("circleId", id);
        circle.put("circleName", name);
        circle.put("description", description);
        circle.put("createUserId", Long.parseLong(creator.userId));
        circle.put("createUserNickname", creator.nickName());
        circle.put("createTime", server.state().now() / 1000);
        circle.put("count", 0);
        circle.put("userCount", 0);
        circles.put(id, circle);
        members.put(id, new LinkedHashSet<>());
        return circle;
    }

    /** Makes the user a member of the circle (for tests). */
    public synchronized void join(String circleId, UserRecord user) {
        members.get(circleId).add(user.userId);
    }

    /** The members' user ids of a circle (for tests). */
    public synchronized Set<String> members(String circleId) {
        return new LinkedHashSet<>(members.get(circleId));
    }

    /** The topics, oldest first (for tests). */
    public synchronized List<JSONObject> topics() {
        return new ArrayList<>(topics.values());
    }

    private JSONObject find(Call call) {
        JSONObject circle = circles.get(call.require("circleId"));
        if (circle == null) throw ApiError.refused("No such circle");
        return circle;
    }

    private JSONObject seenBy(JSONObject circle, UserRecord user) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(circle);
        copy.put("status", members.get(circle.getString("id")).contains(user.userId) ? 1 : 0);
        copy.put("userCount", members.get(circle.getString("id")).size());
        return copy;
    }

    private static JSONArray page(Call call, List<JSONObject> list, int defaultSize) {
        int pageIndex = call.intParam("pageIndex", 0);
        int pageSize = call.intParam("pageSize", defaultSize);
        JSONArray page = new JSONArray();
        page.addAll(list.subList(Math.min(pageIndex * pageSize, list.size()), Math.min((pageIndex + 1) * pageSize, list.size())));
        return page;
    }

    private synchronized Reply circleList(Call call) {
        UserRecord user = call.user();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject circle : circles.values()) {
            list.add(seenBy(circle, user));
        }
        return Reply.ok(page(call, list, PAGE_SIZE));
    }

    private synchronized Reply myCircles(Call call) {
        UserRecord user = call.user();
        String userId = call.param("userId", user.userId);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject circle : circles.values()) {
            if (members.get(circle.getString("id")).contains(userId)) list.add(seenBy(circle, user));
        }
        return Reply.ok(page(call, list, PAGE_SIZE));
    }

    private synchronized Reply join(Call call) {
        UserRecord user = call.user();
        if (!members.get(find(call).getString("id")).add(user.userId)) throw ApiError.refused("Already in this circle");
        return Reply.ok();
    }

    private synchronized Reply exit(Call call) {
        UserRecord user = call.user();
        if (!members.get(find(call).getString("id")).remove(user.userId)) throw ApiError.refused("Not in this circle");
        return Reply.ok();
    }

    private synchronized Reply publish(Call call) {
        UserRecord user = call.user();
        String text = call.param("text");
        if (text == null && !call.has("images") && !call.has("audios") && !call.has("videos")) {
            throw ApiError.refused("A post needs text or media");
        }
        JSONObject circle = call.has("circleId") ? find(call) : null;
        if (circle != null && !members.get(circle.getString("id")).contains(user.userId)) {
            throw ApiError.refused("Please join the circle first");
        }
        JSONObject body = new JSONObject(true);
        body.put("text", text);
        body.put("type", call.intParam("type", 1));
        body.put("images", resources(call.param("images")));
        body.put("audios", resources(call.param("audios")));
        body.put("videos", resources(call.param("videos")));
        JSONObject post = store(user, body, circle, call.param("tag"));
        post.put("isAllowComment", call.intParam("isAllowComment", 0));
        post.put("isHideSameSex", call.intParam("hideSameSex", 0));
        post.put("nameless", call.intParam("nameless", 0));
        post.put("model", call.param("model"));
        return Reply.ok();
    }

    /** A text post of a member of the circle (circleId and tag may be null), as publishing stores it (for tests). */
    public synchronized JSONObject addPost(UserRecord user, String text, String circleId, String tag) {
        JSONObject circle = circleId == null ? null : circles.get(circleId);
        if (circle != null) {
            members.get(circleId).add(user.userId);
        }
        JSONObject body = new JSONObject(true);
        body.put("text", text);
        body.put("type", 1);
        return store(user, body, circle, tag);
    }

    private JSONObject store(UserRecord user, JSONObject body, JSONObject circle, String tag) {
        BackendState state = server.state();
        JSONObject post = new JSONObject(true);
        post.put("msgId", "m" + state.nextId());
        post.put("userId", Integer.parseInt(user.userId));
        post.put("nickname", user.nickName());
        post.put("sex", user.sex());
        post.put("time", state.now() / 1000);
        post.put("body", body);
        if (circle != null) {
            post.put("circleId", circle.getString("id"));
            post.put("circleName", circle.getString("circleName"));
            circle.put("count", circle.getIntValue("count") + 1);
        }
        if (tag != null) {
            post.put("tag", tag);
            for (String name : MsgApi.tags(post)) {
                JSONObject topic = topics.get(name);
                if (topic == null) {
                    topic = new JSONObject(true);
                    topic.put("id", "t" + state.nextId());
                    topic.put("tagName", name);
                    topic.put("createTime", state.now() / 1000);
                    topic.put("status", 1);
                    topics.put(name, topic);
                    topicUsers.put(name, new LinkedHashSet<>());
                }
                topicUsers.get(name).add(user.userId);
                topic.put("count", topic.getLongValue("count") + 1);
                topic.put("userCount", topicUsers.get(name).size());
            }
        }
        return server.api(MsgApi.class).add(post);
    }

    /** The upload's answer as the app passes it on (originalUrl, thumbnailUrl, length) as oUrl/tUrl/length. */
    private static JSONArray resources(String json) {
        JSONArray resources = new JSONArray();
        if (json != null) {
            for (Object o : JSON.parseArray(json)) {
                JSONObject source = (JSONObject) o;
                JSONObject resource = new JSONObject(true);
                resource.put("oUrl", source.getString("originalUrl"));
                resource.put("tUrl", source.getString("thumbnailUrl"));
                resource.put("length", source.getLongValue("length"));
                resources.add(resource);
            }
        }
        return resources;
    }

    private synchronized Reply hotTopics(Call call) {
        List<JSONObject> list = new ArrayList<>(topics.values());
        list.sort((a, b) -> Long.compare(b.getLongValue("count"), a.getLongValue("count")));
        return topicPage(call, list, false);
    }

    private synchronized Reply topicPage(Call call, List<JSONObject> list, boolean newestFirst) {
        call.session();
        if (newestFirst) {
            List<JSONObject> reversed = new ArrayList<>();
            for (JSONObject topic : list) reversed.add(0, topic);
            list = reversed;
        }
        return Reply.ok(page(call, list, PAGE_SIZE));
    }

    private synchronized Reply topic(Call call) {
        call.session();
        JSONObject topic = topics.get(call.require("tagName"));
        if (topic == null) throw ApiError.refused("No such topic");
        return Reply.ok(topic);
    }

    private synchronized Reply searchTopics(Call call) {
        call.session();
        String keyword = call.require("keyword");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject topic : topics.values()) {
            if (topic.getString("tagName").contains(keyword)) list.add(topic);
        }
        return Reply.ok(page(call, list, PAGE_SIZE));
    }
}
