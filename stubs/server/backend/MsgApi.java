package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Backend stand-in: the msg/* endpoints (but the lists of likes and comments received, which
 * {@code SystemMsgApi} serves): likes and comments on any post (circle posts stored
 * here, broadcasts held by {@link RadioApi}, and posts other areas make findable through
 * {@link #addSource}), and the circle feed: the posts {@link CircleApi} publishes, listed newest
 * first after a messageId, filtered by user, circle or topic; one post, comments off/on and delete.
 * A post keeps its likes in "praises", its comments in "comments" and the counts in "count"; the
 * answers add isPraise for the asking user.
 */
public final class MsgApi implements Api {
    private static final int PAGE_SIZE = 10;

    /** Circle posts by message id, oldest first. */
    private final Map<String, JSONObject> posts = new LinkedHashMap<>();
    /** Other areas' posts, looked up by message id (null when not theirs). */
    private final List<Function<String, JSONObject>> sources = new ArrayList<>();

    @Override
    public void register(BackendServer server) {
        sources.add(posts::get);
        sources.add(id -> {
            for (JSONObject radio : server.api(RadioApi.class).radios()) {
                if (id.equals(radio.getString("msgId"))) return radio;
            }
            return null;
        });
        server.on("praiseUrl", this::praise);
        server.on("cancelPraiseUrl", this::cancelPraise);
        server.on("praiseListUrl", this::praiseUsers);
        server.on("commentUrl", this::comment);
        server.on("deleteCommentUrl", this::deleteComment);
        server.on("commentsUrl", this::comments);
        server.on("allowCommentUrl", this::allowComment);
        server.on("messageListUrl", this::list);
        server.on("msgDetailUrl", this::get);
        server.on("messageDeleteUrl", this::delete);
        server.state().addUserView((viewer, user, json) -> json.put("msgPhotos", latestPhotos(user.userId)));
    }

    /** The photos of the user's posts, newest first (the profile's "latest photos" row). */
    private synchronized JSONArray latestPhotos(String userId) {
        JSONArray photos = new JSONArray();
        List<JSONObject> list = new ArrayList<>(posts.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            JSONObject body = list.get(i).getJSONObject("body");
            if (userId.equals(list.get(i).getString("userId")) && body != null && body.getJSONArray("images") != null) {
                for (Object image : body.getJSONArray("images")) {
                    photos.add(((JSONObject) image).getString("oUrl"));
                }
            }
        }
        return photos;
    }

    /** Lets another area's posts take likes and comments here. */
    public synchronized void addSource(Function<String, JSONObject> source) {
        sources.add(source);
    }

    /** Stores a new circle post (see {@link CircleApi}) with empty likes, comments and counts. */
    synchronized JSONObject add(JSONObject post) {
        post.put("praises", new JSONArray());
        post.put("comments", new JSONArray());
        post.put("count", new JSONObject(true));
        posts.put(post.getString("msgId"), post);
        return post;
    }

    /** The circle posts, oldest first (for tests). */
    public synchronized List<JSONObject> posts() {
        return new ArrayList<>(posts.values());
    }

    /** Any post by message id (for tests and the other areas). */
    public synchronized JSONObject post(String messageId) {
        for (Function<String, JSONObject> source : sources) {
            JSONObject post = source.apply(messageId);
            if (post != null) return post;
        }
        return null;
    }

    private JSONObject find(Call call) {
        JSONObject post = post(call.require("messageId"));
        if (post == null) throw ApiError.refused("No such post");
        return post;
    }

    private JSONObject own(Call call) {
        JSONObject post = find(call);
        if (!call.user().userId.equals(post.getString("userId"))) throw ApiError.refused("Not your post");
        return post;
    }

