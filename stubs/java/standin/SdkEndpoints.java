package standin;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the maker's SDK server endpoints: the launch report GET /v4/report/android/launch_app
 * stores its query and answers {"result":{"code":0}} when it names a clientId and a deviceId,
 * otherwise code 1 with the missing name.
 */
final class SdkEndpoints {

    static final String LAUNCH = "/v4/report/android/launch_app";

    private SdkEndpoints() {
    }

    static void register(HttpServer server) {
        server.createContext(LAUNCH, exchange -> {
            String query = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
            StandInServer.received.computeIfAbsent(LAUNCH, k -> new CopyOnWriteArrayList<>()).add(query);
            System.out.println("[stand-in server] GET " + LAUNCH + "?" + query);
            String missing = !query.matches("(.*&)?clientId=[^&]+.*") ? "clientId"
                    : !query.matches("(.*&)?deviceId=[^&]+.*") ? "deviceId" : null;
            StandInServer.reply(exchange, 200, missing == null ? "{\"result\":{\"code\":0}}"
                    : "{\"result\":{\"code\":1,\"info\":\"no " + missing + "\"}}");
        });
    }
}
