package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in: system messages, by the kinds the app's message centre lists: 301 likes, 302
 * comments, 306 evaluation notices (appeals), 307 requests to see an album (AlbumApi's, audited
 * here), 10/11/12 system messages of type 1 (a broadcast of a liked user), 2 (the app's notices),
 * 3 (income), and 308 invitation codes. Each new one (but the codes) is sent to its user as a
 * message of its kind through ChatApi, which the app's message service counts as unread; the lists,
 * the latest of each kind, the audit and the appeal work on the same state.
 */
public final class SystemMsgApi implements Api {
    /** The sender of the app's own notices. */
    public static final String SYSTEM_USER = "10000";

    /** A message of one kind for one user (the JSON the app's list reads). */
    private static final class Notice {
        final String toUserId;
        final int kind;
        final String text;
        final JSONObject json;

        Notice(String toUserId, int kind, String text, JSONObject json) {
            this.toUserId = toUserId;
            this.kind = kind;
            this.text = text;
            this.json = json;
        }
    }

    private final List<Notice> notices = new ArrayList<>();
    /** Ids of AlbumApi's requests, given when first listed or announced. */
    private final Map<AlbumApi.LookApply, String> applyIds = new IdentityHashMap<>();
    /** Ids of requests whose photo the album's owner has seen (burn after reading). */
    private final Set<String> lookedApplyImages = new LinkedHashSet<>();
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.on("systemLastMsgUrl", this::last);
        server.on("SYSTEM_MSG_LIST", call -> list(call, 9 + call.intParam("type", 2)));
        server.on("PRAISE_LIST", call -> list(call, 301));
        server.on("COMMENT_LIST", call -> list(call, 302));
        server.on("EVALUATION_NOT_LIST", call -> list(call, 306));
        server.on("INVITE_CODE_LIST", this::inviteCodes);
        server.on("APPLY_LIST", this::applyList);
        server.on("APPLY_AUDIT", this::audit);
        server.on("EVALUATION_APPEAL", this::appeal);
    }

    // ---- what other areas and tests add

    /** A system message of type 1 (broadcast messageId of fromUserId), 2 (the app's) or 3 (income from fromUserId). */
    public synchronized JSONObject systemMessage(String toUserId, int type, String content, String fromUserId, String messageId) {
        JSONObject json = base(toUserId, fromUserId);
        json.put("type", type);
        json.put("messageId", messageId);
        json.put("content", content);
        return add(toUserId, 9 + type, fromUserId, content, json);
    }

    /** fromUserId liked toUserId's post msgId (type 1 a video, else a broadcast; isActivity 1 a program). */
    public synchronized JSONObject praise(String toUserId, String fromUserId, String msgId, int type, int isActivity) {
        JSONObject json = base(toUserId, fromUserId);
        json.put("praiseId", json.remove("id"));
        json.put("userId", fromUserId);
        json.put("msgId", msgId);
        json.put("type", type);
        json.put("isActivity", isActivity);
        return add(toUserId, 301, fromUserId, json.getString("nickname") + " liked your post", json);
    }

    /** fromUserId commented body on toUserId's post msgId. */
    public synchronized JSONObject comment(String toUserId, String fromUserId, String msgId, int type, int isActivity, String body) {
        JSONObject json = base(toUserId, fromUserId);
        json.put("commentId", json.remove("id"));
        json.put("msgId", msgId);
        json.put("type", type);
        json.put("isActivity", isActivity);
        json.put("body", body);
        return add(toUserId, 302, fromUserId, json.getString("nickname") + ": " + body, json);
    }

    /** fromUserId evaluated toUserId anonymously (type 0, status 0 until appealed). */
    public synchronized JSONObject anonymousEvaluation(String toUserId, String fromUserId, String message) {
        JSONObject json = base(toUserId, fromUserId);
        json.put("userId", 0);
        json.put("nickname", "");
        json.put("type", 0);
        json.put("status", 0);
        json.put("message", message);
        return add(toUserId, 306, SYSTEM_USER, "Anonymous evaluation: " + message, json);
    }

    /** An invitation code granted to the user (listed, not announced). */
    public synchronized JSONObject inviteCode(String userId, String code) {
        JSONObject json = new JSONObject(true);
        json.put("inviteCode", code);
        json.put("createTime", server.state().now());
        notices.add(new Notice(userId, 308, code, json));
        return json;
    }

    /** The user's messages of one kind (301, 302, 306, 10/11/12, 308), newest first. */
    public synchronized List<JSONObject> notices(String userId, int kind) {
        List<JSONObject> list = new ArrayList<>();
        for (Notice n : notices) {
            if (n.toUserId.equals(userId) && n.kind == kind) {
                list.add(0, n.json);
            }
        }
        return list;
    }

    /** AlbumApi made a request to see an album: its owner is told. */
    synchronized void lookApplied(AlbumApi.LookApply apply) {
        UserRecord from = server.state().user(apply.fromUserId);
        announce(apply.toUserId, 307, apply.fromUserId, from.nickName() + " asks to see your album");
    }

    /** The viewer sees the photo of a request to see their album (once: false when it was seen or is no such request). */
    synchronized boolean lookApplyImage(String viewerId, String applyId) {
        AlbumApi.LookApply apply = applyById(applyId);
        return apply != null && apply.toUserId.equals(viewerId) && lookedApplyImages.add(applyId);
    }

    // ---- endpoints

    /** Signed requests send secret = md5(time + userId + access_token). */
    private static UserRecord signedUser(Call call) {
        UserRecord user = call.user();
        if (!BackendState.md5(call.require("time") + user.userId + call.token()).equals(call.param("secret"))) {
            throw ApiError.refused("Bad signature");
        }
        return user;
    }

    private static JSONArray page(List<JSONObject> list, int index, int size) {
        JSONArray page = new JSONArray();
        page.addAll(list.subList(Math.min(index * size, list.size()), Math.min((index + 1) * size, list.size())));
        return page;
    }

    private synchronized Reply list(Call call, int kind) {
        UserRecord user = signedUser(call);
        return Reply.ok(page(notices(user.userId, kind), call.intParam("pageIndex", 0), call.intParam("pageSize", 20)));
    }

    private synchronized Reply inviteCodes(Call call) {
        UserRecord user = signedUser(call);
        return Reply.ok(page(notices(user.userId, 308), call.intParam("page", 0), call.intParam("limit", 20)));
    }

    /** The newest text and time (seconds) of each kind. */
    private synchronized Reply last(Call call) {
        UserRecord user = call.user();
        JSONObject data = new JSONObject(true);
        data.put("userId", Long.parseLong(user.userId));
        String[][] fields = {{"10", "msg"}, {"11", "system"}, {"12", "moneyNot"}, {"301", "praise"},
                {"302", "comment"}, {"306", "evaNot"}};
        for (String[] f : fields) {
            for (Notice n : notices) {
                if (n.toUserId.equals(user.userId) && n.kind == Integer.parseInt(f[0])) {
                    data.put(f[1] + "Text", n.text);
                    data.put(f[1] + "Time", n.json.getLongValue("time"));
                }
            }
        }
        List<JSONObject> applies = applies(user.userId);
        if (!applies.isEmpty()) {
            JSONObject newest = applies.get(0);
            boolean mine = user.userId.equals(newest.getString("userId"));
            data.put("applyText", mine ? newest.getString("toNickname") + (newest.getIntValue("status") == 1
                    ? " allowed your request" : " refused your request") : newest.getString("nickname") + " asks to see your album");
            data.put("applyTime", newest.getLongValue("time"));
        }
        return Reply.ok(data);
    }

    private synchronized Reply applyList(Call call) {
        UserRecord user = signedUser(call);
        return Reply.ok(page(applies(user.userId), call.intParam("pageIndex", 0), call.intParam("pageSize", 20)));
    }

    /** applyId, status 1 (allow) or -1 (refuse): only the album's owner, once; the one asking is told. */
    private synchronized Reply audit(Call call) {
        UserRecord user = signedUser(call);
        AlbumApi.LookApply apply = applyById(call.require("applyId"));
        int status = call.intParam("status", 0);
        if (apply == null || !apply.toUserId.equals(user.userId)) {
            throw ApiError.refused("No such request");
        }
        if (status != 1 && status != -1) {
            throw ApiError.refused("status must be 1 or -1");
        }
        if (apply.state != 0) {
            throw ApiError.refused("The request was answered already");
        }
        apply.state = status == 1 ? 1 : 2;
        announce(apply.fromUserId, 307, user.userId, user.nickName() + (status == 1 ? " allowed" : " refused") + " your request");
        return Reply.ok(applyJson(apply));
    }

    /** id of an anonymous evaluation of the user, not yet appealed. */
    private synchronized Reply appeal(Call call) {
        UserRecord user = call.user();
        String id = call.require("id");
        for (Notice n : notices) {
            if (n.toUserId.equals(user.userId) && n.kind == 306 && id.equals(n.json.getString("id"))
                    && n.json.getIntValue("type") == 0) {
                if (n.json.getIntValue("status") != 0) {
                    throw ApiError.refused("Already appealed");
                }
                n.json.put("status", 1);
                return Reply.ok();
            }
        }
        throw ApiError.refused("No such evaluation");
    }

    // ---- helpers

    private JSONObject base(String toUserId, String fromUserId) {
        BackendState state = server.state();
        state.requireUser(toUserId);
        UserRecord from = state.user(fromUserId);
        JSONObject json = new JSONObject(true);
        json.put("id", String.valueOf(state.nextId()));
        json.put("userId", from == null ? 0 : Integer.parseInt(from.userId));
        json.put("nickname", from == null ? "" : from.nickName());
        json.put("sex", from == null ? 0 : from.sex());
        json.put("toUserId", Integer.parseInt(toUserId));
        json.put("time", state.now() / 1000);
        return json;
    }

    private JSONObject add(String toUserId, int kind, String fromUserId, String text, JSONObject json) {
        notices.add(new Notice(toUserId, kind, text, json));
        announce(toUserId, kind, fromUserId, text);
        return json;
    }

    private void announce(String toUserId, int kind, String fromUserId, String text) {
        server.api(ChatApi.class).deliver(server.state(), fromUserId == null ? SYSTEM_USER : fromUserId, toUserId, false, kind, text);
    }

    private String applyId(AlbumApi.LookApply apply) {
        return applyIds.computeIfAbsent(apply, a -> String.valueOf(server.state().nextId()));
    }

    private AlbumApi.LookApply applyById(String id) {
        for (AlbumApi.LookApply a : server.api(AlbumApi.class).applies()) {
            if (id.equals(applyId(a))) {
                return a;
            }
        }
        return null;
    }

    /** The requests the user made (answered) or received, newest first. */
    private List<JSONObject> applies(String userId) {
        List<JSONObject> list = new ArrayList<>();
        for (AlbumApi.LookApply a : server.api(AlbumApi.class).applies()) {
            if (a.toUserId.equals(userId) || (a.fromUserId.equals(userId) && a.state != 0)) {
                list.add(0, applyJson(a));
            }
        }
        return list;
    }

    private JSONObject applyJson(AlbumApi.LookApply a) {
        BackendState state = server.state();
        JSONObject json = new JSONObject(true);
        json.put("id", applyId(a));
        json.put("userId", Integer.parseInt(a.fromUserId));
        json.put("nickname", state.user(a.fromUserId).nickName());
        json.put("toUserId", Integer.parseInt(a.toUserId));
        json.put("toNickname", state.user(a.toUserId).nickName());
        json.put("image", a.image);
        json.put("imageIsLooked", lookedApplyImages.contains(applyId(a)) ? 1 : 0);
        json.put("status", a.state == 0 ? 0 : a.state == 1 ? 1 : -1);
        json.put("time", a.time / 1000);
        return json;
    }
}