    private static JSONArray list(JSONObject post, String key) {
        JSONArray list = post.getJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            post.put(key, list);
        }
        return list;
    }

    private static void count(JSONObject post, String key, int delta) {
        JSONObject count = post.getJSONObject("count");
        if (count == null) {
            count = new JSONObject(true);
            post.put("count", count);
        }
        count.put(key, Math.max(0, count.getIntValue(key) + delta));
    }

    private static JSONObject praiseOf(JSONObject post, String userId) {
        for (Object o : list(post, "praises")) {
            if (userId.equals(((JSONObject) o).getString("userId"))) return (JSONObject) o;
        }
        return null;
    }

    /** The post as the user sees it: isPraise set for them. */
    private static JSONObject seenBy(JSONObject post, UserRecord user) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(post);
        copy.put("isPraise", praiseOf(post, user.userId) != null ? 1 : 0);
        return copy;
    }

    private synchronized Reply praise(Call call) {
        UserRecord user = call.user();
        JSONObject post = find(call);
        if (praiseOf(post, user.userId) != null) throw ApiError.refused("Already liked");
        JSONObject praise = new JSONObject(true);
        praise.put("praiseId", "p" + call.state().nextId());
        praise.put("msgId", post.getString("msgId"));
        praise.put("userId", Integer.parseInt(user.userId));
        praise.put("toUserId", post.getIntValue("userId"));
        praise.put("nickname", user.nickName());
        praise.put("sex", user.sex());
        praise.put("time", call.state().now() / 1000);
        list(post, "praises").add(praise);
        count(post, "praise", 1);
        post.put("praiseCnt", list(post, "praises").size());
        return Reply.ok();
    }

    private synchronized Reply cancelPraise(Call call) {
        UserRecord user = call.user();
        JSONObject post = find(call);
        JSONObject praise = praiseOf(post, user.userId);
        if (praise == null) throw ApiError.refused("Not liked");
        list(post, "praises").remove(praise);
        count(post, "praise", -1);
        post.put("praiseCnt", list(post, "praises").size());
        return Reply.ok();
    }

    private synchronized Reply praiseUsers(Call call) {
        call.session();
        JSONArray praises = list(find(call), "praises");
        return Reply.ok(page(call.intParam("pageIndex", 0), call.intParam("pageSize", PAGE_SIZE), praises));
    }

    private synchronized Reply comment(Call call) {
        UserRecord user = call.user();
        JSONObject post = find(call);
        String body = call.require("body");
        if (post.getIntValue("isAllowComment") == 1) throw ApiError.refused("Comments are closed");
        JSONObject comment = new JSONObject(true);
        comment.put("commentId", "c" + call.state().nextId());
        comment.put("msgId", post.getString("msgId"));
        comment.put("userId", Integer.parseInt(user.userId));
        comment.put("nickname", user.nickName());
        comment.put("sex", user.sex());
        comment.put("oUserId", post.getIntValue("userId"));
        comment.put("body", body);
        comment.put("time", call.state().now() / 1000);
        if (call.has("toUserId")) {
            UserRecord to = call.state().user(call.param("toUserId"));
            comment.put("toUserId", call.intParam("toUserId", 0));
            comment.put("toNickname", call.param("toNickname"));
            comment.put("toSex", to == null ? 0 : to.sex());
        }
        list(post, "comments").add(comment);
        count(post, "comment", 1);
        return Reply.ok(comment);
    }

    /** The comment's writer or the post's owner may delete it. */
    private synchronized Reply deleteComment(Call call) {
        UserRecord user = call.user();
        JSONObject post = find(call);
        String commentId = call.require("commentId");
        for (Object o : list(post, "comments")) {
            JSONObject comment = (JSONObject) o;
            if (commentId.equals(comment.getString("commentId"))) {
                if (!user.userId.equals(comment.getString("userId")) && !user.userId.equals(post.getString("userId"))) {
                    throw ApiError.refused("Not your comment");
                }
                list(post, "comments").remove(comment);
                count(post, "comment", -1);
                return Reply.ok();
            }
        }
        throw ApiError.refused("No such comment");
    }

    private synchronized Reply comments(Call call) {
        call.session();
        JSONArray comments = list(find(call), "comments");
        return Reply.ok(page(call.intParam("pageIndex", 0), call.intParam("pageSize", PAGE_SIZE), comments));
    }

    private static JSONArray page(int pageIndex, int pageSize, List<Object> list) {
        JSONArray page = new JSONArray();
        page.addAll(list.subList(Math.min(pageIndex * pageSize, list.size()), Math.min((pageIndex + 1) * pageSize, list.size())));
        return page;
    }

    /** isAllowComment 1 closes the comments of the user's own post, 0 opens them. */
    private synchronized Reply allowComment(Call call) {
        own(call).put("isAllowComment", call.intParam("isAllowComment", 0));
        return Reply.ok();
    }

    /**
     * Circle posts newest first (sortActivity=1: latest liked or commented first), filtered by userId,
     * circleId, tag or isTag=1 (posts with topics), category, cityId or the author's sex, after messageId.
     */
    private synchronized Reply list(Call call) {
        UserRecord user = call.user();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject post : posts.values()) {
            if (call.has("userId") && !call.param("userId").equals(post.getString("userId"))) continue;
            if (call.has("circleId") && !call.param("circleId").equals(post.getString("circleId"))) continue;
            if (call.has("tag") && !tags(post).contains(call.param("tag"))) continue;
            if (call.intParam("isTag", 0) == 1 && tags(post).isEmpty()) continue;
            if (call.has("category") && !call.param("category").equals(post.getString("category"))) continue;
            if (call.has("cityId") && !call.param("cityId").equals(post.getString("cityId"))) continue;
            if (call.has("sex") && call.intParam("sex", -1) != post.getIntValue("sex")) continue;
            list.add(0, seenBy(post, user));
        }
        if (call.intParam("sortActivity", 0) == 1) {
            list.sort((a, b) -> Long.compare(lastActive(b), lastActive(a)));
        }
        int from = 0;
        String after = call.param("messageId");
        if (after != null) {
            for (int i = 0; i < list.size(); i++) {
                if (after.equals(list.get(i).getString("msgId"))) from = i + 1;
            }
        }
        JSONArray page = new JSONArray();
        page.addAll(list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size())));
        return Reply.ok(page);
    }

    /** The time of the post's latest like or comment, else its publish time (seconds). */
    private static long lastActive(JSONObject post) {
        long last = post.getLongValue("time");
        for (String key : new String[]{"praises", "comments"}) {
            for (Object o : list(post, key)) {
                last = Math.max(last, ((JSONObject) o).getLongValue("time"));
            }
        }
        return last;
    }

    static List<String> tags(JSONObject post) {
        List<String> tags = new ArrayList<>();
        String tag = post.getString("tag");
        if (tag != null) {
            for (String t : tag.split(";")) {
                if (!t.isEmpty()) tags.add(t);
            }
        }
        return tags;
    }

    private synchronized Reply get(Call call) {
        return Reply.ok(seenBy(find(call), call.user()));
    }

    private synchronized Reply delete(Call call) {
        JSONObject post = own(call);
        if (posts.remove(post.getString("msgId")) == null) throw ApiError.refused("Not a circle post");
        return Reply.ok();
    }
}
