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
 * Backend stand-in: albums: a user's photos and videos (type 1 normal, 2 red-envelope, 3 burn after
 * reading), the list, add, delete and type change, the burn-after-reading views (unlock, recover),
 * the requests to see a private album, and what a viewer may see of an album (the user's
 * dataPermission: 0 open, 1 ask first, 2 paid, 3 bought, 4 allowed, 5 request sent).
 */
public final class AlbumApi implements Api {

    /** Days a refused request to see an album blocks a new one. */
    public static final int APPLY_BLOCK_DAYS = 7;

    /** Paid albums a VIP may unlock free each day (yourUsersBuyPhotosTimes: those left today). */
    public static final int FREE_ALBUM_UNLOCKS_A_DAY = 3;

    /** A photo (or video, with its picture as cover) in a user's album. */
    public static final class Photo {
        public final String photoId;
        public final String ownerId;
        public final String url;
        public int type;
        public int price;
        public final int video;
        public final String videoUrl;
        public final int visible;
        public final long createTime;

        Photo(String photoId, String ownerId, String url, int type, int video, String videoUrl, int visible, long createTime) {
            this.photoId = photoId;
            this.ownerId = ownerId;
            this.url = url;
            this.type = type;
            this.video = video;
            this.videoUrl = videoUrl;
            this.visible = visible;
            this.createTime = createTime;
        }
    }

    /** A request to see a user's private album, with a photo of the one asking. */
    public static final class LookApply {
        public final String fromUserId;
        public final String toUserId;
        public final String image;
        public final long time;
        /** 0 waiting, 1 allowed, 2 refused. */
        public int state;

        LookApply(String fromUserId, String toUserId, String image, long time) {
            this.fromUserId = fromUserId;
            this.toUserId = toUserId;
            this.image = image;
            this.time = time;
        }
    }

