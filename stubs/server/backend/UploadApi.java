/*
 * Keeps two insertion-ordered maps in memory: files, keyed by a generated numeric id, and avatars,
 * keyed by user id. Both are filled only through the registered upload handlers or store, and the
 * prefix handlers look entries back up from the request path. A file URL embeds its id, and
 * serveFile reads only up to the first slash, so the name part of the path is ignored. An avatar
 * request must rebuild exactly the path avatarPath makes. Thumbnails are rescaled to JPEG on every
 * request rather than stored. register must run before store or any handler, since they all read
 * the server field.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Backend stand-in: uploads: the file upload (FileUploader's multipart post; the reply the app parses as
 * UploadFileResult) and the avatar upload (userId + file1), kept in memory and served by the same
 * server: files at {@code files/<id>/<name>} (thumbnail {@code thumbs/<id>/<name>}), avatars where the
 * app's AvatarLoader looks: {@code avatar/o/<userId % 10000>/<userId>.jpg} (thumbnail {@code avatar/t/...}).
 */
public final class UploadApi implements Api {

    public static final String FILES = "files/";
    public static final String THUMBS = "thumbs/";
    public static final String AVATARS = "avatar/";
    private static final int THUMB_SIZE = 200;

    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, StoredFile> avatars = new LinkedHashMap<>();
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.on("uploadUrl", this::upload);
        server.on("avatarUploadUrl", this::uploadAvatar);
        server.onPrefix(FILES, call -> serveFile(call, false));
        server.onPrefix(THUMBS, call -> serveFile(call, true));
        server.onPrefix(AVATARS, this::serveAvatar);
    }

    /**
     * access_token, userId, validTime and any number of file parts. Each part is stored and sorted
     * by its type into data.images / videos / audios / others as {oFileName, originalUrl,
     * thumbnailUrl}; total and success count the parts.
     */
    private Reply upload(Call call) {
        UserRecord user = call.user();
        if (call.files().isEmpty()) {
            throw ApiError.refused("No file uploaded");
        }
        JSONObject data = new JSONObject(true);
        data.put("images", new JSONArray());
        data.put("videos", new JSONArray());
        data.put("audios", new JSONArray());
        data.put("others", new JSONArray());
        for (Call.Part part : call.files()) {
            StoredFile file = store(user.userId, part.fileName, part.contentType, part.bytes);
            String kind = kind(file);
            JSONObject source = new JSONObject(true);
            source.put("oFileName", file.fileName);
            source.put("originalUrl", file.url);
            source.put("thumbnailUrl", kind.equals("images") ? thumbnailUrl(file) : file.url);
            source.put("status", 1);
            data.getJSONArray(kind).add(source);
        }
        int total = call.files().size();
        return Reply.ok(data).with("total", total).with("success", total).with("failure", 0);
    }

    /** userId and the file part "file1": becomes the user's avatar. */
    private Reply uploadAvatar(Call call) {
        UserRecord user = call.state().requireUser(call.require("userId"));
        if (call.files().isEmpty()) {
            throw ApiError.refused("No file uploaded");
        }
        Call.Part part = call.files().get(0);
        for (Call.Part p : call.files()) {
            if ("file1".equals(p.name)) {
                part = p;
            }
        }
        long now = call.state().now();
        StoredFile file = new StoredFile(user.userId, user.userId, part.fileName, part.contentType, part.bytes,
                server.url(avatarPath(user.userId, false)), now);
        avatars.put(user.userId, file);
        user.profile.put("modifyTime", now / 1000);
        JSONObject data = new JSONObject(true);
        data.put("originalUrl", file.url);
        data.put("thumbnailUrl", server.url(avatarPath(user.userId, true)));
        return Reply.ok(data);
    }

    /** Keeps the bytes and returns the stored file with the URL it is served at. */
    public StoredFile store(String ownerId, String fileName, String contentType, byte[] bytes) {
        BackendState state = server.state();
        String id = String.valueOf(state.nextId());
        String name = fileName == null || fileName.isEmpty() ? "file" : fileName;
        StoredFile file = new StoredFile(id, ownerId, name, contentType, bytes,
                server.url(FILES + id + "/" + encode(name)), state.now());
        files.put(id, file);
        return file;
    }

    /** The stored file a URL of this server points at, or null. */
    public StoredFile fileAt(String url) {
        for (StoredFile f : files.values()) {
            if (f.url.equals(url)) {
                return f;
            }
        }
        return null;
    }

    public List<StoredFile> files() {
        return new ArrayList<>(files.values());
    }

    /** The user's avatar, or null while none was uploaded. */
    public StoredFile avatar(String userId) {
        return avatars.get(userId);
    }

    private String thumbnailUrl(StoredFile file) {
        return server.url(THUMBS + file.id + "/" + encode(file.fileName));
    }

    private Reply serveFile(Call call, boolean thumb) {
        String rest = call.path.substring((thumb ? THUMBS : FILES).length());
        int slash = rest.indexOf('/');
        StoredFile file = files.get(slash < 0 ? rest : rest.substring(0, slash));
        if (file == null) {
            return Reply.text(404, "text/plain", "no file");
        }
        return thumb ? thumbnail(file) : Reply.bytes(200, mimeType(file), file.bytes);
    }

    /** The path of a user's avatar below the base URL, in the app's form (AvatarLoader). */
    public static String avatarPath(String userId, boolean thumb) {
        String dir;
        try {
            dir = String.valueOf(Long.parseLong(userId) % 10000);
        } catch (NumberFormatException e) {
            dir = userId;
        }
        return AVATARS + (thumb ? "t/" : "o/") + dir + "/" + userId + ".jpg";
    }

    /** avatar/<o|t>/<userId % 10000>/<userId>.jpg */
    private Reply serveAvatar(Call call) {
        String[] parts = call.path.substring(AVATARS.length()).split("/");
        StoredFile file = null;
        if (parts.length == 3 && (parts[0].equals("o") || parts[0].equals("t")) && parts[2].endsWith(".jpg")) {
            String userId = parts[2].substring(0, parts[2].length() - ".jpg".length());
            if (avatarPath(userId, false).equals(AVATARS + "o/" + parts[1] + "/" + parts[2])) {
                file = avatars.get(userId);
            }
        }
        if (file == null) {
            return Reply.text(404, "text/plain", "no avatar");
        }
        return parts[0].equals("t") ? thumbnail(file) : Reply.bytes(200, mimeType(file), file.bytes);
    }

    /** The image scaled down to fit THUMB_SIZE; bytes that are no image are served as they are. */
    private static Reply thumbnail(StoredFile file) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(file.bytes));
            if (image != null) {
                double scale = Math.min(1.0, (double) THUMB_SIZE / Math.max(image.getWidth(), image.getHeight()));
                int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
                int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
                BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = small.createGraphics();
                g.drawImage(image, 0, 0, w, h, null);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(small, "jpg", out);
                return Reply.bytes(200, "image/jpeg", out.toByteArray());
            }
        } catch (IOException | RuntimeException e) {
            // not an image the JDK reads: serve it whole
        }
        return Reply.bytes(200, mimeType(file), file.bytes);
    }

    private static String kind(StoredFile file) {
        String type = mimeType(file);
        if (type.startsWith("image/")) {
            return "images";
        }
        if (type.startsWith("video/")) {
            return "videos";
        }
        if (type.startsWith("audio/")) {
            return "audios";
        }
        return "others";
    }

    /** The part's content type when it names one, else the file extension's. */
    static String mimeType(StoredFile file) {
        String type = file.contentType == null ? "" : file.contentType.toLowerCase(Locale.ROOT);
        if (type.startsWith("image/") || type.startsWith("video/") || type.startsWith("audio/")) {
            return type;
        }
        String name = file.fileName.toLowerCase(Locale.ROOT);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return "image/" + ext;
            case "mp4":
            case "3gp":
            case "webm":
                return "video/" + ext;
            case "mov":
                return "video/quicktime";
            case "amr":
            case "aac":
            case "wav":
            case "ogg":
                return "audio/" + ext;
            case "mp3":
                return "audio/mpeg";
            case "m4a":
                return "audio/mp4";
            default:
                return type.isEmpty() ? "application/octet-stream" : type;
        }
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
