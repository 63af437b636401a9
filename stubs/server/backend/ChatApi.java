/*
 * Keeps the chat data in three collections: who follows whom, groups by id, and one list of
 * messages whose seq is its 1-based position in that list. Every endpoint method is synchronized
 * on this object and first calls call.user(), so a bad token is answered before any change.
 * Membership and role checks then gate group changes (1 owner, 2 manager, 3 member), and a role of
 * 2 or lower may manage. Messages from tests (deliver) and from the app (send) land in the same
 * list. pull filters that list by seq above the client's since value and by recipient; for groups
 * it also requires the client's joined jids and current membership, and it skips the puller's own
 * group messages. A disbanded group's messages stay in the list but reach no one, since pull needs
 * the room to exist. List endpoints page by pageIndex times pageSize, clamped to the list's size.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in: contacts, groups and the message server. The friend list (the service accounts
 * and the users each user follows), groups (members with roles, notices, reports; list, join, leave, disband, details,
 * changes) and the messages sent to users and groups, stored in one sequence that each user pulls
 * from (the app's message service polls chat/pull with the last sequence number it saw).
 */
public final class ChatApi implements Api {

    /** The group's switches (0 or 1) as the app names them; isNeedVerify is kept as a field, for joining. */
    static final String[] SWITCHES = {"showRead", "isLook", "isNeedVerify", "showMember", "allowSendCard",
            "allowInviteFriend", "allowUploadFile", "allowConference", "allowSpeakCourse", "isAttritionNotice"};

    /** A group. Member roles: 1 owner, 2 manager, 3 member. */
    public static final class Room {
        public final String id;
        public final String jid;
        public String name;
        public String desc = "";
        public final String ownerId;
        public final long createTime;
        public int isNeedVerify;
        public double chatRecordTimeOut = -1;
        /** The switches but isNeedVerify, by name (absent: 0). */
        public final Map<String, Integer> switches = new LinkedHashMap<>();
        public final Map<String, Integer> roles = new LinkedHashMap<>();
        public final Map<String, String> nicknames = new LinkedHashMap<>();
        public final List<JSONObject> notices = new ArrayList<>();
        public final List<JSONObject> reports = new ArrayList<>();

        Room(String id, String jid, String name, String ownerId, long createTime) {
            this.id = id;
            this.jid = jid;
            this.name = name;
            this.ownerId = ownerId;
            this.createTime = createTime;
        }
    }

    /** The service accounts, among every user's contacts ("Contact service" chats with them), by nickname. */
    public static final Map<String, String> SERVICE_ACCOUNTS = Map.of("10000002", "Customer service", "10000004", "Customer service");

    private final Map<String, Set<String>> follows = new LinkedHashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();

    @Override
    public void register(BackendServer server) {
        server.on("friendListUrl", this::friendList);
        server.on("roomListUrl", this::myRooms);
        server.on("allRoomsUrl", this::allRooms);
        server.on("joinRoomUrl", this::join);
        server.on("exitRoomUrl", this::exit);
        server.on("disbandRoomUrl", this::disband);
        server.on("roomGetUrl", this::getRoom);
        server.on("roomUpdateUrl", this::updateRoom);
        server.on("roomMemberUpdateUrl", this::updateMember);
        server.on("roomReportUrl", this::report);
        server.on("chatSendUrl", this::send);
        server.on("chatPullUrl", this::pull);
    }

    // ---- seeds and reads for tests

    /** userId follows toUserId: toUserId is in userId's friend list. */
    public synchronized void follow(String userId, String toUserId) {
        follows.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(toUserId);
    }

    /** Whether userId follows toUserId. */
    public synchronized boolean follows(String userId, String toUserId) {
        return follows.getOrDefault(userId, new LinkedHashSet<>()).contains(toUserId);
    }

    /** A new group owned by ownerId (its only member). */
    public synchronized Room addRoom(BackendState state, String ownerId, String name, boolean needVerify) {
        String id = "room" + state.nextId();
        Room room = new Room(id, id.replace("room", "jid") + "muc", name, ownerId, state.now() / 1000);
        room.isNeedVerify = needVerify ? 1 : 0;
        rooms.put(id, room);
        addMember(state, room, ownerId, 1);
        return room;
    }

    public synchronized void addMember(BackendState state, Room room, String userId, int role) {
        room.roles.put(userId, role);
        UserRecord user = state.user(userId);
        room.nicknames.put(userId, user == null ? userId : user.nickName());
    }

    public synchronized Room room(String id) {
        return rooms.get(id);
    }

    public synchronized Room roomByJid(String jid) {
        for (Room room : rooms.values()) {
            if (room.jid.equals(jid)) {
                return room;
            }
        }
        return null;
    }

    /** A message as if fromUserId had sent it (to a user, or to a group's jid). */
    public synchronized JSONObject deliver(BackendState state, String fromUserId, String toUserId, boolean group, int type, String content) {
        JSONObject message = new JSONObject(true);
        message.put("seq", messages.size() + 1);
        message.put("packetId", "p" + state.nextId());
        message.put("fromUserId", fromUserId);
        UserRecord from = state.user(fromUserId);
        message.put("fromUserName", from == null ? fromUserId : from.nickName());
        message.put("toUserId", toUserId);
        message.put("isGroup", group ? 1 : 0);
        message.put("type", type);
        message.put("content", content);
        message.put("timeSend", state.now() / 1000);
        message.put("fileSize", 0);
        message.put("isReadDel", 0);
        messages.add(message);
        return message;
    }

