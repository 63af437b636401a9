/*
 * Holds all videos in one insertion-ordered map keyed by a "v"-prefixed id, plus tip records and
 * per-user countdown counts; every method that touches these is synchronized on the instance. The
 * shared msg endpoints are served here only when isVideo finds the messageId among these videos.
 * Lists are built by filtering the map, then ordering them (the feed by praise count or time, user
 * and search lists by reversed insertion), then paging with pageIndex times pageSize, and each
 * entry is rendered for the viewer by json. Tips and purchases charge the payer through WalletApi
 * before any state here changes. A tip credits the author's wallet directly, while a purchase only
 * records the buyer.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in: short videos. A video is a message of its author (text, label, cover image,
 * video file); lable 8 marks a paid one, which a viewer other than the author buys for the
 * config's videoPrice. The feed (videoListUrl: like=1 only followed authors; lable 0 most praised
 * first, other labels newest first), a user's own or praised videos, the keyword search, one
 * video, praise / unpraise, comments, delete by the author, follow the author (ChatApi's follows),
 * the watch-time countdown, tipping the author and buying (videoBuyUrl, and payUrl calls with a
 * msgId, which PayApi hands here) all work on the same videos; payments go through
 * WalletApi.charge.
 */
public final class VideoApi implements Api {
    /** The label of a paid video. */
    public static final int PAID = 8;

    /** A video as stored. */
    public static final class Video {
        public final String messageId;
        public final String userId;
        public final long time;
        public final String text;
        public final int lable;
        public final String videoUrl;
        public final long videoSize;
        public final String coverUrl;
        public final Set<String> praisers = new LinkedHashSet<>();
        public final Set<String> buyers = new LinkedHashSet<>();
        public final List<JSONObject> comments = new ArrayList<>();

        Video(String messageId, String userId, long time, String text, int lable, String videoUrl, long videoSize,
              String coverUrl) {
            this.messageId = messageId;
            this.userId = userId;
            this.time = time;
            this.text = text;
            this.lable = lable;
            this.videoUrl = videoUrl;
            this.videoSize = videoSize;
            this.coverUrl = coverUrl;
        }
    }

    /** A tip paid to an author. */
    public static final class Tip {
        public final String fromUserId;
        public final String toUserId;
        public final String messageId;
        public final BigDecimal amount;

        Tip(String fromUserId, String toUserId, String messageId, BigDecimal amount) {
            this.fromUserId = fromUserId;
            this.toUserId = toUserId;
            this.messageId = messageId;
            this.amount = amount;
        }
    }

