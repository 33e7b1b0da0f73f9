/*
 * Handles remote-config pushes. The raw message is first passed to the registered change callback,
 * then parsed as a JSON array. For each element that has both "domain" and "key", the whole
 * message is cached under "config_<domain>_<key>", so [{"domain":"pay","key":"rate"}] is saved as
 * "config_pay_rate".
 */
package com.alritra.survey.zeus.handle;

import android.text.TextUtils;

import com.alritra.survey.SdkCallback;
import com.alritra.survey.config.ConfigCacheClient;
import com.alritra.survey.config.RemoteConfigManager;
import com.alritra.survey.utils.LogUtils;
import com.alritra.survey.zeus.Zeus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigHandle implements Zeus.HandleMessage {

    private static final String TAG = "RemoteConfigHandle";

    @Override
    public boolean isSupportType(String topic, String message) {
        return "remoteconfig://modulus/push".equals(topic);
    }

    @Override
    public void handle(String topic, String message) {
        SdkCallback.RemoteConfigChanged configChanged = RemoteConfigManager.getInstance()
                .remoteConfigChangedCallback;
        // The callback runs before parsing, so it receives the message even when the message is
        // not a valid array.
        if (configChanged != null) {
            configChanged.onSuccess(message);
        } else {
            LogUtils.e(TAG + "messageArrived 没有add对应的key的callback！");
        }
        JSONArray msgArray = null;
        try {
            msgArray = new JSONArray(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A parse failure leaves msgArray null, and that case, like an empty array, returns
        // without caching anything.
        if (msgArray == null || msgArray.length() == 0) {
            LogUtils.e(TAG + "RemoteConfigHandle msgArray is null!");
            return;
        }
        for (int index = 0; index < msgArray.length(); index++) {
            String domains = null;
            String key = null;
            try {
                // An element that is not an object, or lacks either field, leaves domains or key
                // null and is skipped by the check below.
                if (msgArray.get(index) instanceof JSONObject) {
                    JSONObject msgObj = (JSONObject) msgArray.get(index);
                    domains = msgObj.getString("domain");
                    key = msgObj.getString("key");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(domains) || TextUtils.isEmpty(key)) {
                LogUtils.e(TAG + "RemoteConfigHandle handle domain key is null !");
                continue;
            }
            // The full message is stored, not just this element, so every valid element caches an
            // identical copy under its own key.
            new ConfigCacheClient().save("config_" + domains + "_" + key, message);
        }
    }
}