    /** Every message sent, in order (packetId, fromUserId, toUserId, isGroup, type, content ...). */
    public synchronized List<JSONObject> messages() {
        return new ArrayList<>(messages);
    }

    // ---- friends

    private synchronized Reply friendList(Call call) {
        UserRecord me = call.user();
        JSONArray list = new JSONArray();
        Set<String> contacts = new LinkedHashSet<>(SERVICE_ACCOUNTS.keySet());
        contacts.addAll(follows.getOrDefault(me.userId, new LinkedHashSet<>()));
        for (String toUserId : contacts) {
            UserRecord to = call.state().user(toUserId);
            if (to == null && !SERVICE_ACCOUNTS.containsKey(toUserId)) {
                continue;
            }
            JSONObject json = new JSONObject(true);
            json.put("userId", me.userId);
            json.put("toUserId", toUserId);
            json.put("toNickName", to == null ? SERVICE_ACCOUNTS.get(toUserId) : to.nickName());
            json.put("status", 2);
            json.put("createTime", call.state().now() / 1000);
            list.add(json);
        }
        return Reply.ok(list);
    }

    // ---- groups

    private JSONObject roomJson(BackendState state, Room room, boolean details) {
        JSONObject json = new JSONObject(true);
        json.put("id", room.id);
        json.put("jid", room.jid);
        json.put("name", room.name);
        json.put("desc", room.desc);
        json.put("userId", room.ownerId);
        json.put("nickname", room.nicknames.get(room.ownerId));
        json.put("createTime", room.createTime);
        json.put("userSize", room.roles.size());
        for (String name : SWITCHES) {
            json.put(name, name.equals("isNeedVerify") ? room.isNeedVerify : room.switches.getOrDefault(name, 0));
        }
        json.put("chatRecordTimeOut", room.chatRecordTimeOut);
        if (details) {
            JSONArray members = new JSONArray();
            for (Map.Entry<String, Integer> e : room.roles.entrySet()) {
                JSONObject member = new JSONObject(true);
                member.put("roomId", room.id);
                member.put("userId", e.getKey());
                member.put("nickName", room.nicknames.get(e.getKey()));
                member.put("role", e.getValue());
                members.add(member);
            }
            json.put("members", members);
            json.put("notices", new JSONArray(new ArrayList<>(room.notices)));
        }
        return json;
    }

    private static List<Room> page(List<Room> all, Call call, int defaultSize) {
        int size = call.intParam("pageSize", defaultSize);
        int from = Math.min(all.size(), call.intParam("pageIndex", 0) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** type=0: the groups the user is in. */
    private synchronized Reply myRooms(Call call) {
        UserRecord me = call.user();
        List<Room> mine = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.roles.containsKey(me.userId)) {
                mine.add(room);
            }
        }
        JSONArray list = new JSONArray();
        for (Room room : page(mine, call, 200)) {
            list.add(roomJson(call.state(), room, false));
        }
        return Reply.ok(list);
    }

    private synchronized Reply allRooms(Call call) {
        call.user();
        JSONArray list = new JSONArray();
        for (Room room : page(new ArrayList<>(rooms.values()), call, 50)) {
            list.add(roomJson(call.state(), room, false));
        }
        return Reply.ok(list);
    }

    private Room requireRoom(Call call) {
        Room room = call.has("roomId") ? rooms.get(call.param("roomId")) : roomByJid(call.require("roomJid"));
        if (room == null) {
            throw ApiError.refused("No such group");
        }
        return room;
    }

    private static int role(Room room, UserRecord user) {
        Integer role = room.roles.get(user.userId);
        if (role == null) {
            throw ApiError.refused("You are not a member of this group");
        }
        return role;
    }

    private static void requireManager(Room room, UserRecord user) {
        if (role(room, user) > 2) {
            throw ApiError.refused("Only the owner or a manager may change this");
        }
    }

    /** type 1: the owner joins own group; 2: a member joins (refused where the owner must approve). */
    private synchronized Reply join(Call call) {
        UserRecord me = call.user();
        Room room = requireRoom(call);
        if (room.roles.containsKey(me.userId)) {
            return Reply.ok();
        }
        if (room.isNeedVerify == 1) {
            throw ApiError.refused("The owner must approve new members");
        }
        addMember(call.state(), room, me.userId, me.userId.equals(room.ownerId) ? 1 : 3);
        return Reply.ok();
    }

    private synchronized Reply exit(Call call) {
        UserRecord me = call.user();
        Room room = requireRoom(call);
        String userId = call.param("userId", me.userId);
        if (!userId.equals(me.userId)) {
            requireManager(room, me);
        }
        if (userId.equals(room.ownerId)) {
            throw ApiError.refused("The owner cannot leave; disband the group instead");
        }
        if (room.roles.remove(userId) == null) {
            throw ApiError.refused("Not a member of this group");
        }
        room.nicknames.remove(userId);
        return Reply.ok();
    }

