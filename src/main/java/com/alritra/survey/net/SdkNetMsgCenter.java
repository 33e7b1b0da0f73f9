/*
 * Sends the three identity checks to the survey server. survey, reSurvey and easySurvey each start
 * from commonBody, which carries the user, device and MqttConfig ids, add their own fields and
 * hand the body to request. request builds a cold Observable, so nothing is sent until it is
 * subscribed, and each subscription posts again. postJson does the HTTP work and is shared with
 * LogNetMsgCenter, and init must run first so the server address is known.
 */
package com.alritra.survey.net;

import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.bean.SurveyConfig;
import com.alritra.survey.bean.UserInfoBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 防沉迷服务器请求. Each check posts one JSON object to the survey server; the Observable runs the
 * request on an io thread and delivers the server's JSON answer (or the failure) on the main thread.
 */
public class SdkNetMsgCenter {
    private static final String PATH_SURVEY = "verify";
    private static final String PATH_RE_SURVEY = "verify/change";
    private static final String PATH_EASY_SURVEY = "verify/interflow";
    private static final int TIMEOUT_MS = 10000;

    private String mServer;

    private static class Holder {
        private static final SdkNetMsgCenter INS = new SdkNetMsgCenter();
    }

    public static SdkNetMsgCenter getIns() {
        return Holder.INS;
    }

    public void init(String server) {
        // A slash is added only when missing, so a base given with or without one joins a path
        // such as verify/change the same way.
        mServer = server.endsWith("/") ? server : server + "/";
    }

    /**
     * 实名认证
     */
    public Observable<JsonObject> survey(SurveyBean bean, SurveyConfig.MqttConfig config, UserInfoBean user, String deviceId) {
        JsonObject body = commonBody(config, user, deviceId);
        body.addProperty("citizen_id", bean.getCitizenId());
        body.addProperty("citizen_name", bean.getCitizenName());
        return request(PATH_SURVEY, body);
    }

    /**
     * 重新实名认证: the old identity must match the one the server holds
     */
    public Observable<JsonObject> reSurvey(ReSurveyBean bean, SurveyConfig.MqttConfig config, UserInfoBean user, String deviceId) {
        JsonObject body = commonBody(config, user, deviceId);
        body.addProperty("citizen_id", bean.getCitizenId());
        body.addProperty("citizen_name", bean.getCitizenName());
        body.addProperty("old_citizen_id", bean.getOldCitizenId());
        body.addProperty("old_citizen_name", bean.getOldCitizenName());
        return request(PATH_RE_SURVEY, body);
    }

    /**
     * 互通认证: the server reuses an identity it already holds for the user
     */
    public Observable<JsonObject> easySurvey(SurveyConfig.MqttConfig config, UserInfoBean user, String deviceId) {
        return request(PATH_EASY_SURVEY, commonBody(config, user, deviceId));
    }

    private static JsonObject commonBody(SurveyConfig.MqttConfig config, UserInfoBean user, String deviceId) {
        JsonObject body = new JsonObject();
        // The numeric user id is sent as a string, while the cloud and game ids stay JSON numbers;
        // a user not yet logged in goes out as "0" with a null token.
        body.addProperty("user_id", String.valueOf(user.getUserId()));
        body.addProperty("jwt_token", user.getJwtToken());
        body.addProperty("device_id", deviceId);
        body.addProperty("cloud_id", config.getCloudId());
        body.addProperty("game_id", config.getGameId());
        body.addProperty("client_id", config.getClientId());
        body.addProperty("namespace", config.getNamespace());
        return body;
    }

    private Observable<JsonObject> request(String path, JsonObject body) {
        final String url = mServer + path;
        final String json = body.toString();
        // fromCallable defers the post until subscription; a non-200 status, a timeout, or an
        // answer that is not a JSON object arrives as onError on the main thread.
        return Observable.fromCallable(() -> JsonParser.parseString(postJson(url, json)).getAsJsonObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts a JSON body and returns the answer's text; any status but 200 is an IOException.
     */
    static String postJson(String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body is written and the stream closed before getResponseCode, which sends the
            // request and waits for the answer.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            // Only exactly 200 counts as success, so even 201 or 204 throws; the URL goes into the
            // message for the logs.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                // Reads to end of stream in 4 KB chunks, so the whole answer is buffered in memory
                // before it is decoded as UTF-8.
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buf.write(chunk, 0, n);
                }
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on every exception, releasing the connection either way.
            conn.disconnect();
        }
    }
}
