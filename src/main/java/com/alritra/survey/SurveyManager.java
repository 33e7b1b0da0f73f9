/*
 * Runs a real-name verification and status SDK for an Android app: init picks a config, sets up
 * the log and HTTP centers, and opens a push-message connection once a device id arrives
 * asynchronously. Callers must call init and then setNewUserInfo before survey, reSurvey or
 * easySurvey do any work; each sends a request through SdkNetMsgCenter and turns the reply's
 * integer "code" into a success or fail callback plus log events. The cached status text
 * mSurveyInfo is filled by SurveyMsgHandler through setSurveyInfo when a push arrives, and it is
 * cleared on user change or lost connection. getSurveyInfo reads that cache and may ask the
 * messaging manager for a refresh.
 */
package com.alritra.survey;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.alritra.component.device.DeviceInfo;
import com.alritra.component.listener.UniqueIdListener;
import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.bean.SurveyConfig;
import com.alritra.survey.bean.UserInfoBean;
import com.alritra.survey.message.MessagingManager;
import com.alritra.survey.net.LogNetMsgCenter;
import com.alritra.survey.net.SdkNetMsgCenter;
import com.alritra.survey.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SurveyManager {
    private static final String TAG = "SurveyManager";

    /**
     * Set by init even when init then returns early; null before init, so every method that
     * dereferences it first checks mInited, and getSurveyConfig returns null until then.
     */
    private SurveyConfig mConfig;
    /**
     * Time in ms of the last getSurveyInfo call that returned cached text; -1 after a clear, so
     * the one-minute gap test always passes the first time.
     */
    private long mSurveyInfoLastGetTime = -1;
    /**
     * Last status JSON text pushed through setSurveyInfo; starts as null and is reset to "", and
     * TextUtils.isEmpty treats both as nothing cached.
     */
    private String mSurveyInfo;
    /**
     * Needed by all three request methods; while null they fail their callback with "need set
     * setNewUserInfo".
     */
    private UserInfoBean mUserInfo;
    /**
     * Written from the device-id listener and read by the main-thread task and the request
     * methods; null until the listener fires, so requests sent earlier carry a null device id.
     */
    private volatile String mDeviceId;
    private MessagingManager mMsgManager;
    /**
     * True only after init finishes with survey enabled and a non-null application; any exception
     * in init leaves it false, so every later public call is a no-op.
     */
    private boolean mInited = false;
    private SdkCallback.SurveyInfoChanged mSurveyInfoChangedCb;

    public void init(final Application application, SurveyConfig config) {
        if (config == null) {
            // A null config falls back to the builder defaults, so mConfig is non-null after init
            // in both branches.
            mConfig = createDefaultSurveyConfig();
        } else {
            mConfig = config;
        }

        // Returning here keeps mInited false, so a disabled config or missing application turns
        // every later call into a no-op.
        if (!mConfig.isEnableSurvey() || application == null) {
            return;
        }
        LogUtils.setDebugEnable(mConfig.isDebug());

        LogUtils.d("SurveyManager, init x");
        // The log center is configured before the first reportLog call in this method so the start
        // event has somewhere to go.
        LogNetMsgCenter.getIns().init(this, application, mConfig.getLogBaseUrl(), mConfig.getTrackId());
        LogNetMsgCenter.getIns().setMqttInfo(mConfig.getMqttConfig());
        SdkNetMsgCenter.getIns().init(mConfig.getHttpServer());
        LogNetMsgCenter.getIns().reportLog("sdk_c_init_start", new HashMap<>());
        // DeviceInfo is initialised before initTcpMsg, which asks it for the device id.
        DeviceInfo.getInstance().init(application);
        initTcpMsg(application);
        LogNetMsgCenter.getIns().reportLog("sdk_c_init_succ", new HashMap<>());
        mInited = true;
        LogUtils.d("SurveyManager, init e");
    }

    /**
     * uid发生变化后，调用这个方法
     */
    public void setNewUserInfo(UserInfoBean info) {
        // Ignored before init; a null info leaves the previous user in place.
        if (!mInited || !mConfig.isEnableSurvey() || info == null) {
            return;
        }
        mUserInfo = info;
        Map<String, String> map = new HashMap<>();
        map.put("token", info.getJwtToken());
        LogNetMsgCenter.getIns().setUserId(String.valueOf(info.getUserId()));
        LogNetMsgCenter.getIns().reportLog("sdk_c_receive_user_login_status_change", map);
        // The cached status belonged to the previous user, so it is dropped before the messaging
        // login is switched; the next getSurveyInfo then returns "" and asks for a refresh.
        clearSurveyCache();
        mMsgManager.setLoginData(info.getUserId(), info.getJwtToken());
    }

    /**
     * 获取防沉迷信息，随流水或者某些场景会主动获取防沉迷信息
     *
     * @return 返回防沉迷信息,如果未缓存则返回空字符串
     */
    public String getSurveyInfo() {
        if (!mInited || !mConfig.isEnableSurvey()) {
            return "";
        }

        LogUtils.d("SurveyManager, getSurveyInfo, info:" + mSurveyInfo);
        Map<String, String> map = new HashMap<>();
        LogNetMsgCenter.getIns().reportLog("sdk_c_check_verified_status_from_gameclient_start", null);
        // With nothing cached, a refresh is requested and "" is returned at once; the new status
        // arrives later through a push into setSurveyInfo.
        if (TextUtils.isEmpty(mSurveyInfo)) {
            mMsgManager.refreshSurveyInfo();
            map.put("sdk_err_code", Constant.GET_SURVEY_INFO_CALLBACK_FAIL);
            map.put("sdk_err_msg", "getSurveyInfo 项目组主动获取防沉迷信息内存为空");
            map.put("sdk_verified", "");
            LogNetMsgCenter.getIns().reportLog("sdk_c_check_verified_status_from_gameclient_fail", map);
            return "";
        }

        // Stays false when "verified" is absent or the JSON fails to parse, so such text counts as
        // unverified and may trigger a refresh.
        boolean verified = false;
        try {
            JSONObject object = new JSONObject(mSurveyInfo);
            if (object.has("verified")){
                verified = object.getBoolean("verified");
                map.put("sdk_verified", String.valueOf(verified));
            }else {
                map.put("sdk_verified", "");
            }
            LogNetMsgCenter.getIns().reportLog("sdk_c_check_verified_status_from_gameclient_succ", map);

        } catch (Exception e) {
            e.printStackTrace();
        }

        long curTime = System.currentTimeMillis();
        // Example: unverified, last read at 10000 ms, now 75000 ms gives a gap of 65000 > 60000,
        // so a refresh is sent; at 50000 ms the gap is 40000 and none is sent.
        if (isNeedRefresh(verified, curTime)) {
            mMsgManager.refreshSurveyInfo();
        }

        // Stamped on every call that returns cached text, whether or not a refresh was sent, so
        // the one-minute window counts from the last read.
        mSurveyInfoLastGetTime = curTime;
        return mSurveyInfo;
    }

    /**
     * 实名认证
     */
    public void survey(SurveyBean surveyBean, final SdkCallback.Survey callback) {
        // A null bean or an uninitialised manager returns silently without calling the callback.
        if (surveyBean == null || !mInited || !mConfig.isEnableSurvey()) {
            return;
        }
        if (mUserInfo == null) {
            if (callback != null) {
                callback.onFail("need set setNewUserInfo");
            }

            return;
        }
        LogNetMsgCenter.getIns().reportLog("sdk_c_verify_start", new HashMap<>());
        // The request carries the bean, the MQTT config, the current user and whatever device id
        // has arrived so far; the reply is handled by surveyOnNext or surveyOnError.
        SdkNetMsgCenter.getIns()
                .survey(surveyBean, mConfig.getMqttConfig(), mUserInfo, mDeviceId)
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        surveyOnNext(response, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        surveyOnError(e, callback);
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d("survey onComplete");
                    }
                });
    }

    private void surveyOnNext(JsonObject response, final SdkCallback.Survey surveyCallback) {
        // Reads an integer "code" (missing gives -1) and a string "error"; 0 means success and any
        // other value means failure, each reported once before and once after the callback is
        // called.
        LogUtils.d("survey onNext response:" + response.toString());
        Map<String, String> map = new HashMap<>();
        if (surveyCallback != null) {
            try {
                int code = -1;
                if (response.has("code")) {
                    code = response.get("code").getAsInt();
                }
                String msg = "";
                if (response.has("error")) {
                    msg = response.get("error").getAsString();
                }
                if (code == 0) {
                    map.put("sdk_verified", "true");
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_succ", map);
                    surveyCallback.onSuccess(response.toString());
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_from_gameclient_succ", map);
                } else {
                    // Example: code 304 logs sdk_verified "true", code 500 logs "false".
                    map.put("sdk_verified", String.valueOf(304 == code));
                    map.put("sdk_err_code", String.valueOf(code));
                    map.put("sdk_err_msg", msg);
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_fail", map);
                    surveyCallback.onFail(response.toString());
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_from_gameclient_fail", map);
                }
            } catch (Exception e) {
                e.printStackTrace();
                surveyCallback.onFail(e.getMessage());
                map.put("sdk_err_code", Constant.SURVEY_CALLBACK_FAIL);
                map.put("sdk_err_msg", e.getMessage());
                map.put("sdk_verified", "");
                LogNetMsgCenter.getIns().reportLog("sdk_c_verify_from_gameclient_fail", map);
            }
        } else {
            LogUtils.e("survey onNext response:surveyCallback is null!");
        }
    }

    private void surveyOnError(Throwable t, final SdkCallback.Survey surveyCallback) {
        // The server-side fail event is logged only when the throwable has a message; the
        // callback-side event then reuses the same map, overwriting its error code.
        Map<String, String> map = new HashMap<>();
        map.put("sdk_verified", "");
        if (!TextUtils.isEmpty(t.getMessage())) {
            LogUtils.e("survey onError response", t);
            map.put("sdk_err_code", Constant.SURVEY_FAIL);
            map.put("sdk_err_msg", t.getMessage());
            LogNetMsgCenter.getIns().reportLog("sdk_c_verify_fail", map);
        }

        if (surveyCallback != null) {
            surveyCallback.onFail(t.getMessage());
            map.put("sdk_err_code", Constant.SURVEY_CALLBACK_FAIL);
            map.put("sdk_err_msg", t.getMessage());
            LogNetMsgCenter.getIns().reportLog("sdk_c_verify_from_gameclient_fail", map);
        } else {
            LogUtils.e("survey onError response: surveyCallback is null!");
        }
    }

    /**
     * 更新实名认证信息
     */
    public void reSurvey(ReSurveyBean reSurveyBean, final SdkCallback.ReSurvey reSurveyCallback) {
        // Unlike survey, a failed guard here also reports the failure to the callback, including
        // when the bean is null.
        if (!mInited || !mConfig.isEnableSurvey() || reSurveyBean == null) {
            if (reSurveyCallback != null) {
                reSurveyCallback.onFail("防沉迷开关未启用，无法重新实名认证");
            }
            LogUtils.d("SurveyManagerreSurvey enableSurvey is false!");
            return;
        }
        if (mUserInfo == null) {
            if (reSurveyCallback != null) {
                reSurveyCallback.onFail("need set setNewUserInfo");
            }

            return;
        }
        LogUtils.d("SurveyManager用户重新实名认证");
        // Two start events are logged, one for the caller's request and one for the server call.
        LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_from_gameclient_start", new HashMap<>());
        LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_start", new HashMap<>());
        SdkNetMsgCenter.getIns().reSurvey(reSurveyBean, mConfig.getMqttConfig(), mUserInfo, mDeviceId)
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        reSurveyOnNext(response, reSurveyCallback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        reSurveyOnError(e, reSurveyCallback);
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d("reSurvey onComplete");
                    }
                });
    }

    private void reSurveyOnNext(JsonObject response, final SdkCallback.ReSurvey reSurveyCallback) {
        // Same code handling as surveyOnNext, with verify_changed event names and RE_SURVEY error
        // constants.
        LogUtils.d("reSurvey onNext response:" + response.toString());

        Map<String, String> map = new HashMap<>();
        if (reSurveyCallback != null) {
            try {
                int code = -1;
                if (response.has("code")) {
                    code = response.get("code").getAsInt();
                }
                String msg = "";
                if (response.has("error")) {
                    msg = response.get("error").getAsString();
                }
                if (code == 0) {
                    map.put("sdk_verified", "true");
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_succ", map);
                    reSurveyCallback.onSuccess(response.toString());
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_from_gameclient_succ", map);
                } else {
                    // Here sdk_verified is "false" only for 303; example: code 303 logs "false",
                    // code 500 logs "true".
                    map.put("sdk_verified", String.valueOf(303 != code));
                    map.put("sdk_err_code", String.valueOf(code));
                    map.put("sdk_err_msg", msg);
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_fail", map);
                    reSurveyCallback.onFail(response.toString());
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_from_gameclient_fail", map);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reSurveyCallback.onFail(e.getMessage());
                map.put("sdk_err_code", Constant.RE_SURVEY_CALLBACK_FAIL);
                map.put("sdk_err_msg", e.getMessage());
                map.put("sdk_verified", "");
                LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_from_gameclient_fail", map);
            }
        } else {
            LogUtils.e("reSurvey onNext response:reSurveyCallback is null!");
        }
    }

    private void reSurveyOnError(Throwable t, final SdkCallback.ReSurvey reSurveyCallback) {
        // Mirrors surveyOnError: the server-side event needs a message, and the callback-side
        // event overwrites the error code in the same map.
        Map<String, String> map = new HashMap<>();
        map.put("sdk_verified", "");
        if (!TextUtils.isEmpty(t.getMessage())) {
            LogUtils.e("reSurvey onError response", t);
            map.put("sdk_err_code", Constant.RE_SURVEY_FAIL);
            map.put("sdk_err_msg", t.getMessage());
            LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_fail", map);
        }

        if (reSurveyCallback != null) {
            reSurveyCallback.onFail(t.getMessage());
            map.put("sdk_err_code", Constant.RE_SURVEY_CALLBACK_FAIL);
            map.put("sdk_err_msg", t.getMessage());
            LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_from_gameclient_fail", map);
        } else {
            LogUtils.e("reSurvey onError response: reSurveyCallback is null!");
        }
    }

    /**
     * 主动获取防沉迷信息，随流水或者某些场景可以主动调用主动获取防沉迷信息
     */
    public void refreshSurveyInfo() {
        // Unlike getSurveyInfo, this always asks for a refresh, with no unverified or one-minute
        // check.
        if (!mInited || !mConfig.isEnableSurvey()) {
            LogUtils.d("SurveyManager refreshSurveyInfo enableSurvey is false!");
            return;
        }

        LogUtils.d("SurveyManagerrefreshSurveyInfo");
        mMsgManager.refreshSurveyInfo();
    }

    /**
     * 设置防沉迷信息主动变化回调函数，后台主动推送防沉迷的时候会收到此回调
     */
    public void setSurveyInfoChangedListener(SdkCallback.SurveyInfoChanged listener) {
        // Can be set before init; SurveyMsgHandler reads it on each push, and a null listener
        // makes pushes log a failure event.
        this.mSurveyInfoChangedCb = listener;
    }

    /**
     * 清理防沉迷信息缓存，长连接断开或者用户信息变化时会调用
     */
    public void clearSurveyCache() {
        // Public so SurveyMsgHandler can call it on a lost connection; touches only these two
        // fields, so it also works before init.
        mSurveyInfo = "";
        mSurveyInfoLastGetTime = -1;
    }

    private boolean isNeedRefresh(boolean isVerified, long curTime) {
        // 未通过实名认证时，距上次获取超过1分钟才重新拉取，控制拉数据频率
        boolean spaceRule = curTime - mSurveyInfoLastGetTime > 1 * 60 * 1000;
        // A verified status never triggers a refresh here, however old it is.
        return !isVerified && spaceRule;
    }

    private void initTcpMsg(final Application application) {
        // The handler is registered before any connection exists, so no push can arrive unhandled.
        mMsgManager = new MessagingManager();
        mMsgManager.init(application, mConfig);
        mMsgManager.registMsgHandler(new SurveyMsgHandler(this));
        // Posting to the main looper makes connect and the log device id run on the main thread,
        // whatever thread the listener uses.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Runnable continueTask = new Runnable() {
            @Override
            public void run() {
                LogUtils.d("SurveyManager获取到deviceId=====" + mDeviceId);
                mMsgManager.setDeviceIdAndConnect(mDeviceId);
                LogNetMsgCenter.getIns().setDeviceId(mDeviceId);
            }
        };
        DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {
            @Override
            public void onDeviceId(String deviceId) {
                mDeviceId = deviceId;
                // Each onDeviceId call posts the same task, which connects again with whatever id
                // mDeviceId holds.
                mainHandler.post(continueTask);

            }

            @Override
            public void onGAID(boolean isSuccess, String gaid) {

            }

            @Override
            public void onOAIDAvalid(boolean oaidAvalid, String oaid, String vaid, String aaid) {

            }
        });
    }

    /**
     * Called by SurveyMsgHandler with the raw push payload; no validation, so any string becomes
     * what getSurveyInfo returns.
     */
    public void setSurveyInfo(String info) {
        this.mSurveyInfo = info;
    }

    public SdkCallback.SurveyInfoChanged getSurveyInfoChanged() {
        return this.mSurveyInfoChangedCb;
    }

    private SurveyConfig createDefaultSurveyConfig() {
        return new SurveyConfig.Builder().build();
    }

    public void easySurvey(final SdkCallback.Survey survey) {
        // Same guards as survey, but there is no bean to check.
        if (!mInited || !mConfig.isEnableSurvey()) {
            return;
        }
        if (mUserInfo == null) {
            if (survey != null) {
                survey.onFail("need set setNewUserInfo");
            }

            return;
        }
        LogNetMsgCenter.getIns().reportLog("sdk_c_interflow_authentication_start", new HashMap<>());
        SdkNetMsgCenter.getIns()
                .easySurvey(mConfig.getMqttConfig(), mUserInfo, mDeviceId)
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        easySurveyOnNext(response, survey);
                    }

                    @Override
                    public void onError(Throwable e) {
                        easySurveyOnError(e, survey);
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d("survey onComplete");
                    }
                });
    }

    private void easySurveyOnNext(JsonObject response, final SdkCallback.Survey surveyCallback) {
        // Like surveyOnNext, but only one event per outcome is logged, and none after the callback
        // runs.
        LogUtils.d("easySurveyOnNext onNext response:" + response.toString());
        Map<String, String> map = new HashMap<>();
        if (surveyCallback != null) {
            try {
                int code = -1;
                if (response.has("code")) {
                    code = response.get("code").getAsInt();
                }

                String msg = "";
                if (response.has("error")) {
                    msg = response.get("error").getAsString();
                }

                if (code == 0) {
                    map.put("sdk_verified", "true");
                    LogNetMsgCenter.getIns().reportLog("sdk_c_interflow_authentication_succ", map);
                    surveyCallback.onSuccess(response.toString());
                } else {
                    map.put("sdk_verified", String.valueOf(304 == code));
                    map.put("sdk_err_code", String.valueOf(code));
                    map.put("sdk_err_msg", msg);
                    LogNetMsgCenter.getIns().reportLog("sdk_c_interflow_authentication_fail", map);
                    surveyCallback.onFail(response.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                surveyCallback.onFail(e.getMessage());
                map.put("sdk_err_code", Constant.SURVEY_CALLBACK_FAIL);
                map.put("sdk_err_msg", e.getMessage());
                map.put("sdk_verified", "");
                LogNetMsgCenter.getIns().reportLog("sdk_c_interflow_authentication_fail", map);
            }
        } else {
            LogUtils.e("survey onNext response:surveyCallback is null!");
        }
    }

    private void easySurveyOnError(Throwable t, final SdkCallback.Survey surveyCallback) {
        // Only the server-side fail event is logged; the callback-side failure is not reported,
        // unlike surveyOnError.
        LogUtils.e("easySurveyOnError, e:" + t.getMessage());
        Map<String, String> map = new HashMap<>();
        map.put("sdk_verified", "");
        if (!TextUtils.isEmpty(t.getMessage())) {
            LogUtils.e("survey onError response", t);
            map.put("sdk_err_code", Constant.SURVEY_FAIL);
            map.put("sdk_err_msg", t.getMessage());
            LogNetMsgCenter.getIns().reportLog("sdk_c_interflow_authentication_fail", map);
        }

        if (surveyCallback != null) {
            surveyCallback.onFail(t.getMessage());
        } else {
            LogUtils.e("survey onError response: surveyCallback is null!");
        }
    }

    public SurveyConfig getSurveyConfig() {
        return mConfig;
    }
}
