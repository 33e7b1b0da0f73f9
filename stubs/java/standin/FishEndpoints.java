/*
 * Registers two handlers that record each request in StandInServer.received: /cdn/ serves files
 * from a configurable folder (404 on ".." or no file), and the sign-in answers 403 unless a token
 * is present and code equals the MD5 of the SDK-encoded remaining parameters, else a user whose id
 * derives from the token's hash.
 */
package standin;

import com.alritra.gamesdk.util.AlriTraUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the Fish3D servers: the CDN (GET /cdn/<path> serves the files of the folder
 * "standin.cdnDir", target/standin-cdn unless set; 404 for a missing file) and the sign-in
 * GET /open/v4/user/ios/lbtoken (a sign-in stand-in: checks the request's code, md5 of the
 * SDK-encoded query, and answers a user derived from the token; 403 for a bad code or no token).
 */
final class FishEndpoints {

    static final String CDN = "/cdn/";
    static final String LBTOKEN = "/open/v4/user/ios/lbtoken";

    private FishEndpoints() {
    }

    static void register(HttpServer server) {
        server.createContext(CDN, exchange -> {
            String path = exchange.getRequestURI().getPath();
            StandInServer.received.computeIfAbsent(CDN, k -> new CopyOnWriteArrayList<>()).add(path);
            File file = new File(System.getProperty("standin.cdnDir", "target/standin-cdn"), path.substring(CDN.length()));
            if (path.contains("..") || !file.isFile()) {
                StandInServer.reply(exchange, 404, "{}");
                return;
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.createContext(LBTOKEN, exchange -> {
            String query = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
            StandInServer.received.computeIfAbsent(LBTOKEN, k -> new CopyOnWriteArrayList<>()).add(query);
            System.out.println("[stand-in server] GET " + LBTOKEN + "?" + query);
            Map<String, String> params = new LinkedHashMap<>();
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String code = params.remove("code");
            StringBuilder raw = new StringBuilder();
            params.forEach((k, v) -> raw.append(raw.length() > 0 ? "&" : "").append(k).append('=').append(v));
            String token = params.getOrDefault("token", "");
            if (token.isEmpty() || !md5(AlriTraUtil.desEncodeString(raw.toString())).equals(code)) {
                StandInServer.reply(exchange, 403, "{\"result\":{\"code\":1,\"info\":\"bad sign-in\"}}");
                return;
            }
            long userId = 10000000L + Math.floorMod(token.hashCode(), 90000000);
            StandInServer.reply(exchange, 200, "{\"result\":{\"code\":0,\"userId\":" + userId
                    + ",\"userName\":\"user" + userId + "\",\"token\":\"" + md5(token + userId)
                    + "\",\"jwttoken\":\"" + md5("jwt" + userId) + "\",\"isCreate\":0,"
                    + "\"tcpsrv\":{\"ip\":\"127.0.0.1\",\"port\":18602}}}");
        });
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
