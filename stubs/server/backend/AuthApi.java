/*
 * Handles identity checks by comparing uploaded pictures directly, with bytes fetched through
 * UploadApi by URL and a missing upload refused. The match endpoint scores the own photo against
 * the live face, and a score above 80 certifies the user (isPeople 1) and records that face. The
 * recognition and restore endpoints score a new upload against the recorded face. Restore always
 * adds the upload to the album through AlbumApi, and on a match it turns isPeople 2 back to 1.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Backend stand-in: identity authentication: the real-person check (a photo compared with the
 * live face), the face check against the face on record, opting out of it, the goddess
 * application and restoring a revoked certification with an own photo. The user's state is in
 * the profile the app reads through the user get: isPeople (0 not certified, 1 certified, 2
 * revoked: the album has no photo of the user), isGoddess, goddessIng (an application waits).
 * Faces are compared by the pictures themselves: both are scaled to 8x8 grey, and the score is
 * the share (0-100) of the cells that lie on the same side of their picture's mean; above
 * {@link #SAME_PERSON} (the app's own threshold) they are the same person.
 */
public final class AuthApi implements Api {

    public static final int SAME_PERSON = 80;

    /** A goddess application: the photo sent and when. */
    public static final class GoddessApplication {
        public final String userId;
        public final String image;
        public final long time;

        GoddessApplication(String userId, String image, long time) {
            this.userId = userId;
            this.image = image;
            this.time = time;
        }
    }

    /** userId -> the URL of the live face recorded by the last passed real-person check. */
    private final Map<String, String> faces = new LinkedHashMap<>();
    private final List<GoddessApplication> goddessApplications = new ArrayList<>();
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.on("faceMatchUrl", this::match);
        server.on("faceRecognitionUrl", this::recognize);
        server.on("verifyUrl", this::optOut);
        server.on("submitGoddessUrl", this::submitGoddess);
        server.on("restorePhotoUrl", this::restore);
    }

    // ---- seeds and reads for tests

    /** Records the face (an uploaded picture's URL) the user was certified with. */
    public void setFace(String userId, String url) {
        faces.put(userId, url);
    }

    public String face(String userId) {
        return faces.get(userId);
    }

    public List<GoddessApplication> goddessApplications() {
        return new ArrayList<>(goddessApplications);
    }

    // ---- endpoints

    /**
     * access_token, type1/image1 (the own photo), type2/image2 (the live face), both URLs of
     * uploads: data.score; above SAME_PERSON the user is certified (isPeople 1) with this face.
     */
    private Reply match(Call call) {
        UserRecord user = call.user();
        if (!"URL".equals(call.require("type1")) || !"URL".equals(call.require("type2"))) {
            throw ApiError.refused("Images must be given as URL");
        }
        String photo = call.require("image1");
        String face = call.require("image2");
        int score = score(uploaded(photo), uploaded(face));
        if (score > SAME_PERSON) {
            user.profile.put("isPeople", 1);
            faces.put(user.userId, face);
        }
        JSONObject data = new JSONObject(true);
        data.put("score", score);
        return Reply.ok(data);
    }

    /** access_token, image (an upload's URL): passes when it shows the face on record. */
    private Reply recognize(Call call) {
        UserRecord user = call.user();
        byte[] image = uploaded(call.require("image"));
        String face = faces.get(user.userId);
        if (face == null) {
            throw ApiError.refused("No face on record: certify as a real person first");
        }
        if (score(uploaded(face), image) <= SAME_PERSON) {
            throw ApiError.refused("Not the same person");
        }
        return Reply.ok();
    }

    /** access_token: the user cannot do the face check: the certification and its face are dropped. */
    private Reply optOut(Call call) {
        UserRecord user = call.user();
        user.profile.put("isPeople", 0);
        user.profile.put("isGoddess", 0);
        user.profile.put("goddessIng", 0);
        faces.remove(user.userId);
        return Reply.ok();
    }

    /** access_token, image (an upload's URL): a certified woman applies; goddessIng turns 1. */
    private Reply submitGoddess(Call call) {
        UserRecord user = call.user();
        String image = call.require("image");
        uploaded(image);
        if (user.profile.getIntValue("isPeople") != 1) {
            throw ApiError.refused("Certify as a real person first");
        }
        if (user.profile.getIntValue("isGoddess") == 1 || user.profile.getIntValue("goddessIng") == 1) {
            throw ApiError.refused("Already a goddess or waiting for the review");
        }
        goddessApplications.add(new GoddessApplication(user.userId, image, call.state().now() / 1000));
        user.profile.put("goddessIng", 1);
        return Reply.ok();
    }

    /**
     * access_token, time, secret, visible, type (1 or 3), images (an upload's URL): the photo goes
     * into the album; isMe 1 when it shows the face on record, which restores a revoked
     * certification (isPeople 2 -> 1).
     */
    private Reply restore(Call call) {
        UserRecord user = call.user();
        String expected = BackendState.md5(call.require("time") + user.userId + call.token());
        if (!expected.equals(call.param("secret"))) {
            throw ApiError.refused("Bad signature");
        }
        int type = call.intParam("type", 1);
        if (type != 1 && type != 3) {
            throw ApiError.refused("type must be 1 or 3");
        }
        String image = call.require("images");
        byte[] bytes = uploaded(image);
        String face = faces.get(user.userId);
        boolean isMe = face != null && score(uploaded(face), bytes) > SAME_PERSON;
        AlbumApi albums = server.api(AlbumApi.class);
        AlbumApi.Photo photo = albums.addPhoto(user.userId, image, type, 0, null);
        if (isMe && user.profile.getIntValue("isPeople") == 2) {
            user.profile.put("isPeople", 1);
        }
        JSONObject data = new JSONObject(true);
        data.put("photoId", photo.photoId);
        data.put("userId", Integer.parseInt(user.userId));
        data.put("oUrl", photo.url);
        data.put("tUrl", photo.url);
        data.put("type", photo.type);
        data.put("visible", photo.visible);
        data.put("createTime", photo.createTime);
        data.put("isMe", isMe ? 1 : 0);
        return Reply.ok(data);
    }

    // ---- the comparison

    private byte[] uploaded(String url) {
        StoredFile file = server.api(UploadApi.class).fileAt(url);
        if (file == null) {
            throw ApiError.refused("The file was not uploaded");
        }
        return file.bytes;
    }

    /** 0-100: how far the two pictures agree (8x8 grey average hash); identical bytes 100. */
    static int score(byte[] a, byte[] b) {
        if (Arrays.equals(a, b)) {
            return 100;
        }
        boolean[] ha = hash(a);
        boolean[] hb = hash(b);
        if (ha == null || hb == null) {
            return 0;
        }
        int same = 0;
        for (int i = 0; i < ha.length; i++) {
            if (ha[i] == hb[i]) {
                same++;
            }
        }
        return same * 100 / ha.length;
    }

    private static boolean[] hash(byte[] bytes) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (image == null) {
            return null;
        }
        BufferedImage small = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = small.createGraphics();
        g.drawImage(image, 0, 0, 8, 8, null);
        g.dispose();
        int[] grey = new int[64];
        long sum = 0;
        for (int i = 0; i < 64; i++) {
            grey[i] = small.getRaster().getSample(i % 8, i / 8, 0);
            sum += grey[i];
        }
        boolean[] hash = new boolean[64];
        for (int i = 0; i < 64; i++) {
            hash[i] = grey[i] * 64L > sum;
        }
        return hash;
    }
}
