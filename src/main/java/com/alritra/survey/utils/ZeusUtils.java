/*
 * Wires the survey SDK to the Zeus messaging client using user and device values read from the
 * "SURVEY_USER_INFO" preferences. It has helpers to connect and then report the device id, with or
 * without user login data, and to send a refresh request on the anti-addiction topic. It can also
 * push shared common data to ZeusManager. Handlers and subscriptions are set up through
 * SessionManager, and initZeusReceivedHandle should run before initZeusReceived so that pushes
 * have a handler when they arrive.
 */
package com.alritra.survey.utils;

import com.google.gson.Gson;
import com.alritra.survey.Constant;
import com.alritra.survey.SdkManager;
import com.alritra.survey.net.LogNetMsgCenter;
import com.alritra.survey.zeus.SessionManager;
import com.alritra.survey.zeus.handle.SurveyInfoCallbackHandle;
import com.alritra.zeus.CommonData;
import com.alritra.zeus.LoginData;
import com.alritra.zeus.MessageCallback;
import com.alritra.zeus.ZeusManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class ZeusUtils {
    private static final String TAG = "ZeusUtils";

    /**
     * These constants are the JSON key names written into request payloads, not preference keys.
     */
    public static final String DEVICE_ID = "DeviceId";
    private static final String NAMESPACE = "Namespace";
    private static final String CLIENT_ID = "ClientId";
    private static final String GAME_ID = "GameId";
    private static final String CLOUD_ID = "CloudId";
    private static final String USER_ID = "UserId";
    private static final String TOKEN = "JwtToken";
    private static final String ERROR = "Error";

    /**
     * Builds a flat JSON object of strings and sends it as a request on the refresh topic. For
     * example, with USERID 42 the payload holds "UserId":"42" and "JwtToken", plus the five common
     * fields added by addCommonParames.
     */
    public static void getSurveyInfo() {
        String topic = "anti-addiction://modulus/refresh";
        LogUtils.d("sendMessage:topic:" + topic);
        SPUtils spUtils = SPUtils.getInstance("SURVEY_USER_INFO");
        String token = spUtils.getString("TOKEN");
        // The user id is stored as an int but sent as text, so it is converted with
        // String.valueOf.
        String userId = String.valueOf(spUtils.getInt("USERID"));
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put(USER_ID, userId);
        paramMap.put(TOKEN, token);
        addCommonParames(paramMap);
        String msg = new Gson().toJson(paramMap);
        LogUtils.d("sendMessage:topic:" + topic + "msg:" + msg);
        ZeusManager.getInstance().Request(topic, msg.getBytes(), Constant.ZEUS_SEND_TIMEOUT, new MessageCallback() {
            @Override
            public void messageArrived(String topic, MqttMessage message) {

            }

            @Override
            public void messageFailure(Throwable cause) {

            }
        });
    }

    /**
     * Connects and, once the connect callback fires, reports the device id first and then a
     * LoginData built from the stored token and user id.
     */
    public static void zeusConnectForReportUserInfo() {
        ZeusManager.getInstance().connect(new MessageCallback() {
            @Override
            public void messageArrived(String topic, MqttMessage message) {
                com.alritra.zeus.ZeusUtils.reportDeviceId(SdkManager.getInstance().getContext());
                SPUtils spUtils = SPUtils.getInstance("SURVEY_USER_INFO");
                String token = spUtils.getString("TOKEN");
                int userId = spUtils.getInt("USERID");
                LoginData loginData = new LoginData();
                loginData.setJwtToken(token);
                loginData.setUserId(userId);
                com.alritra.zeus.ZeusUtils.reportUserInfo(loginData);
            }

            @Override
            public void messageFailure(Throwable cause) {
                LogUtils.e(TAG + "init--onConnectFailure=", cause);
            }
        });
    }

    /**
     * Shared by every connect() callback and never reset. Once it becomes 1 after the first
     * failure, later failures in the same process are only logged and not reported.
     */
    private static int count = 0;

    /**
     * Connects without sending user info. On success it reports event 6004 with no parameters and
     * then the device id; on failure it reports event 6005 at most once.
     */
    public static void connect() {
        ZeusManager.getInstance().connect(new MessageCallback() {
            @Override
            public void messageArrived(String topic, MqttMessage message) {
                LogNetMsgCenter.getIns().reportLog(6004, new HashMap<>());
                com.alritra.zeus.ZeusUtils.reportDeviceId(SdkManager.getInstance().getContext());
            }

            @Override
            public void messageFailure(Throwable cause) {
                LogUtils.e(TAG + "init--onConnectFailure=", cause);
                if (count == 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("sdk_err_code", "6001");
                    // getMessage() can return null; HashMap accepts it, so the parameter is then
                    // null.
                    params.put("sdk_err_msg", cause.getMessage());
                    LogNetMsgCenter.getIns().reportLog(6005, params);
                    count++;
                }
            }
        });
    }

    /**
     * Adds cloud id, game id, client id, namespace and device id to the given map. The two int
     * values are converted to strings, for example a cloud id of 3 becomes "3".
     */
    private static void addCommonParames(Map<String, String> paramMap) {
        SPUtils spUtils = SPUtils.getInstance("SURVEY_USER_INFO");
        String namespace = spUtils.getString("NAMESPACE");
        String deviceId = spUtils.getString("DEVICE_ID");
        String clientId = spUtils.getString("CLIENT_ID");
        int cloudId = spUtils.getInt("CLOUD_ID");
        int gameId = spUtils.getInt("GAME_ID");
        paramMap.put(CLOUD_ID, String.valueOf(cloudId));
        paramMap.put(GAME_ID, String.valueOf(gameId));
        paramMap.put(CLIENT_ID, clientId);
        paramMap.put(NAMESPACE, namespace);
        paramMap.put(DEVICE_ID, deviceId);
    }

    /**
     * Unlike addCommonParames, this also copies TRACE_ID and passes typed values to ZeusManager
     * through a CommonData object instead of a map.
     */
    public static void setZeusCommonDate() {
        SPUtils spUtils = SPUtils.getInstance("SURVEY_USER_INFO");
        CommonData commonData = new CommonData();
        commonData.setNamespace(spUtils.getString("NAMESPACE"));
        commonData.setGameId(spUtils.getInt("GAME_ID"));
        commonData.setCloudId(spUtils.getInt("CLOUD_ID"));
        commonData.setTraceId(spUtils.getString("TRACE_ID"));
        commonData.setDeviceId(spUtils.getString("DEVICE_ID"));
        commonData.setClientId(spUtils.getString("CLIENT_ID"));
        ZeusManager.getInstance().setCommonData(commonData);
    }

    /**
     * SessionManager drops any push that no handler supports, so this handler has to be added
     * before the subscription below starts delivering messages.
     */
    public static void initZeusReceivedHandle() {
        SessionManager.getInstance().addHandle(new SurveyInfoCallbackHandle());
    }

    /**
     * Subscribes to the same topic that SurveyInfoCallbackHandle.isSupportType accepts.
     */
    public static void initZeusReceived() {
        SessionManager.getInstance().registerZeusReceived("anti-addiction://modulus/push");
    }
}
