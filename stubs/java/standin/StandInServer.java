package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the maker's servers, which can't be had here: one local HTTP server (JDK
 * com.sun.net.httpserver) on 127.0.0.1, port "standin.port" (18600 unless set). It serves the
 * analytics collector at /ga/track, which stores and prints each batch that arrives. Tests, the
 * start command and runs start it in-process with start().
 */
public final class StandInServer {

    public static final int DEFAULT_PORT = 18600;

    private static HttpServer server;

    static final Map<String, List<String>> received = new ConcurrentHashMap<>();

    private StandInServer() {
    }

    /** Starts the server once; returns its base address. */
    public static synchronized String start() throws IOException {
        int port = Integer.getInteger("standin.port", DEFAULT_PORT);
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/ga/track", exchange -> reply(exchange, 200, store(exchange)));
            SurveyEndpoints.register(server);
            SdkEndpoints.register(server);
            FishEndpoints.register(server);
            server.start();
        }
        return "http://127.0.0.1:" + port;
    }

    /** The bodies that arrived at a path, oldest first. */
    public static List<String> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, List.of()));
    }

    /** Waits up to timeoutMillis until at least count bodies arrived at a path; returns them. */
    public static List<String> await(String path, int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (received(path).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return received(path);
    }

    public static void clear() {
        received.clear();
    }

    static String store(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(body);
        System.out.println("[stand-in server] " + exchange.getRequestMethod() + " " + path + " " + body);
        return "{\"code\":0}";
    }

    static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
