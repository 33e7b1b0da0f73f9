/*
 * Handles anti-addiction status pushes. Known JSON fields are turned into "sdk_"-prefixed report
 * parameters and sent as event 6118. The raw message is then stored in SurveyManager and event
 * 6119 is reported. If a SurveyInfoChanged callback is set, it is notified and 6120 is reported;
 * if not, 6121 is reported with an error code.
 */
package com.alritra.survey.zeus.handle;

import android.text.TextUtils;

import com.alritra.survey.Constant;
import com.alritra.survey.SdkCallback;
import com.alritra.survey.net.LogNetMsgCenter;
import com.alritra.survey.survey.SurveyManager;
import com.alritra.survey.utils.LogUtils;
import com.alritra.survey.zeus.Zeus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SurveyInfoCallbackHandle implements Zeus.HandleMessage {

    private static final String TAG = "SurveyInfoCallbackHandle";

    @Override
    public boolean isSupportType(String topic, String message) {
        // Matches the topic subscribed by ZeusUtils.initZeusReceived.
        return "anti-addiction://modulus/push".equals(topic);
    }

    @Override
    public void handle(String topic, String message) {
        // The same map is reused for events 6118 to 6121, so later reports carry the parsed fields
        // too; 6121 adds sdk_err_code and sdk_err_msg on top.
        Map<String, String> params = new HashMap<>();
        try {
            // An empty message skips parsing and 6118. The steps after the try block still run,
            // with an empty map.
            if (!TextUtils.isEmpty(message)) {
                JSONObject objMessage = new JSONObject(message);
                // Every field follows the same pattern: if present, its typed value is
                // stringified; if absent, it becomes "". This way event 6118 always carries all 16
                // keys, for example {"verified":true} gives sdk_verified "true" and "" for the
                // other 15.
                if (objMessage.has("verified")) {
                    params.put("sdk_verified", String.valueOf(objMessage.getBoolean("verified")));
                } else {
                    params.put("sdk_verified", "");
                }
                if (objMessage.has("is_adult")) {
                    params.put("sdk_is_adult", String.valueOf(objMessage.getBoolean("is_adult")));
                } else {
                    params.put("sdk_is_adult", "");
                }
                if (objMessage.has("is_holiday")) {
                    params.put("sdk_is_holiday", String.valueOf(objMessage.getBoolean("is_holiday")));
                } else {
                    params.put("sdk_is_holiday", "");
                }
                if (objMessage.has("online_time")) {
                    // Numeric fields are read with getLong or getInt and sent as text, so
                    // online_time 3600 becomes "3600".
                    params.put("sdk_online_time", String.valueOf(objMessage.getLong("online_time")));
                } else {
                    params.put("sdk_online_time", "");
                }
                if (objMessage.has("is_limited")) {
                    // Several report keys differ from their source fields: is_limited is sent as
                    // sdk_is_limited_login, and below, allow_charge is sent as sdk_is_limited_pay.
                    params.put("sdk_is_limited_login", String.valueOf(objMessage.getBoolean("is_limited")));
                } else {
                    params.put("sdk_is_limited_login", "");
                }
                if (objMessage.has("limit_time")) {
                    params.put("sdk_limit_time", String.valueOf(objMessage.getLong("limit_time")));
                } else {
                    params.put("sdk_limit_time", "");
                }
                if (objMessage.has("remaining_time")) {
                    params.put("sdk_remaining_time", String.valueOf(objMessage.getLong("remaining_time")));
                } else {
                    params.put("sdk_remaining_time", "");
                }
                if (objMessage.has("allow_charge")) {
                    params.put("sdk_is_limited_pay", String.valueOf(objMessage.getBoolean("allow_charge")));
                } else {
                    params.put("sdk_is_limited_pay", "");
                }
                if (objMessage.has("month_amount")) {
                    params.put("sdk_month_cumulative_amount", String.valueOf(objMessage.getLong("month_amount")));
                } else {
                    params.put("sdk_month_cumulative_amount", "");
                }
                if (objMessage.has("day_amount")) {
                    params.put("sdk_day_cumulative_amount", String.valueOf(objMessage.getLong("day_amount")));
                } else {
                    params.put("sdk_day_cumulative_amount", "");
                }
                if (objMessage.has("month_pay_limit")) {
                    params.put("sdk_month_limit_amount", String.valueOf(objMessage.getLong("month_pay_limit")));
                } else {
                    params.put("sdk_month_limit_amount", "");
                }
                if (objMessage.has("pay_limit")) {
                    params.put("sdk_limit_amount", String.valueOf(objMessage.getLong("pay_limit")));
                } else {
                    params.put("sdk_limit_amount", "");
                }
                if (objMessage.has("remaining_charge")) {
                    params.put("sdk_remaining_amount", String.valueOf(objMessage.getLong("remaining_charge")));
                } else {
                    params.put("sdk_remaining_amount", "");
                }
                if (objMessage.has("login_limited_code")) {
                    params.put("sdk_login_limited_code", String.valueOf(objMessage.getInt("login_limited_code")));
                } else {
                    params.put("sdk_login_limited_code", "");
                }
                if (objMessage.has("charge_limited_code")) {
                    params.put("sdk_charge_limited_code", String.valueOf(objMessage.getInt("charge_limited_code")));
                } else {
                    params.put("sdk_charge_limited_code", "");
                }
                if (objMessage.has("channel_limit")) {
                    params.put("sdk_channel_limit", String.valueOf(objMessage.getBoolean("channel_limit")));
                } else {
                    params.put("sdk_channel_limit", "");
                }
                LogNetMsgCenter.getIns().reportLog(6118, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The raw message is stored even if it did not parse.
        SurveyManager.getInstance().setSurveyInfo(message);
        LogNetMsgCenter.getIns().reportLog(6119, params);
        SdkCallback.SurveyInfoChanged surveyInfoChanged = SurveyManager.getInstance().getSurveyInfoChanged();
        if (surveyInfoChanged != null) {
            surveyInfoChanged.onSuccess(message);
            LogNetMsgCenter.getIns().reportLog(6120, params);
        } else {
            LogUtils.e(TAG + ": SurveyInfoChanged callback =null!");
            // Adds the error fields to the parsed fields already in params before sending event
            // 6121.
            params.put("sdk_err_code", Constant.SURVEY_INFO_NOTIFY_FAIL);
            params.put("sdk_err_msg", "SurveyInfoChanged callback =null!");
            LogNetMsgCenter.getIns().reportLog(6121, params);
        }
    }
}