    private final Map<String, Photo> photos = new LinkedHashMap<>();
    /** "viewer photoId" of burn-after-reading photos a viewer has seen. */
    private final Set<String> looked = new LinkedHashSet<>();
    /** "viewer photoId" of red-envelope photos a viewer has paid for. */
    private final Set<String> bought = new LinkedHashSet<>();
    /** "viewer owner" of paid albums a viewer has unlocked. */
    private final Set<String> unlockedAlbums = new LinkedHashSet<>();
    private final List<LookApply> applies = new ArrayList<>();
    /** "viewer day" to the free album unlocks the viewer used that day. */
    private final Map<String, Integer> freeUnlocks = new LinkedHashMap<>();
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.on("photoListUrl", this::list);
        server.on("photoAddUrl", this::add);
        server.on("PHOTO_DELETE", this::delete);
        server.on("photoTypeUpdateUrl", this::updateType);
        server.on("burnRecoverUrl", this::recoverBurned);
        server.on("unlockPhotoUrl", this::unlock);
        server.on("applyLookUrl", this::applyLook);
        server.state().addUserView(this::userView);
    }

    // ---- seeds and reads for tests, and the calls of the payment area

    /** Adds a photo (video 1: a video with the picture as cover) to the user's album. */
    public Photo addPhoto(String ownerId, String url, int type, int video, String videoUrl) {
        BackendState state = server.state();
        state.requireUser(ownerId);
        Photo photo = new Photo(String.valueOf(state.nextId()), ownerId, url, type, video, videoUrl, 1, state.now() / 1000);
        photos.put(photo.photoId, photo);
        return photo;
    }

    public Photo photo(String photoId) {
        return photos.get(photoId);
    }

    /** The user's photos, oldest first. */
    public List<Photo> photosOf(String ownerId) {
        List<Photo> list = new ArrayList<>();
        for (Photo p : photos.values()) {
            if (p.ownerId.equals(ownerId)) {
                list.add(p);
            }
        }
        return list;
    }

    public boolean hasLooked(String viewerId, String photoId) {
        return looked.contains(viewerId + " " + photoId);
    }

    /** The viewer has seen the burn-after-reading photo (it burned). */
    public void looked(String viewerId, String photoId) {
        looked.add(viewerId + " " + photoId);
    }

    public boolean hasBought(String viewerId, String photoId) {
        return bought.contains(viewerId + " " + photoId);
    }

    public boolean hasUnlockedAlbum(String viewerId, String ownerId) {
        return unlockedAlbums.contains(viewerId + " " + ownerId);
    }

    public List<LookApply> applies() {
        return new ArrayList<>(applies);
    }

    /** The viewer has paid for the owner's red-envelope photo (or video). */
    void buyPhoto(String viewerId, String ownerId, String photoId) {
        Photo photo = photos.get(photoId);
        if (photo == null || !photo.ownerId.equals(ownerId) || photo.type != 2) {
            throw ApiError.refused("This is not a red envelope photo of this user");
        }
        bought.add(viewerId + " " + photoId);
    }

    /** The viewer has paid to see the owner's album. */
    void unlockAlbum(String viewerId, String ownerId) {
        unlockedAlbums.add(viewerId + " " + ownerId);
    }

    /** A VIP unlocks a paid album free: uses one of the day's free unlocks, refused when none is left. */
    void useFreeUnlock(String viewerId) {
        if (freeUnlocksLeft(viewerId) <= 0) {
            throw ApiError.refused("No free chance left today");
        }
        freeUnlocks.merge(viewerId + " " + server.state().now() / 86_400_000L, 1, Integer::sum);
    }

    private int freeUnlocksLeft(String viewerId) {
        return FREE_ALBUM_UNLOCKS_A_DAY - freeUnlocks.getOrDefault(viewerId + " " + server.state().now() / 86_400_000L, 0);
    }

    // ---- endpoints

    /** The signed requests send secret = md5(time + userId + access_token). */
    private static void checkSecret(Call call, UserRecord user) {
        String expected = BackendState.md5(call.require("time") + user.userId + call.token());
        if (!expected.equals(call.param("secret"))) {
            throw ApiError.refused("Bad signature");
        }
    }

    /** access_token, time, secret, userId (default: the caller), video (0/1: only photos/videos). */
    private Reply list(Call call) {
        UserRecord viewer = call.user();
        checkSecret(call, viewer);
        String ownerId = call.param("userId", viewer.userId);
        call.state().requireUser(ownerId);
        JSONArray list = new JSONArray();
        for (Photo p : photosOf(ownerId)) {
            if (call.has("video") && p.video != call.intParam("video", 0)) {
                continue;
            }
            list.add(json(viewer, p));
        }
        return Reply.ok(list);
    }

    /** access_token, time, secret, visible, type (1, or 3 burn after reading), images, video, videoUrl. */
    private Reply add(Call call) {
        UserRecord user = call.user();
        checkSecret(call, user);
        int type = call.intParam("type", 1);
        int video = call.intParam("video", 0);
        if (type != 1 && type != 3) {
            throw ApiError.refused("type must be 1 or 3");
        }
        UploadApi uploads = server.api(UploadApi.class);
        String image = call.require("images");
        String videoUrl = video == 1 ? call.require("videoUrl") : null;
        if (uploads.fileAt(image) == null || (videoUrl != null && uploads.fileAt(videoUrl) == null)) {
            throw ApiError.refused("The file was not uploaded");
        }
        Photo photo = new Photo(String.valueOf(call.state().nextId()), user.userId, image, type, video, videoUrl,
                call.intParam("visible", 1), call.state().now() / 1000);
        photos.put(photo.photoId, photo);
        return Reply.ok(json(user, photo));
    }

    private Photo ownPhoto(Call call, UserRecord user) {
        Photo photo = photos.get(call.require("photoId"));
        if (photo == null || !photo.ownerId.equals(user.userId)) {
            throw ApiError.refused("No such photo");
        }
        return photo;
    }

    /** photoId, access_token, time, secret. */
    private Reply delete(Call call) {
        UserRecord user = call.user();
        checkSecret(call, user);
        Photo photo = ownPhoto(call, user);
        photos.remove(photo.photoId);
        return Reply.ok();
    }

    /**
     * access_token, photoId, type (1, 2 red envelope with price, 3 burn after reading). A user has
     * one red-envelope photo and one red-envelope video: a new one turns the earlier one back to 1.
     */
    private Reply updateType(Call call) {
        UserRecord user = call.user();
        Photo photo = ownPhoto(call, user);
        int type = call.intParam("type", 0);
        if (type < 1 || type > 3) {
            throw ApiError.refused("type must be 1, 2 or 3");
        }
        if (type == 2) {
            int price = call.intParam("price", 0);
            if (price <= 0) {
                throw ApiError.refused("price is required");
            }
            for (Photo p : photosOf(user.userId)) {
                if (p.type == 2 && p.video == photo.video) {
                    p.type = 1;
                }
            }
            photo.price = price;
        }
        photo.type = type;
        return Reply.ok();
    }

    /** access_token: the caller's burn-after-reading photos can be seen once more by everybody. */
    private Reply recoverBurned(Call call) {
        UserRecord user = call.user();
        for (Photo p : photosOf(user.userId)) {
            looked.removeIf(key -> key.endsWith(" " + p.photoId));
        }
        return Reply.ok();
    }

    /** photoId, access_token: one view of another user's burn-after-reading photo; a second is refused. */
    private Reply unlock(Call call) {
        UserRecord viewer = call.user();
        Photo photo = photos.get(call.require("photoId"));
        if (photo == null && server.api(SystemMsgApi.class).lookApplyImage(viewer.userId, call.param("photoId"))) {
            return Reply.ok();
        }
        if (photo == null || photo.type != 3) {
            throw ApiError.refused("No such burn after reading photo");
        }
        if (!photo.ownerId.equals(viewer.userId) && !looked.add(viewer.userId + " " + photo.photoId)) {
            throw ApiError.refused("You have already viewed this photo");
        }
        return Reply.ok();
    }

    /**
     * access_token, toUserId, image: asks to see the user's album. Within APPLY_BLOCK_DAYS of a
     * request still waiting or refused, none is made and data.days says how long to wait.
     */
    private Reply applyLook(Call call) {
        UserRecord user = call.user();
        String toUserId = call.require("toUserId");
        call.state().requireUser(toUserId);
        String image = call.require("image");
        long now = call.state().now();
        for (LookApply a : applies) {
            long days = APPLY_BLOCK_DAYS - (now - a.time) / (24L * 3600 * 1000);
            if (a.fromUserId.equals(user.userId) && a.toUserId.equals(toUserId) && a.state != 1 && days > 0) {
                JSONObject data = new JSONObject();
                data.put("days", days);
                return Reply.ok("You can ask again in " + days + " days", data);
            }
        }
        applies.add(new LookApply(user.userId, toUserId, image, now));
        server.api(SystemMsgApi.class).lookApplied(applies.get(applies.size() - 1));
        JSONObject data = new JSONObject();
        data.put("days", 0);
        return Reply.ok(data);
    }

    // ---- views

    private JSONObject json(UserRecord viewer, Photo p) {
        JSONObject json = new JSONObject(true);
        json.put("photoId", p.photoId);
        json.put("userId", Integer.parseInt(p.ownerId));
        json.put("ownerId", p.ownerId);
        json.put("oUrl", p.url);
        json.put("tUrl", p.url);
        json.put("type", p.type);
        json.put("price", p.price);
        json.put("video", p.video);
        json.put("videoUrl", p.videoUrl);
        json.put("visible", p.visible);
        json.put("createTime", p.createTime);
        json.put("isMe", p.ownerId.equals(viewer.userId) ? 1 : 0);
        json.put("isBuy", hasBought(viewer.userId, p.photoId) ? 1 : 0);
        json.put("isLooked", hasLooked(viewer.userId, p.photoId) ? 1 : 0);
        return json;
    }

    /** dataPermission (and a VIP's free unlocks left today) for the viewer; photoLookNum (burned views of one's photos) for oneself. */
    private void userView(UserRecord viewer, UserRecord user, JSONObject json) {
        if (viewer == null) {
            return;
        }
        if (viewer.userId.equals(user.userId)) {
            int burned = 0;
            for (Photo p : photosOf(user.userId)) {
                for (String key : looked) {
                    if (key.endsWith(" " + p.photoId)) {
                        burned++;
                    }
                }
            }
            json.put("photoLookNum", burned);
            json.put("dataPermission", 0);
            return;
        }
        JSONObject settings = user.profile.getJSONObject("settings");
        int visible = settings == null || !settings.containsKey("isPhotosVisible") ? 1 : settings.getIntValue("isPhotosVisible");
        int permission = visible == 1 ? 0 : visible == 2 ? 2 : 1;
        if (permission == 2 && hasUnlockedAlbum(viewer.userId, user.userId)) {
            permission = 3;
        } else if (permission == 1) {
            for (LookApply a : applies) {
                if (a.fromUserId.equals(viewer.userId) && a.toUserId.equals(user.userId)) {
                    permission = a.state == 1 ? 4 : a.state == 0 ? 5 : permission;
                }
            }
        }
        json.put("dataPermission", permission);
        if (server.api(WalletApi.class).isVip(viewer.userId)) {
            json.put("yourUsersBuyPhotosTimes", freeUnlocksLeft(viewer.userId));
        }
    }
}