    private final Map<String, Video> videos = new LinkedHashMap<>();
    private final List<Tip> tips = new ArrayList<>();
    /** userId -> how many watch-time countdowns the user finished. */
    private final Map<String, Integer> countdowns = new LinkedHashMap<>();
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.on("videoListUrl", this::feed);
        server.on("userVideoListUrl", this::userVideos);
        server.on("searchVideoUrl", this::search);
        // The msg/* endpoints are MsgApi's: the calls about a video are served here.
        server.share("msgDetailUrl", this::isVideo, call -> Reply.ok(json(call.user(), video(call.require("messageId")))));
        server.share("praiseUrl", this::isVideo, call -> praise(call, true));
        server.share("cancelPraiseUrl", this::isVideo, call -> praise(call, false));
        server.share("commentUrl", this::isVideo, this::comment);
        server.share("commentsUrl", this::isVideo, this::comment);
        server.share("messageDeleteUrl", this::isVideo, this::delete);
        server.on("addFollowUrl", this::follow);
        server.on("countdownFinishUrl", this::countdownFinished);
        server.on("rewardUrl", this::tip);
        server.on("videoBuyUrl", this::buy);
    }

    // ---- seeds and reads for tests

    /** A new video of the user; its id. */
    public synchronized String addVideo(String userId, String text, int lable, String videoUrl, String coverUrl) {
        String id = "v" + server.state().nextId();
        videos.put(id, new Video(id, userId, server.state().now(), text, lable, videoUrl, 1024, coverUrl));
        return id;
    }

    /** The video, or null when there is none (or it was deleted). */
    public synchronized Video find(String messageId) {
        return videos.get(messageId);
    }

    public synchronized List<Tip> tips() {
        return new ArrayList<>(tips);
    }

    public synchronized int countdownsFinished(String userId) {
        return countdowns.getOrDefault(userId, 0);
    }

    // ---- endpoints

    /** access_token, like (1: followed authors only), lable, pageIndex, pageSize. */
    private synchronized Reply feed(Call call) {
        UserRecord viewer = call.user();
        boolean followed = call.intParam("like", 0) == 1;
        List<Video> found = new ArrayList<>();
        for (Video video : videos.values()) {
            if (!followed || follows(viewer.userId, video.userId)) {
                found.add(video);
            }
        }
        if (call.intParam("lable", 0) == 0) {
            found.sort(Comparator.comparingInt((Video v) -> v.praisers.size()).reversed());
        } else {
            found.sort(Comparator.comparingLong((Video v) -> v.time).reversed());
        }
        return Reply.ok(page(call, viewer, found));
    }

    /** access_token, userId, praise (0: the user's videos, 1: the ones the user praised), paging. */
    private synchronized Reply userVideos(Call call) {
        UserRecord viewer = call.user();
        String userId = call.param("userId", viewer.userId);
        boolean praised = call.intParam("praise", 0) == 1;
        List<Video> found = new ArrayList<>();
        for (Video video : videos.values()) {
            if (praised ? video.praisers.contains(userId) : video.userId.equals(userId)) {
                found.add(0, video);
            }
        }
        return Reply.ok(page(call, viewer, found));
    }

    /** access_token, keyword (in the text or the author's nickname), paging; newest first. */
    private synchronized Reply search(Call call) {
        UserRecord viewer = call.user();
        String keyword = call.require("keyword").trim().toLowerCase(Locale.ROOT);
        List<Video> found = new ArrayList<>();
        for (Video video : videos.values()) {
            UserRecord author = call.state().user(video.userId);
            String nick = author == null || author.nickName() == null ? "" : author.nickName();
            if ((video.text != null && video.text.toLowerCase(Locale.ROOT).contains(keyword))
                    || nick.toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(0, video);
            }
        }
        return Reply.ok(page(call, viewer, found));
    }

    private synchronized Reply praise(Call call, boolean add) {
        Video video = video(call.require("messageId"));
        String userId = call.user().userId;
        if (add) {
            video.praisers.add(userId);
        } else {
            video.praisers.remove(userId);
        }
        return Reply.ok();
    }

    /** access_token, messageId, body: the new comment. */
    private synchronized Reply comment(Call call) {
        UserRecord user = call.user();
        Video video = video(call.require("messageId"));
        String body = call.require("body").trim();
        if (body.isEmpty()) {
            throw ApiError.refused("The comment is empty");
        }
        JSONObject comment = new JSONObject(true);
        comment.put("commentId", "c" + call.state().nextId());
        comment.put("userId", user.userId);
        comment.put("nickName", user.nickName());
        comment.put("body", body);
        comment.put("time", call.state().now() / 1000);
        video.comments.add(comment);
        return Reply.ok(comment);
    }

    /** access_token, messageId: the author deletes the video. */
    private synchronized Reply delete(Call call) {
        Video video = video(call.require("messageId"));
        if (!video.userId.equals(call.user().userId)) {
            throw ApiError.refused("Only the author can delete it");
        }
        videos.remove(video.messageId);
        return Reply.ok();
    }

    /** access_token, toUserId. */
    private Reply follow(Call call) {
        UserRecord user = call.user();
        UserRecord target = call.state().requireUser(call.require("toUserId"));
        if (target.userId.equals(user.userId)) {
            throw ApiError.refused("You cannot follow yourself");
        }
        server.api(ChatApi.class).follow(user.userId, target.userId);
        return Reply.ok();
    }

    /** access_token: the viewer watched long enough for the countdown to finish. */
    private synchronized Reply countdownFinished(Call call) {
        countdowns.merge(call.user().userId, 1, Integer::sum);
        return Reply.ok();
    }

    /** access_token, messageId, toUserId (the author), moneyStr and the payment (WalletApi.charge). */
    private synchronized Reply tip(Call call) {
        UserRecord user = call.user();
        Video video = video(call.require("messageId"));
        if (!video.userId.equals(call.require("toUserId")) || video.userId.equals(user.userId)) {
            throw ApiError.refused("Tips go to the author of another user's video");
        }
        BigDecimal amount = amount(call.require("moneyStr"));
        WalletApi wallets = server.api(WalletApi.class);
        wallets.charge(call, user, amount);
        WalletApi.Wallet author = wallets.wallet(video.userId);
        author.balance = author.balance.add(amount);
        tips.add(new Tip(user.userId, video.userId, video.messageId, amount));
        return Reply.ok();
    }

    /** access_token, msgId, toUserId, moneyStr (the config's videoPrice) and the payment. */
    synchronized Reply buy(Call call) {
        UserRecord user = call.user();
        Video video = video(call.require("msgId"));
        if (video.lable != PAID || video.userId.equals(user.userId)) {
            throw ApiError.refused("This video is free to you");
        }
        if (video.buyers.contains(user.userId)) {
            throw ApiError.refused("Already bought");
        }
        BigDecimal price = server.api(ConfigApi.class).config().getBigDecimal("videoPrice");
        if (price.compareTo(amount(call.require("moneyStr"))) != 0) {
            throw ApiError.refused("The price of this video is " + price);
        }
        server.api(WalletApi.class).charge(call, user, price);
        video.buyers.add(user.userId);
        return Reply.ok();
    }

    // ---- helpers

    private synchronized boolean isVideo(Call call) {
        String messageId = call.param("messageId");
        return messageId != null && videos.containsKey(messageId);
    }

    private Video video(String messageId) {
        Video video = videos.get(messageId);
        if (video == null) {
            throw ApiError.refused("No such video");
        }
        return video;
    }

    private boolean follows(String userId, String toUserId) {
        return server.api(ChatApi.class).follows(userId, toUserId);
    }

    private JSONArray page(Call call, UserRecord viewer, List<Video> found) {
        int size = Math.max(1, call.intParam("pageSize", 10));
        int from = Math.max(0, call.intParam("pageIndex", 0)) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            list.add(json(viewer, found.get(i)));
        }
        return list;
    }

    /** The video as the app's PublicMessage reads it, for this viewer. */
    private JSONObject json(UserRecord viewer, Video video) {
        UserRecord author = server.state().user(video.userId);
        JSONObject json = new JSONObject(true);
        json.put("messageId", video.messageId);
        json.put("userId", video.userId);
        json.put("nickName", author == null ? null : author.nickName());
        json.put("sex", author == null ? 0 : author.sex());
        json.put("time", video.time / 1000);
        JSONObject body = new JSONObject(true);
        body.put("text", video.text);
        body.put("lable", video.lable);
        JSONArray images = new JSONArray();
        if (video.coverUrl != null) {
            images.add(new JSONObject(true).fluentPut("originalUrl", video.coverUrl));
        }
        body.put("images", images);
        JSONArray files = new JSONArray();
        if (video.videoUrl != null) {
            files.add(new JSONObject(true).fluentPut("originalUrl", video.videoUrl).fluentPut("size", video.videoSize));
        }
        body.put("videos", files);
        json.put("body", body);
        json.put("praise", video.praisers.size());
        json.put("isPraise", video.praisers.contains(viewer.userId) ? 1 : 0);
        json.put("isLike", follows(viewer.userId, video.userId) ? 1 : 0);
        json.put("buy", video.buyers.contains(viewer.userId) ? 1 : 0);
        json.put("comments", new JSONArray(new ArrayList<>(video.comments)));
        return json;
    }

    private static BigDecimal amount(String text) {
        try {
            BigDecimal value = new BigDecimal(text.trim());
            if (value.signum() <= 0) {
                throw ApiError.refused("The amount must be above 0");
            }
            return value;
        } catch (NumberFormatException e) {
            throw ApiError.refused("Not an amount: " + text);
        }
    }
}
