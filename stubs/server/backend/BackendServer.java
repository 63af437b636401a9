/*
 * Routes every request that reaches one HttpServer context to a handler. The path has its leading
 * slashes stripped and is looked up first among exact paths, then by the longest matching prefix,
 * and a miss answers a 404 text reply. reset() builds a new BackendState and re-registers every
 * area from Apis.create(), so handlers registered before it are dropped. share() wraps an existing
 * exact handler, so it only works after the owning area has registered. The state and the handler
 * are read together under the server lock, and the handler then runs under that state's lock, so
 * calls run one at a time. An ApiError becomes a failure envelope, and any other runtime or I/O
 * error becomes a 500 text reply.
 */
package backend;

import com.sk.weichat.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's HTTP backend: a JDK HttpServer on 127.0.0.1 and a free port, keeping
 * everything in memory. Each area ({@link Apis}) adds its endpoints under the paths of
 * {@link AppConfig#ENDPOINTS}; every request (form post, multipart or query params) is answered
 * with the resultCode/resultMsg/data envelope the app parses.
 *
 * <p>Tests and the start run it with {@link #shared()} (or {@code new BackendServer().start()}),
 * which points the app's base URL setting ({@code app.base_url}) at it; it has to run before the
 * application builds its config, e.g. in a test's {@code @BeforeClass}. Tests read and seed the
 * state through {@link #state()} and {@link #api(Class)}.
 */
public final class BackendServer {

    private static BackendServer shared;

    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private final Map<Class<?>, Api> apis = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;
    private BackendState state;

    /**
     * The server of this JVM (class loader): started on first use, with fresh state after
     * {@link #reset()}. Each call points {@code app.base_url} at it again.
     */
    public static synchronized BackendServer shared() {
        if (shared == null) {
            shared = new BackendServer();
            shared.start();
        }
        System.setProperty(AppConfig.BASE_URL_PROPERTY, shared.baseUrl);
        return shared;
    }

    /**
     * Binds 127.0.0.1 on a free port, sets up the areas, sets {@code app.base_url} and returns the
     * base URL ("http://127.0.0.1:port/").
     */
    public synchronized String start() {
        if (http != null) {
            return baseUrl;
        }
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1", e);
        }
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        reset();
        http.start();
        System.setProperty(AppConfig.BASE_URL_PROPERTY, baseUrl);
        return baseUrl;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
        if (shared == this) {
            shared = null;
        }
    }

    /** Forgets all state: new accounts, sessions and area state, same address. */
    public synchronized void reset() {
        state = new BackendState(baseUrl);
        exact.clear();
        prefixes.clear();
        apis.clear();
        List<Api> list = Apis.create();
        for (Api api : list) {
            apis.put(api.getClass(), api);
        }
        for (Api api : list) {
            api.register(this);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public synchronized BackendState state() {
        return state;
    }

    /** The registered area of that class (its own state and seed calls). */
    public synchronized <T extends Api> T api(Class<T> type) {
        Api api = apis.get(type);
        if (api == null) {
            throw new IllegalArgumentException(type.getName() + " is not in Apis");
        }
        return type.cast(api);
    }

    /** Serves the endpoint the app's config field names (a key of AppConfig.ENDPOINTS). */
    public void on(String endpointField, Handler handler) {
        String path = AppConfig.ENDPOINTS.get(endpointField);
        if (path == null) {
            throw new IllegalArgumentException("no endpoint " + endpointField + " in AppConfig.ENDPOINTS");
        }
        onPath(path, handler);
    }

    /** Serves a path below the base URL (no leading '/'). */
    public void onPath(String path, Handler handler) {
        if (exact.put(path, handler) != null) {
            throw new IllegalStateException("two handlers for " + path);
        }
    }

    /**
     * Serves the calls of an endpoint that an area registered before and that this area owns, as
     * {@code owns} decides per call; the other calls go on to the handler registered before.
     */
    public void share(String endpointField, java.util.function.Predicate<Call> owns, Handler handler) {
        String path = AppConfig.ENDPOINTS.get(endpointField);
        Handler before = exact.get(path);
        if (before == null) {
            throw new IllegalStateException("nothing to share at " + path);
        }
        exact.put(path, call -> owns.test(call) ? handler.handle(call) : before.handle(call));
    }

    /** Serves every path starting with the prefix (served files). */
    public void onPrefix(String prefix, Handler handler) {
        prefixes.put(prefix, handler);
    }

    /** The full URL of a path below the base URL. */
    public String url(String path) {
        return baseUrl + path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            BackendState current;
            Handler handler;
            synchronized (this) {
                current = state;
                handler = find(path);
            }
            if (handler == null) {
                reply = Reply.text(404, "text/plain; charset=utf-8", "no endpoint /" + path);
            } else {
                Call call = new Call(current, exchange, path);
                synchronized (current) {
                    try {
                        reply = handler.handle(call);
                    } catch (ApiError e) {
                        reply = Reply.fail(e.code, e.getMessage());
                    }
                }
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply = Reply.text(500, "text/plain; charset=utf-8", String.valueOf(e));
        }
        byte[] body = reply.body();
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Handler find(String path) {
        Handler handler = exact.get(path);
        if (handler != null) {
            return handler;
        }
        String best = null;
        for (String prefix : prefixes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : prefixes.get(best);
    }
}