    private synchronized Reply disband(Call call) {
        UserRecord me = call.user();
        Room room = requireRoom(call);
        if (!room.ownerId.equals(me.userId)) {
            throw ApiError.refused("Only the owner can disband the group");
        }
        rooms.remove(room.id);
        return Reply.ok();
    }

    private synchronized Reply getRoom(Call call) {
        UserRecord me = call.user();
        Room room = requireRoom(call);
        role(room, me);
        return Reply.ok(roomJson(call.state(), room, true));
    }

    /** roomName, desc, notice (a new announcement), chatRecordTimeOut, the switches: owner or managers. */
    private synchronized Reply updateRoom(Call call) {
        UserRecord me = call.user();
        Room room = requireRoom(call);
        requireManager(room, me);
        if (call.has("roomName")) {
            room.name = call.param("roomName");
        }
        if (call.params().containsKey("desc")) {
            room.desc = call.params().get("desc");
        }
        if (call.has("notice")) {
            JSONObject notice = new JSONObject(true);
            notice.put("id", String.valueOf(call.state().nextId()));
            notice.put("userId", me.userId);
            notice.put("nickname", room.nicknames.get(me.userId));
            notice.put("time", call.state().now() / 1000);
            notice.put("text", call.param("notice"));
            room.notices.add(notice);
        }
        for (String name : SWITCHES) {
            if (call.has(name)) {
                int value = call.intParam(name, 0);
                if (name.equals("isNeedVerify")) {
                    room.isNeedVerify = value;
                } else {
                    room.switches.put(name, value);
                }
            }
        }
        if (call.has("chatRecordTimeOut")) {
            room.chatRecordTimeOut = call.doubleParam("chatRecordTimeOut", -1);
        }
        return Reply.ok();
    }

    /** A member's nickname in the group: one's own, or anyone's for the owner and managers. */
    private synchronized Reply updateMember(Call call) {
        UserRecord me = call.user();
        Room room = requireRoom(call);
        String userId = call.param("userId", me.userId);
        if (!userId.equals(me.userId)) {
            requireManager(room, me);
        }
        if (!room.roles.containsKey(userId)) {
            throw ApiError.refused("Not a member of this group");
        }
        room.nicknames.put(userId, call.require("nickname"));
        return Reply.ok();
    }

    private synchronized Reply report(Call call) {
        UserRecord me = call.user();
        Room room = requireRoom(call);
        JSONObject report = new JSONObject(true);
        report.put("userId", me.userId);
        report.put("reason", call.require("reason"));
        report.put("time", call.state().now() / 1000);
        room.reports.add(report);
        return Reply.ok();
    }

    // ---- messages

    private synchronized Reply send(Call call) {
        UserRecord me = call.user();
        String to = call.require("toUserId");
        boolean group = call.intParam("isGroup", 0) == 1;
        if (group) {
            role(requireRoomByJid(to), me);
        } else if (call.state().user(to) == null && !SERVICE_ACCOUNTS.containsKey(to)) {
            throw ApiError.refused("No such user");
        }
        JSONObject message = new JSONObject(true);
        message.put("seq", messages.size() + 1);
        message.put("packetId", call.require("packetId"));
        message.put("fromUserId", me.userId);
        message.put("fromUserName", call.param("fromUserName", me.nickName()));
        message.put("toUserId", to);
        message.put("isGroup", group ? 1 : 0);
        message.put("type", call.intParam("type", 1));
        message.put("content", call.params().getOrDefault("content", ""));
        message.put("timeSend", call.longParam("timeSend", call.state().now() / 1000));
        message.put("fileSize", call.intParam("fileSize", 0));
        message.put("isReadDel", call.intParam("isReadDel", 0));
        messages.add(message);
        return Reply.ok();
    }

    private Room requireRoomByJid(String jid) {
        Room room = roomByJid(jid);
        if (room == null) {
            throw ApiError.refused("No such group");
        }
        return room;
    }

    /**
     * since: the last sequence number the client has; rooms: the joined group jids (comma
     * separated). Answers the messages since then sent to the user, or by others to those of the
     * joined groups the user is in, and the last sequence number.
     */
    private synchronized Reply pull(Call call) {
        UserRecord me = call.user();
        long since = call.longParam("since", 0);
        Set<String> joined = new HashSet<>(Arrays.asList(call.param("rooms", "").split(",")));
        JSONArray list = new JSONArray();
        for (JSONObject message : messages) {
            if (message.getLongValue("seq") <= since) {
                continue;
            }
            String to = message.getString("toUserId");
            boolean forMe;
            if (message.getIntValue("isGroup") == 1) {
                Room room = roomByJid(to);
                forMe = joined.contains(to) && room != null && room.roles.containsKey(me.userId)
                        && !me.userId.equals(message.getString("fromUserId"));
            } else {
                forMe = me.userId.equals(to);
            }
            if (forMe) {
                list.add(message);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("seq", messages.size());
        data.put("messages", list);
        return Reply.ok(data);
    }
}
