/*
 * Keeps an MQTT connection through paho's async client, with the device id as client id and an
 * in-memory session. init stores the MqttConfig and must come first, registMsgHandler adds
 * listeners, and setDeviceIdAndConnect builds the client, installs the callbacks and starts the
 * first connect. Each connectComplete resubscribes and resends the login data and any waiting
 * refresh. Incoming payloads and lost-connection notices are handed to every handler on the main
 * looper, and publishes carry QoS 1 JSON of the user and config ids.
 */
package com.alritra.survey.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alritra.survey.Constant;
import com.alritra.survey.bean.SurveyConfig;
import com.alritra.survey.net.LogNetMsgCenter;
import com.alritra.survey.utils.LogUtils;
import com.google.gson.Gson;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 长连接: one MQTT connection (paho) to the configured broker, with the device id as client id.
 * It listens on the push topic, sends the login data and refresh requests, and hands every arriving
 * message and a lost connection to the registered handlers on the main thread. The connection
 * comes back by itself once lost; a first connect that fails is retried.
 */
public class MessagingManager {
    private static final String TAG = "MessagingManager";
    private static final String TOPIC_LOGIN = "anti-addiction://modulus/login";
    private static final long RETRY_DELAY_MS = 5000;

    /**
     * One connection per device: a newer manager closes the one before (init may run again).
     */
    private static MessagingManager sActive;

    public interface MsgHandler {
        void onMsgArrive(String topicName, String payload);

        void onConnectionLost();
    }

    /**
     * Copy-on-write, so the main-thread loops iterate a snapshot while other threads register
     * handlers; close empties it, so an old manager's queued posts reach no one.
     */
    private final List<MsgHandler> mHandlers = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private SurveyConfig.MqttConfig mConfig;
    private MqttAsyncClient mClient;
    private String mDeviceId;
    private String mUserId;
    private String mToken;
    /**
     * Set when a refresh is asked for while offline, then cleared and sent on the next connect, so
     * several offline requests collapse into one publish.
     */
    private boolean mRefreshPending;
    /**
     * Volatile because close may run on another thread while a retry posted to the main looper
     * checks it in connect.
     */
    private volatile boolean mClosed;

    public void init(Context context, SurveyConfig config) {
        mConfig = config.getMqttConfig();
    }

    public void registMsgHandler(MsgHandler handler) {
        mHandlers.add(handler);
    }

    public void setDeviceIdAndConnect(String deviceId) {
        synchronized (MessagingManager.class) {
            // Locking on the class guards the static sActive across instances; the previous
            // manager is closed before this one takes its place.
            if (sActive != null && sActive != this) {
                sActive.close();
            }
            sActive = this;
        }
        mDeviceId = deviceId;
        try {
            // A creation failure is only logged and no connect is tried, so the manager stays
            // offline and refreshes only set the pending flag.
            mClient = new MqttAsyncClient(mConfig.getServerHost(), deviceId, new MemoryPersistence());
        } catch (Exception e) {
            LogUtils.e(TAG + ", setDeviceIdAndConnect", e);
            return;
        }
        mClient.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                onConnected();
            }

