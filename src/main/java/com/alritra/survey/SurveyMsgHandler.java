/*
 * Handles messages from MessagingManager for SurveyManager: for the push topic only, it reports
 * the payload's fields as log properties, stores the raw payload as the manager's cached status
 * and forwards it to the registered change listener. A lost connection clears that cache, so the
 * next getSurveyInfo returns "" and asks for a refresh. The handler holds no state of its own
 * beyond the manager reference passed in by SurveyManager.initTcpMsg.
 */
package com.alritra.survey;

import android.text.TextUtils;

import com.alritra.survey.message.MessagingManager;
import com.alritra.survey.net.LogNetMsgCenter;
import com.alritra.survey.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SurveyMsgHandler implements MessagingManager.MsgHandler {
    private static final String TAG = "SurveyMsgHandler";

    private final SurveyManager mApi;

    public SurveyMsgHandler(SurveyManager api) {
        mApi = api;
    }

    @Override
    public void onMsgArrive(String topicName, String payload) {
        // Messages on any other topic are dropped without logging.
        if (!"anti-addiction://modulus/push".equals(topicName)) {
            return;
        }

        LogUtils.d(TAG + ", onMsgArrive, topicName:" + topicName + ", payload:" + payload);
        // Report data is built first, and that step logs its own receive event; a payload that
        // fails to parse still gets stored and forwarded below.
        Map<String, String> map = getMsgReportData(payload);
        // Stored before the listener runs, so getSurveyInfo returns the new payload even when no
        // listener is set.
        mApi.setSurveyInfo(payload);
        LogNetMsgCenter.getIns().reportLog("sdk_c_notice_user_status_change_to_gameclient_start", map);
        SdkCallback.SurveyInfoChanged cb = mApi.getSurveyInfoChanged();
        if (cb != null) {
            cb.onSuccess(payload);
            LogNetMsgCenter.getIns().reportLog("sdk_c_notice_user_status_change_to_gameclient_succ", map);
        } else {
            LogUtils.e(TAG + ", onMsgArrive: SurveyInfoChanged callback =null!");
            // The payload stays cached although no one was told of the change.
            map.put("sdk_err_code", Constant.SURVEY_INFO_NOTIFY_FAIL);
            map.put("sdk_err_msg", "SurveyInfoChanged callback =null!");
            LogNetMsgCenter.getIns().reportLog("sdk_c_notice_user_status_change_to_gameclient_fail", map);
        }
    }

    private Map<String, String> getMsgReportData(String msg) {
        // Maps each known JSON key to an sdk_ log key, writing "" when the key is absent; a null
        // or empty msg gives an empty map and no event.
        Map<String, String> map = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(msg)) {
                JSONObject object = new JSONObject(msg);
                if (object.has("verified")) {
                    // getBoolean also accepts the strings "true" and "false"; any other type
                    // throws and ends parsing here.
                    map.put("sdk_verified", String.valueOf(object.getBoolean("verified")));
                } else {
                    map.put("sdk_verified", "");
                }

                if (object.has("is_adult")) {
                    map.put("sdk_is_adult", String.valueOf(object.getBoolean("is_adult")));
                } else {
                    map.put("sdk_is_adult", "");
                }

                if (object.has("is_holiday")) {
                    map.put("sdk_is_holiday", String.valueOf(object.getBoolean("is_holiday")));
                } else {
                    map.put("sdk_is_holiday", "");
                }

                if (object.has("online_time")) {
                    // Numeric fields are read with getLong, so a non-numeric value throws and the
                    // remaining keys are skipped.
                    map.put("sdk_online_time", String.valueOf(object.getLong("online_time")));
                } else {
                    map.put("sdk_online_time", "");
                }

                if (object.has("is_limited")) {
                    map.put("sdk_is_limited_login", String.valueOf(object.getBoolean("is_limited")));
                } else {
                    map.put("sdk_is_limited_login", "");
                }

                if (object.has("limit_time")) {
                    map.put("sdk_limit_time", String.valueOf(object.getLong("limit_time")));
                } else {
                    map.put("sdk_limit_time", "");
                }

                if (object.has("remaining_time")) {
                    map.put("sdk_remaining_time", String.valueOf(object.getLong("remaining_time")));
                } else {
                    map.put("sdk_remaining_time", "");
                }

                if (object.has("allow_charge")) {
                    // allow_charge is logged unchanged under sdk_is_limited_pay.
                    map.put("sdk_is_limited_pay", String.valueOf(object.getBoolean("allow_charge")));
                } else {
                    map.put("sdk_is_limited_pay", "");
                }

                if (object.has("month_amount")) {
                    map.put("sdk_month_cumulative_amount", String.valueOf(object.getLong("month_amount")));
                } else {
                    map.put("sdk_month_cumulative_amount", "");
                }

                if (object.has("day_amount")) {
                    map.put("sdk_day_cumulative_amount", String.valueOf(object.getLong("day_amount")));
                } else {
                    map.put("sdk_day_cumulative_amount", "");
                }

                if (object.has("month_pay_limit")) {
                    map.put("sdk_month_limit_amount", String.valueOf(object.getLong("month_pay_limit")));
                } else {
                    map.put("sdk_month_limit_amount", "");
                }

                if (object.has("pay_limit")) {
                    map.put("sdk_limit_amount", String.valueOf(object.getLong("pay_limit")));
                } else {
                    map.put("sdk_limit_amount", "");
                }

                if (object.has("remaining_charge")) {
                    map.put("sdk_remaining_amount", String.valueOf(object.getLong("remaining_charge")));
                } else {
                    map.put("sdk_remaining_amount", "");
                }

                if (object.has("login_limited_code")) {
                    // Both limit codes are read as int with getInt, unlike the amounts and times,
                    // which use getLong.
                    map.put("sdk_login_limited_code", String.valueOf(object.getInt("login_limited_code")));
                } else {
                    map.put("sdk_login_limited_code", "");
                }

                if (object.has("charge_limited_code")) {
                    map.put("sdk_charge_limited_code", String.valueOf(object.getInt("charge_limited_code")));
                } else {
                    map.put("sdk_charge_limited_code", "");
                }

                if (object.has("channel_limit")) {
                    map.put("sdk_channel_limit", String.valueOf(object.getBoolean("channel_limit")));
                } else {
                    map.put("sdk_channel_limit", "");
                }

                // Sent only when every present key parsed; after an exception the partial map is
                // still returned for the later events.
                LogNetMsgCenter.getIns().reportLog("sdk_c_receive_user_status_change", map);
            }
        } catch (Exception e) {
            LogUtils.e(TAG + ", getMsgReportData, exception:" + e.getMessage());
        }
        return map;
    }

    @Override
    public void onConnectionLost() {
        LogUtils.d(TAG + ", onConnectionLost");
        // Resetting the cache also resets the refresh timer.
        mApi.clearSurveyCache();
    }
}
