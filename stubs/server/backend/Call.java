/*
 * Parses one HTTP exchange once, in the constructor, into headers (lower-cased names, first value
 * only), params and uploaded file parts. Query params are read first, then a url-encoded or
 * multipart body, so a body field with the same name replaces the query one. Multipart bodies are
 * split on "--" plus the boundary by a byte search, and each part's headers end at the first blank
 * line. Parts without a name are dropped, parts with a filename go to files(), and the rest become
 * params. The param readers treat an empty value like a missing one, and the number readers refuse
 * text that does not parse; session() and user() defer to BackendState.checkToken for the
 * access_token param.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in: one request as the endpoints see it: the query and form params (url-encoded or multipart), the
 * uploaded file parts, and the session check on {@code access_token}.
 */
public final class Call {

    /** An uploaded file part of a multipart request. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** The path below the base URL, without a leading '/'. */
    public final String path;
    private final BackendState state;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<Part> files = new ArrayList<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    Call(BackendState state, HttpExchange exchange, String path) throws IOException {
        this.state = state;
        this.method = exchange.getRequestMethod();
        this.path = path;
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseUrlEncoded(query);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = header("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(type));
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
    }

    public BackendState state() {
        return state;
    }

    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    public List<Part> files() {
        return Collections.unmodifiableList(files);
    }

    public boolean has(String key) {
        String v = params.get(key);
        return v != null && !v.isEmpty();
    }

    /** The param, or null when it was not sent or sent empty. */
    public String param(String key) {
        return has(key) ? params.get(key) : null;
    }

    public String param(String key, String def) {
        return has(key) ? params.get(key) : def;
    }

    /** The param; answers "&lt;key&gt; is required" when it is missing. */
    public String require(String key) {
        String v = param(key);
        if (v == null) {
            throw ApiError.refused(key + " is required");
        }
        return v;
    }

    public int intParam(String key, int def) {
        String v = param(key);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.refused(key + " is not a number");
        }
    }

    public long longParam(String key, long def) {
        String v = param(key);
        if (v == null) {
            return def;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.refused(key + " is not a number");
        }
    }

    public double doubleParam(String key, double def) {
        String v = param(key);
        if (v == null) {
            return def;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.refused(key + " is not a number");
        }
    }

    public String token() {
        return param("access_token");
    }

    /**
     * The session of {@code access_token}: a missing or unknown token answers 1030102, an expired
     * one 1030101 (the codes on which the app's callbacks end the session).
     */
    public Session session() {
        return state.checkToken(token());
    }

    /** The logged-in user of {@code access_token} (see {@link #session()}). */
    public UserRecord user() {
        return state.user(session().userId);
    }

    /** The logged-in user when a token is sent, null when none is; a bad token still answers its code. */
    public UserRecord optionalUser() {
        return token() == null ? null : user();
    }

    private void parseUrlEncoded(String text) throws UnsupportedEncodingException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static String boundary(String contentType) {
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                String b = piece.substring("boundary=".length());
                return b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw ApiError.refused("multipart without boundary");
    }

    /** Splits the body at "--boundary"; each part is headers, a blank line, then its bytes. */
    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd >= 0 && headerEnd < end) {
                String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = new byte[Math.max(0, end - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                addPart(head, content);
            }
            pos = next;
        }
    }

    private void addPart(String head, byte[] content) {
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : head.split("\r\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                fileName = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (fileName != null) {
            files.add(new Part(name, fileName, type, content));
        } else {
            params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String line, String key) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                String v = piece.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