            @Override
            public void connectionLost(Throwable cause) {
                LogUtils.e(TAG + ", connectionLost", cause);
                mMainHandler.post(() -> {
                    for (MsgHandler handler : mHandlers) {
                        handler.onConnectionLost();
                    }
                });
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                // Decoded on paho's thread, so the posted task holds only the topic and a String.
                final String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
                mMainHandler.post(() -> {
                    for (MsgHandler handler : mHandlers) {
                        handler.onMsgArrive(topic, payload);
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        connect();
    }

    private void connect() {
        if (mClosed) {
            return;
        }
        MqttConnectOptions options = new MqttConnectOptions();
        // A clean session drops subscriptions, so onConnected must subscribe again; automatic
        // reconnect covers links that drop after a success, while a failed attempt goes to
        // onConnectFailed.
        options.setAutomaticReconnect(true);
        options.setCleanSession(true);
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_CONNECT_TCP_START_ID, new HashMap<>());
        try {
            mClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    onConnectFailed(e);
                }
            });
        } catch (Exception e) {
            onConnectFailed(e);
        }
    }

    private void onConnectFailed(Throwable e) {
        LogUtils.e(TAG + ", connect failed", e);
        Map<String, String> map = new HashMap<>();
        map.put("sdk_err_code", "6001");
        map.put("sdk_err_msg", String.valueOf(e.getMessage()));
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_CONNECT_TCP_FAIL_ID, map);
        // The retry is posted to the main looper; connect returns at once if this manager was
        // closed in the meantime, which ends the retry chain.
        mMainHandler.postDelayed(this::connect, RETRY_DELAY_MS);
    }

    /**
     * Each (re)connect subscribes the push topic again, then sends the login data and a refresh
     * asked for while offline.
     */
    private synchronized void onConnected() {
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_CONNECT_TCP_SUCC_ID, new HashMap<>());
        try {
            mClient.subscribe(Constant.TOPIC_SURVEY_INFO_PUSH, 1);
        } catch (Exception e) {
            LogUtils.e(TAG + ", subscribe", e);
        }
        if (mToken != null) {
            publish(TOPIC_LOGIN, userParams());
        }
        if (mRefreshPending) {
            mRefreshPending = false;
            publish(Constant.TOPIC_SURVEY_INFO, userParams());
        }
    }

    /**
     * Stored under the lock, so a connect completing at the same time sees both values; when
     * offline, onConnected sends them once connected.
     */
    public synchronized void setLoginData(int userId, String jwtToken) {
        mUserId = String.valueOf(userId);
        mToken = jwtToken;
        if (isConnected()) {
            publish(TOPIC_LOGIN, userParams());
        }
    }

    /**
     * 请求服务器推送防沉迷信息; offline, the request waits for the connection.
     */
    public synchronized void refreshSurveyInfo() {
        if (isConnected()) {
            publish(Constant.TOPIC_SURVEY_INFO, userParams());
        } else {
            mRefreshPending = true;
        }
    }

    private boolean isConnected() {
        return mClient != null && mClient.isConnected();
    }

    private Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>();
        // Before setLoginData the user id is sent as "0" and the token as null.
        params.put("UserId", mUserId == null ? "0" : mUserId);
        params.put("JwtToken", mToken);
        params.put("CloudId", String.valueOf(mConfig.getCloudId()));
        params.put("GameId", String.valueOf(mConfig.getGameId()));
        params.put("ClientId", mConfig.getClientId());
        params.put("Namespace", mConfig.getNamespace());
        params.put("DeviceId", mDeviceId);
        return params;
    }

    private void publish(String topic, Map<String, String> params) {
        String msg = new Gson().toJson(params);
        LogUtils.d(TAG + ", publish topic:" + topic + ", msg:" + msg);
        try {
            // QoS 1 asks the broker to acknowledge delivery; retained is false, so later
            // subscribers don't receive this message.
            mClient.publish(topic, msg.getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (Exception e) {
            LogUtils.e(TAG + ", publish " + topic, e);
        }
    }

    private void close() {
        // Set before disconnecting, so a retry already posted to the main looper finds it and
        // returns.
        mClosed = true;
        mHandlers.clear();
        if (mClient == null) {
            return;
        }
        try {
            // Waits 0 ms for in-flight work and up to 1000 ms for the disconnect; errors are only
            // logged, so the client close below still runs.
            mClient.disconnectForcibly(0, 1000);
        } catch (Exception e) {
            LogUtils.e(TAG + ", close", e);
        }
        try {
            mClient.close(true);
        } catch (Exception e) {
            LogUtils.e(TAG + ", close", e);
        }
    }
}
