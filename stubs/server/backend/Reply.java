package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;

/**
 * Backend stand-in: what an endpoint answers: the envelope the app parses ({@code resultCode}, {@code resultMsg},
 * {@code data}, plus any top-level fields a reply type reads), or raw bytes (served files, pages).
 */
public final class Reply {

    public static final int OK = 1;
    /** A refusal; the app shows resultMsg. */
    public static final int FAILED = 0;
    /** The access token's session has expired (HttpCallback/ListCallback end the session). */
    public static final int TOKEN_EXPIRED = 1030101;
    /** The access token is missing or names no session. */
    public static final int TOKEN_UNKNOWN = 1030102;
    /** Login refused: the account is frozen (LoginActivity, LoginHistoryActivity, WXEntryActivity). */
    public static final int ACCOUNT_FROZEN = 1040304;
    /** Third-party login: no account is bound to this login yet (the app goes to BindPhoneActivity). */
    public static final int NOT_BOUND = 1040305;

    final int status;
    final String contentType;
    private final JSONObject envelope;
    private final byte[] bytes;

    private Reply(int status, String contentType, JSONObject envelope, byte[] bytes) {
        this.status = status;
        this.contentType = contentType;
        this.envelope = envelope;
        this.bytes = bytes;
    }

    public static Reply ok() {
        return envelope(OK, "success", null);
    }

    public static Reply ok(Object data) {
        return envelope(OK, "success", data);
    }

    public static Reply ok(String message, Object data) {
        return envelope(OK, message, data);
    }

    public static Reply fail(int code, String message) {
        return envelope(code, message, null);
    }

    public static Reply envelope(int code, String message, Object data) {
        JSONObject json = new JSONObject(true);
        json.put("resultCode", code);
        json.put("resultMsg", message);
        if (data != null) {
            json.put("data", data);
        }
        return new Reply(200, "application/json; charset=utf-8", json, null);
    }

    /** Raw bytes with an HTTP status (files, pages, errors below the envelope). */
    public static Reply bytes(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, null, body);
    }

    public static Reply text(int status, String contentType, String body) {
        return bytes(status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Adds a top-level field next to resultCode/resultMsg/data (e.g. an upload's total/success). */
    public Reply with(String key, Object value) {
        if (envelope == null) {
            throw new IllegalStateException("not an envelope reply");
        }
        envelope.put(key, value);
        return this;
    }

    /** The envelope as sent (null for raw replies); for tests reading what a call answered. */
    public JSONObject envelope() {
        return envelope;
    }

    byte[] body() {
        if (envelope != null) {
            return JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect)
                    .getBytes(StandardCharsets.UTF_8);
        }
        return bytes;
    }
}
