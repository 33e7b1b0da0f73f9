package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the anti-addiction (real-name) survey server, which can't be had here. HTTP, on the
 * stand-in server: /fcm/verify (实名认证), /fcm/verify/change (重新认证, the old identity must
 * match), /fcm/verify/interflow (互通认证: passes when the server already holds an identity for
 * the user) and the log collector /fcm/log, which stores and prints what arrives. A check passes
 * for an 18-digit citizen id with a right ISO 7064 MOD 11-2 check digit and a real birth date, and a
 * non-empty name; adulthood comes from the birth date. Answers carry "code" (0; 400 bad id or name;
 * 303 not verified; 304 already verified; 403 old identity does not match) and "error".
 * MQTT: an embedded moquette broker on 127.0.0.1, port "standin.mqttPort" (18601 unless set).
 * After each check, and on a request on anti-addiction://modulus/refresh, it publishes the user's
 * status on anti-addiction://modulus/push. Connects and subscriptions (client id) and messages
 * are stored under "mqtt/connect", "mqtt/subscribe" and their topic (StandInServer.received).
 */
public final class SurveyEndpoints {

    public static final int DEFAULT_MQTT_PORT = 18601;
    static final String PUSH = "anti-addiction://modulus/push";
    static final String REFRESH = "anti-addiction://modulus/refresh";
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    /** user id -> {citizen id, name} of the users whose check passed */
    private static final Map<String, String[]> identities = new ConcurrentHashMap<>();
    private static Server broker;

    private SurveyEndpoints() {
    }

    /** The broker's address, as paho takes it. */
    public static String brokerAddress() {
        return "tcp://127.0.0.1:" + Integer.getInteger("standin.mqttPort", DEFAULT_MQTT_PORT);
    }

    static void register(HttpServer server) throws IOException {
        server.createContext("/fcm/verify", exchange -> check(exchange, "verify"));
        server.createContext("/fcm/verify/change", exchange -> check(exchange, "change"));
        server.createContext("/fcm/verify/interflow", exchange -> check(exchange, "interflow"));
        server.createContext("/fcm/log", exchange -> StandInServer.reply(exchange, 200, StandInServer.store(exchange)));
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(Integer.getInteger("standin.mqttPort", DEFAULT_MQTT_PORT)));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(props), List.of(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "survey-stand-in";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                System.out.println("[stand-in server] broker error: " + error);
            }

            @Override
            public void onConnect(InterceptConnectMessage msg) {
                record("mqtt/connect", msg.getClientID());
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                record("mqtt/subscribe", msg.getClientID());
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                try {
                    String body = msg.getPayload().toString(StandardCharsets.UTF_8);
                    record(msg.getTopicName(), body);
                    if (REFRESH.equals(msg.getTopicName())) {
                        push(field(JsonParser.parseString(body).getAsJsonObject(), "UserId"));
                    }
                } catch (RuntimeException e) {
                    System.out.println("[stand-in server] bad message: " + e);
                } finally {
                    msg.getPayload().release();
                }
            }
        }));
    }

    private static void check(HttpExchange exchange, String kind) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        record(path, body);
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String user = field(request, "user_id");
        String id = field(request, "citizen_id");
        String name = field(request, "citizen_name");
        String[] held = identities.get(user);
        int code = 0;
        String error = "";
        if ("interflow".equals(kind)) {
            if (held == null) {
                code = 303;
                error = "not verified";
            }
        } else if ("verify".equals(kind) && held != null) {
            code = 304;
            error = "already verified";
        } else if ("change".equals(kind) && held == null) {
            code = 303;
            error = "not verified";
        } else if ("change".equals(kind) && !(held[0].equals(field(request, "old_citizen_id"))
                && held[1].equals(field(request, "old_citizen_name")))) {
            code = 403;
            error = "old citizen id or name does not match";
        } else if (birthDate(id) == null || name.trim().isEmpty()) {
            code = 400;
            error = "invalid citizen id or name";
        } else {
            identities.put(user, new String[]{id, name});
        }
        JsonObject answer = status(user);
        answer.addProperty("code", code);
        answer.addProperty("error", error);
        StandInServer.reply(exchange, 200, answer.toString());
        push(user);
    }

    /** The birth date of a citizen id with a right check digit, else null. */
    static LocalDate birthDate(String id) {
        if (id == null || !id.toUpperCase().matches("\\d{17}[\\dX]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_CHARS.charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return null;
        }
        try {
            return LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The status the game reads: minors are limited, pay only from 8, within monthly limits. */
    private static JsonObject status(String user) {
        String[] held = identities.get(user);
        int age = held == null ? -1 : Period.between(birthDate(held[0]), LocalDate.now()).getYears();
        JsonObject status = new JsonObject();
        status.addProperty("user_id", user);
        status.addProperty("verified", held != null);
        status.addProperty("is_adult", age >= 18);
        status.addProperty("is_limited", age < 18);
        status.addProperty("allow_charge", age >= 8);
        if (age >= 8 && age < 18) {
            status.addProperty("pay_limit", age < 16 ? 50 : 100);
            status.addProperty("month_pay_limit", age < 16 ? 200 : 400);
        }
        return status;
    }

    private static void push(String user) {
        byte[] payload = status(user).toString().getBytes(StandardCharsets.UTF_8);
        record(PUSH, new String(payload, StandardCharsets.UTF_8));
        broker.internalPublish(MqttMessageBuilders.publish().topicName(PUSH).retained(false)
                .qos(MqttQoS.AT_MOST_ONCE).payload(Unpooled.copiedBuffer(payload)).build(), "stand-in");
    }

    private static String field(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static void record(String key, String body) {
        StandInServer.received.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(body);
        System.out.println("[stand-in server] " + key + " " + body);
    }
}
