/*
 * Tests the anti-addiction survey SDK end to end against StandInServer, which records HTTP bodies,
 * log events and MQTT connects, subscribes and published messages by path or topic. SurveyAPI is a
 * singleton shared by all tests, so setUp sets the server properties again and clears the records,
 * and each test calls connect to init the SDK and wait until it has subscribed. Results come back
 * asynchronously through Result callbacks, through pushes to the info-changed listener and through
 * events posted to the log endpoint, so nearly every check polls with await while it runs the main
 * looper. Separate SurveyManager instances cover the cases where the SDK is off, lacks an app or
 * lacks a user.
 */
package com.alritra.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alritra.component.device.DeviceInfo;
import com.alritra.component.listener.UniqueIdListener;
import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.bean.SurveyConfig;
import com.alritra.survey.bean.UserInfoBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import standin.StandInServer;
import standin.SurveyEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SurveyAPITest {

    /**
     * ADULT and MINOR are ids the server accepts, answered as adult and not adult; the other ids
     * in the tests are rejected.
     */
    private static final String ADULT = "110101199003071233";
    private static final String MINOR = "11010120150101002X";
    private static final String REFRESH = "anti-addiction://modulus/refresh";
    private static final String LOGIN = "anti-addiction://modulus/login";
    private static final String NEED_USER = "need set setNewUserInfo";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SurveyAPI api = SurveyAPI.getInstance();
    /**
     * Filled by the info-changed listener and read by pushFor while more pushes may still arrive,
     * which the copy-on-write list allows without locking.
     */
    private final List<String> pushes = new CopyOnWriteArrayList<>();
    /**
     * Read by assertLogged to match only events for the user logged in last, since the log keeps
     * every user's events of the test.
     */
    private String currentUser = "";

    /** Answers of one survey, reSurvey or easySurvey call. */
    private static class Result implements SdkCallback.Survey, SdkCallback.ReSurvey {
        /**
         * Volatile because the callback may be run on another thread while the test thread polls
         * the fields in await.
         */
        volatile String success;
        volatile String fail;

        @Override
        public void onSuccess(String result) {
            success = result;
        }

        @Override
        public void onFail(String result) {
            fail = result;
        }
    }

    @Before
    public void setUp() throws Exception {
        // System properties are set before any init, so every init in the test, including the
        // singleton's, talks to this server and broker.
        String base = StandInServer.start();
        System.setProperty("survey.httpServer", base + "/fcm/");
        System.setProperty("survey.mqttHost", SurveyEndpoints.brokerAddress());
        System.setProperty("survey.logUrl", base + "/fcm/log");
        // Records from earlier tests are dropped, so counts such as connect and subscribe start at
        // zero for this test.
        StandInServer.clear();
        // The listener is set on the singleton each test, because one test sets it to null.
        api.setSurveyInfoChangedListener(pushes::add);
    }

    private static SurveyConfig config(boolean enabled) {
        return new SurveyConfig.Builder().withCloudId(1).withNamespace("1").withClientId("client-s")
                .withProjectId("9999").withGameId(9999).withEnableSurvey(enabled).withDebug(false).build();
    }

    /** setNewUserInfo; later log checks only look at this user's events. */
    private void login(int id) {
        currentUser = String.valueOf(id);
        // currentUser is set before setNewUserInfo so that events logged as a result of this login
        // already match in assertLogged.
        api.setNewUserInfo(user(id));
    }

    private static UserInfoBean user(int id) {
        UserInfoBean user = new UserInfoBean();
        user.setUserId(id);
        user.setJwtToken("jwt-" + id);
        return user;
    }

    private static SurveyBean bean(String id, String name) {
        return new SurveyBean.Builder().withCitizenId(id).withCitizenName(name).build();
    }

    private static ReSurveyBean reBean(String id, String name, String oldId, String oldName) {
        return new ReSurveyBean.Builder().withCitizenId(id).withCitizenName(name)
                .withOldCitizenId(oldId).withOldCitizenName(oldName).build();
    }

    /** Polls up to 15 s, running the main looper's posted work, until probe gives non-null. */
    private static <T> T await(Supplier<T> probe) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling the main looper each round runs callbacks the SDK posted there; without it a
            // success or fail set from the looper would never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        // On timeout the test fails here, 15 s after the first poll.
        throw new AssertionError("timed out");
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static JsonObject answer(Result result) throws InterruptedException {
        // Success and failure both carry a JSON body with a code, so whichever arrives first is
        // parsed the same way.
        return json(await(() -> result.success != null ? result.success : result.fail));
    }

    /** The last log event of that name at the log endpoint, or null. */
    private static JsonObject event(String name) {
        JsonObject found = null;
        for (String body : StandInServer.received("/fcm/log")) {
            JsonObject event = json(body);
            // Every body is scanned and the last match wins, so a later event with the same name
            // replaces an earlier one.
            if (name.equals(event.get("event").getAsString())) {
                found = event;
            }
        }
        return found;
    }

    /** Waits until the current user's event of that name with that field value reached the log. */
    private void assertLogged(String name, String key, String value) throws InterruptedException {
        // Returns true on a match and null otherwise, so await keeps polling until the event
        // appears or 15 s pass.
        await(() -> {
            for (String body : StandInServer.received("/fcm/log")) {
                JsonObject event = json(body);
                if (name.equals(event.get("event").getAsString())
                        && currentUser.equals(event.get("user_id").getAsString())
                        && value.equals(event.getAsJsonObject("properties").get(key).getAsString())) {
                    return true;
                }
            }
            return null;
        });
    }

    /** The last push the listener got for a user, or null. */
    private JsonObject pushFor(int userId) {
        JsonObject found = null;
        for (String push : pushes) {
            if (json(push).get("user_id").getAsString().equals(String.valueOf(userId))) {
                found = json(push);
            }
        }
        return found;
    }

    /** The messages one device sent on a topic. */
    private static List<String> sent(String topic, String deviceId) {
        List<String> found = new ArrayList<>();
        for (String body : StandInServer.received(topic)) {
            // Topics are shared by all devices on the broker, so messages are filtered by the
            // DeviceId field in their body.
            if (deviceId.equals(json(body).get("DeviceId").getAsString())) {
                found.add(body);
            }
        }
        return found;
    }

    private static String connectedClient(int count) throws InterruptedException {
        return await(() -> {
            List<String> subscribed = StandInServer.received("mqtt/subscribe");
            // Waits for the count-th subscribe ever recorded and returns its body, which is the
            // client id; passing 2 waits for a reconnect after the first.
            return subscribed.size() >= count ? subscribed.get(count - 1) : null;
        });
    }

    /** Inits SurveyAPI (every test: it may have lost its connection) and waits until it listens. */
    private String connect() throws InterruptedException {
        // Init is called again even when the singleton is already set up, so a connection dropped
        // by an earlier test is made again.
        api.init(app, config(true));
        return connectedClient(1);
    }

    @Test
    public void initConnectsWithTheDeviceIdOnceItIsKnown() throws Exception {
        api.init(app, config(true));
        // Right after init nothing has connected yet; the connection follows asynchronously once
        // the device id is known.
        assertTrue(StandInServer.received("mqtt/connect").isEmpty());
        String client = connectedClient(1);

        CompletableFuture<String> deviceId = new CompletableFuture<>();
        DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {
            @Override
            public void onDeviceId(String id) {
                deviceId.complete(id);
            }

            @Override
            public void onGAID(boolean isGaIdAvalid, String gaId) {
            }

            @Override
            public void onOAIDAvalid(boolean oaidAvalid, String oaid, String vaid, String aaid) {
            }
        });
        // The MQTT client id equals the device id that DeviceInfo reports.
        assertEquals(deviceId.get(10, TimeUnit.SECONDS), client);
        // Exactly one connect is recorded, so the SDK did not connect before the device id
        // arrived.
        assertEquals(List.of(client), StandInServer.received("mqtt/connect"));
        await(() -> event("sdk_c_init_succ"));
    }

    @Test
    public void callsAreNoOpsWhenDisabledOrWithoutAppAndFailWithoutAUser() throws Exception {
        SurveyManager disabled = new SurveyManager();
        // Three managers must stay silent: one with the survey switched off, one given a null app,
        // and one whose init never ran.
        disabled.init(app, config(false));
        SurveyManager noApp = new SurveyManager();
        noApp.init(null, config(true));
        // a manager whose init never ran answers the same way
        for (SurveyManager manager : new SurveyManager[]{disabled, noApp, new SurveyManager()}) {
            manager.setNewUserInfo(user(1001));
            Result survey = new Result();
            Result reSurvey = new Result();
            manager.survey(bean(ADULT, "张三"), survey);
            // The same Result is reused for easySurvey, so a callback from either call would show
            // up in the checks below.
            manager.easySurvey(survey);
            manager.refreshSurveyInfo();
            manager.reSurvey(reBean(ADULT, "张三", MINOR, "李四"), reSurvey);
            assertEquals("", manager.getSurveyInfo());
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(survey.success);
            assertNull(survey.fail);
            // reSurvey is the only call that answers in these states, with a fixed failure message
            // set before the looper idles.
            assertEquals("防沉迷开关未启用，无法重新实名认证", reSurvey.fail);
        }
        // A short real wait gives any stray connection time to show up before the check that none
        // was made.
        Thread.sleep(300);
        assertTrue(StandInServer.received("mqtt/connect").isEmpty());
        assertNull(event("sdk_c_init_start"));

        SurveyManager noUser = new SurveyManager();
        noUser.init(app, config(true));
        Result survey = new Result();
        Result easy = new Result();
        Result reSurvey = new Result();
        noUser.survey(bean(ADULT, "张三"), survey);
        noUser.easySurvey(easy);
        noUser.reSurvey(reBean(ADULT, "张三", MINOR, "李四"), reSurvey);
        // With the SDK enabled but no user set, all three calls fail at once with the NEED_USER
        // message, before any network call.
        assertEquals(NEED_USER, survey.fail);
        assertEquals(NEED_USER, easy.fail);
        assertEquals(NEED_USER, reSurvey.fail);
        // Waits until this enabled manager has subscribed, so its connection does not arrive
        // during a later test.
        connectedClient(1);
    }

    @Test
    public void surveyWithAValidIdSucceedsAndThePushFollows() throws Exception {
        connect();
        login(2001);
        Result result = new Result();
        api.survey(bean(ADULT, "张三"), result);
        JsonObject answer = answer(result);
        assertNull(result.fail);
        assertEquals(0, answer.get("code").getAsInt());
        assertTrue(answer.get("is_adult").getAsBoolean());
        // The push that follows a successful survey marks the user verified.
        assertTrue(await(() -> pushFor(2001)).get("verified").getAsBoolean());
        // getSurveyInfo returns the same JSON as the last push, so the cache holds the pushed
        // status unchanged.
        assertEquals(json(api.getSurveyInfo()), pushFor(2001));
    }

    @Test
    public void surveyFailsOnBadIdsAndForTheVerifiedAndMinorsGetLimits() throws Exception {
        connect();
        login(2101);
        // Four wrong identities, some ids with a wrong character or length, and one name made of a
        // blank; each is answered with code 400 through the fail callback.
        for (SurveyBean bad : new SurveyBean[]{bean("110101199003071234", "张三"), bean(ADULT, " "),
                bean("11010119900307123", "张三"), bean("110101199013071237", "张三")}) {
            Result result = new Result();
            api.survey(bad, result);
            assertEquals(400, answer(result).get("code").getAsInt());
            assertNull(result.success);
        }
        assertLogged("sdk_c_verify_fail", "sdk_verified", "false");

        Result minor = new Result();
        api.survey(bean(MINOR, "李四"), minor);
        assertEquals(0, answer(minor).get("code").getAsInt());
        JsonObject status = await(() -> {
            JsonObject push = pushFor(2101);
            // Pushes for this user that are not yet verified are skipped until the verified one
            // arrives.
            return push != null && push.get("verified").getAsBoolean() ? push : null;
        });
        assertEquals(false, status.get("is_adult").getAsBoolean());
        // A verified minor is pushed with is_adult false and a pay limit of 50.
        assertEquals(50, status.get("pay_limit").getAsInt());

        Result again = new Result();
        api.survey(bean(ADULT, "张三"), again);
        // A second survey for a user who is already verified answers code 304, and the fail event
        // then reports sdk_verified true.
        assertEquals(304, answer(again).get("code").getAsInt());
        assertLogged("sdk_c_verify_fail", "sdk_verified", "true");
        assertLogged("sdk_c_verify_fail", "sdk_err_code", "304");
    }

    @Test
    public void reSurveyAndEasySurveyUseTheIdentityTheServerHolds() throws Exception {
        connect();
        login(3001);
        Result easyBefore = new Result();
        api.easySurvey(easyBefore);
        // easySurvey before any survey fails with 303: the server holds no identity for this user
        // to reuse.
        assertEquals(303, answer(easyBefore).get("code").getAsInt());
        assertNull(easyBefore.success);

        Result survey = new Result();
        api.survey(bean(ADULT, "张三"), survey);
        // The answer is awaited only so the survey completes before easySurvey runs.
        answer(survey);
        Result easy = new Result();
        api.easySurvey(easy);
        assertEquals(0, answer(easy).get("code").getAsInt());
        assertLogged("sdk_c_interflow_authentication_succ", "sdk_verified", "true");

        Result reSurvey = new Result();
        // The old identity passed matches the one the server holds, so the change succeeds and the
        // new identity's adult flag comes back.
        api.reSurvey(reBean(MINOR, "李四", ADULT, "张三"), reSurvey);
        JsonObject answer = answer(reSurvey);
        assertNull(reSurvey.fail);
        assertEquals(0, answer.get("code").getAsInt());
        assertEquals(false, answer.get("is_adult").getAsBoolean());
    }

    @Test
    public void reSurveyAndEasySurveyFailures() throws Exception {
        connect();
        login(3101);
        Result unverified = new Result();
        api.reSurvey(reBean(ADULT, "张三", MINOR, "李四"), unverified);
        // reSurvey for a user never verified fails with 303, like easySurvey above.
        assertEquals(303, answer(unverified).get("code").getAsInt());
        assertLogged("sdk_c_verify_changed_fail", "sdk_verified", "false");

        api.survey(bean(ADULT, "张三"), new Result());
        // Waits for a verified push, so the server holds the adult identity before the change
        // attempts.
        await(() -> pushFor(3101) != null && pushFor(3101).get("verified").getAsBoolean() ? true : null);
        Result wrongOld = new Result();
        api.reSurvey(reBean(MINOR, "李四", ADULT, "王五"), wrongOld);
        // An old name that does not match the held identity gives 403.
        assertEquals(403, answer(wrongOld).get("code").getAsInt());
        assertLogged("sdk_c_verify_changed_fail", "sdk_verified", "true");
        Result badNew = new Result();
        api.reSurvey(reBean("11010120150101002Y", "李四", ADULT, "张三"), badNew);
        assertEquals(400, answer(badNew).get("code").getAsInt());
        Result noBean = new Result();
        // A null bean fails with the same fixed message as the disabled case, without a request.
        api.reSurvey(null, noBean);
        assertEquals("防沉迷开关未启用，无法重新实名认证", noBean.fail);

        // Points the HTTP API at a path the server does not serve and inits again;
        // connectedClient(2) waits for the second subscribe of this test.
        System.setProperty("survey.httpServer", StandInServer.start() + "/missing/");
        api.init(app, config(true));
        connectedClient(2);
        Result easy = new Result();
        api.easySurvey(easy);
        // The fail text carries the HTTP status, and the log event reports error code 6002.
        assertTrue(await(() -> easy.fail).contains("HTTP 404"));
        assertLogged("sdk_c_interflow_authentication_fail", "sdk_err_code", "6002");
        // Restored right away because the singleton keeps this address until the next init.
        System.setProperty("survey.httpServer", StandInServer.start() + "/fcm/");
    }

    @Test
    public void pushFillsTheCacheAndUnverifiedReadsRefreshAtMostOnceAMinute() throws Exception {
        String deviceId = connect();
        login(4001);
        // The first read finds an empty cache; it answers an empty string and asks for the status
        // by publishing on the refresh topic.
        assertEquals("", api.getSurveyInfo());
        JsonObject first = await(() -> pushFor(4001));
        assertEquals(false, first.get("verified").getAsBoolean());
        // The refresh request carries the user id, the user's token and the device id.
        JsonObject request = json(sent(REFRESH, deviceId).get(0));
        assertEquals("4001", request.get("UserId").getAsString());
        assertEquals("jwt-4001", request.get("JwtToken").getAsString());
        assertEquals(deviceId, request.get("DeviceId").getAsString());

        assertEquals(first, json(api.getSurveyInfo()));
        // Further reads within the same minute are answered from the cached push.
        assertEquals(first, json(api.getSurveyInfo()));
        login(4002);
        // Logins are published on the login topic; waiting for the second one makes sure the
        // refresh count below is final for the second user.
        await(() -> sent(LOGIN, deviceId).size() >= 2 ? true : null);
        // By the time the second user is logged in, exactly two refresh requests exist.
        assertEquals(2, sent(REFRESH, deviceId).size());

        api.survey(bean(ADULT, "张三"), new Result());
        await(() -> pushFor(4002));
        assertTrue(json(api.getSurveyInfo()).get("verified").getAsBoolean());
        login(4003);
        await(() -> sent(LOGIN, deviceId).size() >= 3 ? true : null);
        // After the second user is verified, a third login adds no refresh request.
        assertEquals(2, sent(REFRESH, deviceId).size());
    }

    @Test
    public void aLostConnectionClearsTheCacheAndTheRefreshFollowsTheReconnect() throws Exception {
        String deviceId = connect();
        login(4101);
        // A read fills nothing at first but triggers the refresh whose push fills the cache.
        api.getSurveyInfo();
        await(() -> pushFor(4101));
        await(() -> api.getSurveyInfo().isEmpty() ? null : true);

        // Connecting a second client with the SDK's own client id makes the broker drop the SDK's
        // connection, which is the connection loss under test.
        MqttClient kicker = new MqttClient(SurveyEndpoints.brokerAddress(), deviceId, new MemoryPersistence());
        try {
            kicker.connect();
            // The lost connection empties the cache; after the SDK reconnects and subscribes a
            // second time, a refresh fills it again.
            await(() -> api.getSurveyInfo().isEmpty() ? true : null);
            connectedClient(2);
            await(() -> api.getSurveyInfo().isEmpty() ? null : true);
        } finally {
            // Forced close so that a kicker that is still connected does not stop the test from
            // finishing.
            kicker.close(true);
        }
    }

    @Test
    public void logEventsReachTheLogEndpoint() throws Exception {
        String deviceId = connect();
        // With no listener the status change cannot be passed to the game, which is logged as a
        // fail with code 6005.
        api.setSurveyInfoChangedListener(null);
        login(5001);
        assertLogged("sdk_c_receive_user_login_status_change", "token", "jwt-5001");
        // The empty first read is logged as a failed check with code 6008.
        assertEquals("", api.getSurveyInfo());
        assertLogged("sdk_c_check_verified_status_from_gameclient_fail", "sdk_err_code", "6008");
        assertLogged("sdk_c_notice_user_status_change_to_gameclient_fail", "sdk_err_code", "6005");
        api.survey(bean(ADULT, "张三"), new Result());
        assertLogged("sdk_c_verify_from_gameclient_succ", "sdk_verified", "true");
        assertLogged("sdk_c_receive_user_status_change", "sdk_is_adult", "true");
        // The holiday property is logged as an empty string.
        assertLogged("sdk_c_receive_user_status_change", "sdk_is_holiday", "");
        assertTrue(api.getSurveyInfo().contains("\"verified\":true"));
        assertLogged("sdk_c_check_verified_status_from_gameclient_succ", "sdk_verified", "true");

        // Events of the init, connection, verify and notify steps must all reach the log endpoint,
        // each awaited separately.
        for (String name : new String[]{"sdk_c_init_start", "sdk_c_init_succ", "sdk_c_connect_tcp_start",
                "sdk_c_connect_tcp_succ", "sdk_c_verify_start", "sdk_c_verify_succ",
                "sdk_c_notice_user_status_change_to_gameclient_start"}) {
            await(() -> event(name));
        }
        JsonObject event = event("sdk_c_verify_succ");
        // Every event carries the user, the device, the project and game ids from the config, and
        // the SDK version.
        assertEquals("5001", event.get("user_id").getAsString());
        assertEquals(deviceId, event.get("device_id").getAsString());
        assertEquals("9999", event.get("project_id").getAsString());
        assertEquals(9999, event.get("game_id").getAsInt());
        assertEquals(Constant.SDK_VERSION, event.get("sdk_version").getAsString());
    }
}
