/* Stand-in for the app's back end (which can't be had): the HTTP server, its routes by path, and the start command. */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/**
 * Serves the endpoints the app calls on http://127.0.0.1:PORT/, routed by path alone. Start it with
 * {@code java -cp target/test-classes:$(cat target/cp.txt) stubserver.StubServer PORT [dataDir]}, or from a
 * test with {@link #start(int)}.
 */
public final class StubServer {
    /** A route's work: returns a Reply, or JSON sent with status 200. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>();
    private final boolean ownsDir;
    private final boolean verbose;

    private StubServer(int port, Path dataDir, boolean ownsDir, boolean verbose) throws IOException {
        System.setProperty("java.awt.headless", "true");
        this.store = Store.load(dataJson(), dataDir);
        this.ownsDir = ownsDir;
        this.verbose = verbose;
        AccountRoutes.register(this);
        HomeRoutes.register(this);
        SettingsRoutes.register(this);
        MediaRoutes.register(this);
        DeviceRoutes.register(this);
        ScanRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on the port (0 = a free one) with a fresh data directory that stop() removes. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, Files.createTempDirectory("stubserver"), true, false);
    }

    /** Starts on the port, keeping uploads and changed state in dataDir across runs. */
    public static StubServer start(int port, Path dataDir) throws IOException {
        return new StubServer(port, dataDir, false, true);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (ownsDir) {
            try (Stream<Path> s = Files.walk(store.dataDir)) {
                s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException ignored) {
                // a temp directory left behind does no harm
            }
        }
    }

    /** Where uploads and state are kept; files under its "files" folder are served at /files/. */
    public Path dataDir() {
        return store.dataDir;
    }

    /** The last SMS code sent to the account's mobile (or to the mobile given), or null. */
    public String lastSmsCode(String accountOrMobile) {
        synchronized (store) {
            return store.lastSmsCode(accountOrMobile);
        }
    }

    /** Ends every access token, so the next authorised call gets 401 until replacementToken renews it. */
    public void expireAccessTokens() {
        synchronized (store) {
            store.expireAccessTokens();
        }
    }

    /** Moves the maintenance notice (data.json "maintenance") to a new window ("yyyy-MM-dd HH:mm"), as its operator would. */
    public void setMaintenanceWindow(String startTime, String endTime) {
        synchronized (store) {
            JsonObject m = J.obj(store.db, "maintenance");
            m.addProperty("startTime", startTime);
            m.addProperty("endTime", endTime);
            store.touch();
        }
    }

    /** Usage: StubServer PORT [dataDir] (dataDir defaults to target/stubserver-data). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = Paths.get(args.length > 1 ? args[1] : "target/stubserver-data");
        StubServer s = start(port, dir);
        System.out.println("[stubserver] serving " + s.baseUrl() + " (data in " + dir.toAbsolutePath() + ")");
    }

    /** data.json: -Dstubserver.data, else stubs/server/data.json in or above the working directory. */
    private static Path dataJson() {
        String prop = System.getProperty("stubserver.data");
        if (prop != null) return Paths.get(prop);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path p = d.resolve("stubs/server/data.json");
            if (Files.exists(p)) return p;
        }
        throw new IllegalStateException("stubs/server/data.json not found; set -Dstubserver.data");
    }

    void on(String path, boolean auth, Handler h) {
        routes.put(Req.normalize(path), new Route(auth, h));
    }

    private void serve(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            Reply reply;
            synchronized (store) {
                reply = dispatch(r);
                store.saveIfDirty();
            }
            if (verbose) System.out.println("[stubserver] " + r.method + " " + r.path + " -> " + reply.status);
            reply.send(ex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(Req r) {
        Route route = routes.get(r.path);
        if (route == null && r.path.startsWith("/files/")) route = new Route(false, x -> MediaRoutes.file(store, x));
        if (route == null && HomeRoutes.isCountPath(store, r.path)) route = new Route(true, x -> HomeRoutes.count(store, x));
        if (route == null) return Reply.json(404, Reply.fail(404, "no such endpoint: " + r.path));
        r.account = store.accountForBearer(r.header("Authorization"));
        if (route.auth && r.account == null) return Reply.json(401, Reply.fail(401, "token missing, invalid or expired"));
        try {
            return Reply.of(route.handler.handle(r));
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject body = Reply.fail(500, "server error: " + e);
            return Reply.json(500, body);
        }
    }
}
