/*
 * Checks FileUploader.upload and NetworkHelper.saveLoginInfo. A JDK HttpServer on a loopback port,
 * started fresh for each test, parses the multipart body with PART. It records file parts in
 * storedFiles and plain fields in fields, then answers a success JSON with one url per file when
 * access_token is tok-9, or else a token-expired reply. The tests parse each reply into
 * UploadFileResult and run ResultParser.defaultParser on it. saveLoginInfo is checked by whether a
 * new AppContext, TokenPrefs and NetworkHelper's login queries see the session after a failed
 * reply and then a good one.
 */
package com.sk.weichat.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.prefs.TokenPrefs;
import com.sk.weichat.ui.base.AppContext;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.http.response.HttpResponse;

/**
 * The rules the upload and login jobs rest on: FileUploader posts the files with the params as a
 * multipart form and the reply parses into UploadFileResult; saveLoginInfo keeps a good login reply
 * as the session the next reader gets, and nothing of a failed one.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonHelpersTest {

    /**
     * Group 1 is the field name, group 2 the filename when the part has one, and group 3 the
     * content. It skips the part's other header lines up to the blank line, then takes the content
     * lazily up to the CRLF before the next boundary dashes; DOTALL lets the content span lines.
     * For example, a userId field with content 10042 gives group 1 userId, group 2 null, group 3
     * 10042.
     */
    private static final Pattern PART = Pattern.compile(
            "Content-Disposition: form-data; name=\"([^\"]+)\"(?:; filename=\"([^\"]+)\")?\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--",
            Pattern.DOTALL);

    private HttpServer server;
    /** What the loopback upload server stored: file name -> bytes, and the form fields. */
    private final Map<String, String> storedFiles = new HashMap<>();
    /**
     * Plain form fields by name; the handler writes both maps, and the test reads them after
     * upload has returned its reply.
     */
    private final Map<String, String> fields = new HashMap<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 takes any free port; uploadUrl reads the real one back from the address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload/file", exchange -> {
            // ISO_8859_1 turns each byte into one char, so file content passes through the regex
            // unchanged.
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
            List<String> urls = new ArrayList<>();
            Matcher m = PART.matcher(body);
            while (m.find()) {
                if (m.group(2) != null) {
                    storedFiles.put(m.group(2), m.group(3));
                    urls.add("{\"originalUrl\":\"http://127.0.0.1/files/" + m.group(2) + "\"}");
                } else {
                    fields.put(m.group(1), m.group(3));
                }
            }
            // Decided only after every part is read, so the token counts whatever its position in
            // the body.
            boolean authorised = "tok-9".equals(fields.get("access_token"));
            // With one file the reply is resultCode 1, total 1, success 1, and an images array
            // holding one originalUrl built from the part's filename.
            String reply = authorised
                    ? "{\"resultCode\":1,\"total\":" + urls.size() + ",\"success\":" + urls.size()
                    + ",\"data\":{\"images\":[" + String.join(",", urls) + "]}}"
                    : "{\"resultCode\":1030101,\"resultMsg\":\"token expired\"}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The exact length is sent, so the client reads the whole reply and no more.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop ends when read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private String uploadUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/upload/file";
    }

    @Test
    public void uploadPostsTheFileAndTheReplyParsesIntoUploadFileResult() throws IOException {
        File photo = File.createTempFile("photo", ".jpg");
        // Text content survives the ISO-8859-1 round trip, so it can be compared as a string.
        Files.write(photo.toPath(), "jpeg-bytes-1".getBytes(StandardCharsets.UTF_8));
        Map<String, String> params = new HashMap<>();
        params.put("access_token", "tok-9");
        params.put("userId", "10042");

        String reply = new FileUploader().upload(uploadUrl(), params, Collections.singletonList(photo.getAbsolutePath()));

        // storedFiles is keyed by the filename sent in the part, which must be the temp file's own
        // name.
        assertEquals("jpeg-bytes-1", storedFiles.get(photo.getName()));
        assertEquals("10042", fields.get("userId"));
        UploadFileResult result = JSON.parseObject(reply, UploadFileResult.class);
        assertTrue(ResultParser.defaultParser(MyApplication.getInstance(), result, false));
        assertEquals(1, result.getTotal());
        assertEquals(result.getTotal(), result.getSuccess());
        assertEquals("http://127.0.0.1/files/" + photo.getName(), result.getData().getImages().get(0).getOriginalUrl());
    }

    @Test
    public void refusedUploadFailsTheCheckAndAMissingFileSendsNothing() throws IOException {
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Map<String, String> params = new HashMap<>();
        params.put("access_token", "old");

        UploadFileResult result = JSON.parseObject(
                new FileUploader().upload(uploadUrl(), params, Collections.singletonList(photo.getAbsolutePath())),
                UploadFileResult.class);
        // The token-expired reply makes defaultParser return false, and its message is kept in
        // resultMsg.
        assertFalse(ResultParser.defaultParser(MyApplication.getInstance(), result, false));
        assertEquals("token expired", result.getResultMsg());

        storedFiles.clear();
        // One listed path does not exist: upload returns null and the server stores nothing, not
        // even the file that does exist.
        assertNull(new FileUploader().upload(uploadUrl(), params,
                Arrays.asList(photo.getAbsolutePath(), photo.getAbsolutePath() + ".missing")));
        assertTrue(storedFiles.isEmpty());
    }

    /**
     * Wraps a LoginRegisterResult with the nick name Bea in an HttpResponse carrying the given
     * result code.
     */
    private static HttpResponse<LoginRegisterResult> loginReply(int resultCode, String userId, String token) {
        LoginRegisterResult data = new LoginRegisterResult();
        data.setUserId(userId);
        data.setNickName("Bea");
        data.setAccessToken(token);
        HttpResponse<LoginRegisterResult> response = new HttpResponse<>();
        response.setResultCode(resultCode);
        response.setData(data);
        return response;
    }

    @Test
    public void saveLoginInfoKeepsAGoodReplyAsTheSessionOfTheNextReader() {
        MyApplication app = MyApplication.getInstance();
        AppContext coreManager = app.getCoreManager();

        // Code 0 makes saveLoginInfo return false, store no token and leave isLoggedIn false.
        assertFalse(NetworkHelper.saveLoginInfo(app, coreManager, "8613900000000", "pw", loginReply(0, "30001", "tok-x")));
        assertNull(TokenPrefs.getInstance(app).getAccessToken(null));
        assertFalse(NetworkHelper.isLoggedIn());

        // Code 1 is accepted and the session saved.
        assertTrue(NetworkHelper.saveLoginInfo(app, coreManager, "8613900000000", "pw-digest", loginReply(1, "30001", "tok-y")));
        // A new AppContext has only stored state to read, so these checks show the good reply was
        // persisted.
        AppContext next = new AppContext(app);
        assertEquals("tok-y", next.getSelfStatus().accessToken);
        assertEquals("30001", next.getSelf().getUserId());
        assertEquals("8613900000000", next.getSelf().getTelephone());
        assertTrue(NetworkHelper.isLoggedIn());
        assertTrue(NetworkHelper.isValidUser(next.getSelf()));
        assertEquals(NetworkHelper.LOGIN_STATE_LOGGED_IN, NetworkHelper.getLoginState(app, next));
    }
}
