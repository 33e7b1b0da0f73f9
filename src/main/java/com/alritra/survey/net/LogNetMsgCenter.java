/*
 * Builds one JSON log event per reportLog call and hands it to a single worker thread. init sets
 * the address, track id, package name and the manager whose config supplies the project id;
 * setMqttInfo, setUserId and setDeviceId fill identity fields that later events pick up. Each
 * event is turned into a string before it is queued, so a later setter call doesn't alter an event
 * already reported.
 */
package com.alritra.survey.net;

import android.app.Application;
import android.text.TextUtils;

import com.alritra.survey.Constant;
import com.alritra.survey.SurveyManager;
import com.alritra.survey.bean.SurveyConfig;
import com.alritra.survey.utils.LogUtils;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志上报. Each event is posted as one JSON object to the log address, in the order reported, on
 * one background thread: the event id, the track id, the SDK version, the time, who (user id,
 * device id, project and game ids) and the event's fields under "properties".
 */
public class LogNetMsgCenter {
    /**
     * One thread, created with the singleton and not shut down in this class, keeps the posts in
     * the order they were reported.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private SurveyManager mManager;
    private String mPackageName;
    private volatile String mLogUrl;
    private volatile String mTrackId;
    private volatile SurveyConfig.MqttConfig mMqttConfig;
    /**
     * Start as "", so events sent before the setters carry empty ids rather than null.
     */
    private volatile String mUserId = "";
    private volatile String mDeviceId = "";

    private static class Holder {
        private static final LogNetMsgCenter INS = new LogNetMsgCenter();
    }

    public static LogNetMsgCenter getIns() {
        return Holder.INS;
    }

    public void init(SurveyManager manager, Application application, String logUrl, String trackId) {
        mManager = manager;
        mPackageName = application.getPackageName();
        mLogUrl = logUrl;
        mTrackId = trackId;
    }

    public void setMqttInfo(SurveyConfig.MqttConfig config) {
        mMqttConfig = config;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * Sends nothing before init. A null map sends the event without fields.
     */
    public void reportLog(String eventId, Map<String, String> params) {
        // Read once into a local, so the check and the queued send use the same address even if
        // init runs again.
        final String url = mLogUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JsonObject event = new JsonObject();
        event.addProperty("event", eventId);
        event.addProperty("track_id", mTrackId);
        event.addProperty("sdk_version", Constant.SDK_VERSION);
        event.addProperty("time", System.currentTimeMillis());
        event.addProperty("package_name", mPackageName);
        event.addProperty("project_id", mManager.getSurveyConfig().getProjectId());
        event.addProperty("user_id", mUserId);
        event.addProperty("device_id", mDeviceId);
        // Copied once, so a concurrent setMqttInfo can't give one event fields from two configs;
        // while it is null, the four connection fields are left out.
        SurveyConfig.MqttConfig config = mMqttConfig;
        if (config != null) {
            event.addProperty("cloud_id", config.getCloudId());
            event.addProperty("game_id", config.getGameId());
            event.addProperty("client_id", config.getClientId());
            event.addProperty("namespace", config.getNamespace());
        }
        JsonObject properties = new JsonObject();
        // With null or empty params the event still carries an empty properties object.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                properties.addProperty(entry.getKey(), entry.getValue());
            }
        }
        event.add("properties", properties);
        final String body = event.toString();
        mExecutor.execute(() -> {
            try {
                // A failed post is only logged; the event is dropped and not retried.
                SdkNetMsgCenter.postJson(url, body);
            } catch (Exception e) {
                LogUtils.e("LogNetMsgCenter, reportLog " + eventId + " failed", e);
            }
        });
    }
}
