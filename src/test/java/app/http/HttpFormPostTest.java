/*
 * Drives HttpClientManager's builders against a JDK HttpServer on a free loopback port. Each test
 * sends a request. The handler records the method, content type and decoded form body, then
 * replies with a canned JSON envelope chosen by path. The test idles Robolectric's main looper
 * until the callback fills an AtomicReference, then checks both what the server received and what
 * the callback got. So one test covers the request format and the reply parsing together.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sk.weichat.MyApplication;
import com.sk.weichat.prefs.TokenPrefs;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;

/**
 * K68: a request goes out as a form post to the caller's URL and the resultCode/resultMsg/data
 * envelope reaches the right callback on the main thread. A loopback server plays the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpFormPostTest {

    /**
     * The data bean for the replies. /user/get and /user/list fill it with a name and an age, and
     * the tests read them back through the getters.
     */
    public static class Item {
        private String name;
        private int age;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }
    }

    private HttpServer server;
    private String base;
    /**
     * Form fields of the most recent request only. The handler clears the map first and fills it
     * under its own lock on the server's thread.
     */
    private final Map<String, String> lastForm = new HashMap<>();
    /**
     * AtomicReferences because the server thread writes these and the test thread reads them.
     */
    private final AtomicReference<String> lastMethod = new AtomicReference<>();
    private final AtomicReference<String> lastContentType = new AtomicReference<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, so runs don't clash over a fixed one. A backlog
        // of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastMethod.set(exchange.getRequestMethod());
            lastContentType.set(exchange.getRequestHeaders().getFirst("Content-Type"));
            String body = readAll(exchange.getRequestBody());
            synchronized (lastForm) {
                lastForm.clear();
                // Parses the body as a urlencoded form: pairs split on &, each on its first =
                // only, so a value may itself contain =. An empty body gives one empty pair, which
                // is skipped, and a key with no = maps to an empty value. Example: name=Ann&age=30
                // gives name→Ann and age→30.
                for (String pair : body.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    String[] kv = pair.split("=", 2);
                    lastForm.put(URLDecoder.decode(kv[0], "UTF-8"),
                            kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            String path = exchange.getRequestURI().getPath();
            int status = 200;
            String reply;
            if (path.equals("/user/get")) {
                // Echoes the sent name and age back as data, so the round trip shows both that the
                // params arrived and that parsing filled Item. age is written unquoted as a JSON
                // number: age=30 gives "age":30.
                reply = "{\"resultCode\":1,\"resultMsg\":\"ok\",\"data\":{\"name\":\"" + lastForm.get("name")
                        + "\",\"age\":" + lastForm.get("age") + "}}";
            } else if (path.equals("/user/list")) {
                reply = "{\"resultCode\":1,\"data\":[{\"name\":\"a\",\"age\":1},{\"name\":\"b\",\"age\":2}]}";
            } else if (path.equals("/user/refused")) {
                reply = "{\"resultCode\":0,\"resultMsg\":\"not allowed\"}";
            } else if (path.equals("/user/expired")) {
                // The result code the token test expects the client to act on by logging out.
                reply = "{\"resultCode\":1030101,\"resultMsg\":\"token expired\"}";
            } else {
                // Any other path returns 500 with a body that is not JSON, for the non-200 test.
                status = 500;
                reply = "oops";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The fixed length must be sent before the body, and closing the stream then ends the
            // exchange.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Built from the port actually bound, which is known only after create.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at end of stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Runs the main looper until the callback has put something in the box. */
    private static void awaitOnMain(AtomicReference<?> box) throws InterruptedException {
        // Callbacks are posted to the main looper, which under Robolectric runs them only when the
        // test idles it. The server answers on its own thread, so the loop alternates idling with
        // 10 ms sleeps for up to 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (box.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs any task posted during the final sleep before the box is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no callback within 10 s", box.get());
    }

    @Test
    public void paramsGoOutAsAFormAndTheObjectReachesOnResponse() throws Exception {
        // LinkedHashMap keeps name before age in the map passed to params.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", "Ann");
        params.put("age", "30");
        AtomicReference<HttpResponse<Item>> result = new AtomicReference<>();
        AtomicReference<Boolean> onMain = new AtomicReference<>();

        // sign("abc") is expected to arrive as the form field secret, next to a clientVersion
        // field the client adds itself.
        HttpClientManager.newRequestBuilder().url(base + "/user/get").params(params).sign("abc").build()
                .execute(new HttpCallback<Item>(Item.class) {
                    @Override
                    public void onResponse(HttpResponse<Item> response) {
                        // Records which thread delivered the response; the test later asserts it
                        // was the main thread.
                        onMain.set(Looper.myLooper() == Looper.getMainLooper());
                        result.set(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // An unexpected error throws instead of filling result.
                        throw new AssertionError(e);
                    }
                });
        awaitOnMain(result);

        assertEquals("POST", lastMethod.get());
        // startsWith because a charset may follow the media type.
        assertTrue(lastContentType.get(), lastContentType.get().startsWith("application/x-www-form-urlencoded"));
        assertEquals("Ann", lastForm.get("name"));
        assertEquals("30", lastForm.get("age"));
        assertEquals("abc", lastForm.get("secret"));
        // Only the field's presence is checked, not its value.
        assertTrue(lastForm.containsKey("clientVersion"));
        assertTrue(onMain.get());
        assertEquals(1, result.get().getResultCode());
        assertEquals("ok", result.get().getResultMsg());
        assertEquals("Ann", result.get().getData().getName());
        // 30 arrives as a JSON number and lands in the int field.
        assertEquals(30, result.get().getData().getAge());
    }

    @Test
    public void aListReachesTheListCallback() throws Exception {
        AtomicReference<ListResponse<Item>> result = new AtomicReference<>();
        // addParam on the request helper is expected to send page=0 as a form field as well.
        HttpClientManager.newRequestHelper().url(base + "/user/list").addParam("page", "0").build()
                .enqueue(new ListCallback<Item>(Item.class) {
                    @Override
                    public void onSuccess(ListResponse<Item> response) {
                        result.set(response);
                    }
                });
        awaitOnMain(result);

        assertEquals("0", lastForm.get("page"));
        // getCode reads the envelope's resultCode, and getList reads the data array in order.
        assertEquals(1, result.get().getCode());
        List<Item> items = result.get().getList();
        assertEquals(2, items.size());
        assertEquals("a", items.get(0).getName());
        assertEquals(2, items.get(1).getAge());
    }

    @Test
    public void anErrorCodeReachesTheResultWithItsMessage() throws Exception {
        AtomicReference<HttpResponse<Void>> result = new AtomicReference<>();
        // The test overrides onResult and expects it to receive the response for resultCode 0.
        HttpClientManager.post().url(base + "/user/refused").build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResult(HttpResponse<Void> response) {
                result.set(response);
            }
        });
        awaitOnMain(result);

        // getCode and getMessage read resultCode and resultMsg. Data is null because the reply has
        // no data field.
        assertEquals(0, result.get().getCode());
        assertEquals("not allowed", result.get().getMessage());
        assertNull(result.get().getData());
    }

    @Test
    public void aTokenExpiredCodeClearsTheTokenAndOpensTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Later assertions go through MyApplication.getInstance(), so this confirms it is the same
        // object as Robolectric's application.
        assertSame(app, MyApplication.getInstance());
        // A token is stored first so the assertion below can show that it was cleared.
        TokenPrefs.getInstance(app).setToken("t1");
        AtomicReference<Object> result = new AtomicReference<>();
        HttpClientManager.newRequestBuilder().url(base + "/user/expired").build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> response) {
                        result.set(response);
                    }
                });
        long end = System.currentTimeMillis() + 10000;
        Intent started = null;
        // Waits for an activity start rather than for the box, since onResponse is expected never
        // to run. It uses the same 10 s budget and 10 ms sleeps as awaitOnMain.
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }

        assertNotNull(started);
        assertEquals("com.sk.weichat.ui.account.LoginHistoryActivity", started.getComponent().getClassName());
        // CLEAR_TASK means the login screen replaces the whole task, so back does not return to
        // the screen that made the request.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(TokenPrefs.getInstance(app).getAccessToken(null));
        assertEquals(2, MyApplication.getInstance().userStatus);
        // The expired-token reply must not reach onResponse.
        assertNull(result.get());
    }

    @Test
    public void aNon200ReachesOnError() throws Exception {
        AtomicReference<Exception> error = new AtomicReference<>();
        AtomicReference<ListResponse<Item>> result = new AtomicReference<>();
        // get() to an unknown path gets the 500 reply. A ListCallback must report it through
        // onFailure and never reach onResponse.
        HttpClientManager.get().url(base + "/no/such/path").build().execute(new ListCallback<Item>(Item.class) {
            @Override
            public void onResponse(ListResponse<Item> response) {
                result.set(response);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                error.set(e);
            }
        });
        awaitOnMain(error);

        // The exception carries the client's own fixed message for a failed request, not the
        // server's body.
        assertEquals("服务器请求异常", error.get().getMessage());
        assertNull(result.get());
    }
}
