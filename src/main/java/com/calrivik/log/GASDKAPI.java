/*
 * Builds analytics events from three JSON parts and queues them for sending. The constructor fills
 * shared base and properties objects with device and configuration values and starts a device id
 * lookup whose callbacks update those objects later; it then opens the database, the message queue
 * and a task thread. Each track call wraps event building in a task for TrackTaskManager, and
 * building copies the shared objects, adds per-event fields and prefixed caller properties before
 * postEvent queues the result. Events built before a real device_id has arrived wait on
 * IDObservable and are queued from IDObserver.
 */
package com.calrivik.log;

import android.content.Context;

import com.calrivik.log.adapter.DbAdapter;
import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.calrivik.log.ebarton.ProfileType;
import com.calrivik.log.logapi.IGASDK;
import com.calrivik.log.manager.GAJsonFromatManager;
import com.calrivik.log.manager.TrackTaskManager;
import com.calrivik.log.message.AnalyticsMessages;
import com.calrivik.log.observer.IDObservable;
import com.calrivik.log.thread.TrackTaskManagerThread;
import com.calrivik.log.utils.GASDKLog;
import com.calrivik.log.utils.NetworkUtil;
import com.calrivik.log.utils.Utils;
import com.alritra.component.device.DeviceInfo;
import com.alritra.component.listener.UniqueIdListener;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API 接口示例 入口
 */

public class GASDKAPI implements IGASDK{

    //若有功能增加或逻辑修改请修改SDK版本号
    private static final String SDK_VERSION = "2.3.0";

    /**
     * Still false while the constructor runs initGAJson, so project_id and client_id come only
     * from notifyParamsChange or from the GASDKFactory.config fallback in generateBaseJson.
     */
    private boolean isSdk = false;

    private final Context mContext;

    private final AnalyticsMessages mMessages;

    private TrackTaskManagerThread mTrackTaskManagerThread;

    private TrackTaskManager mTrackTaskManager;

    // 默认最大缓存条数 约32M大小
    private long mMaxCacheSize = 32 * 1024 * 1024;

    /**
     * Sent as user_id on each event until setUserId replaces it.
     */
    private String mUserId = "0";

    public GAConfiguration bartonInitConfig;

    /**
     * Shared system properties; each event works on a copy from getProperties, while the ID
     * callbacks write into this object directly.
     */
    private JSONObject properties;

    /**
     * Stays empty here; generateLibJson adds lib_type and lib_version to a per-event copy.
     */
    private JSONObject lib;

    /**
     * Shared base fields such as device_id, project_id and client_id; generateBaseJson works on a
     * copy, so per-event fields never land here.
     */
    private JSONObject base;

    // 提供此构造方法用来继承 保持默认API父类继承后不需要初始化具体实例
    GASDKAPI() {
        // Leaves the context, message queue, JSON objects and task objects null;
        // GASDKAPIEmptyImplementation, which both factories assign to a GASDKAPI variable, extends
        // this class through it.
        mContext = null;
        mMessages = null;
    }

    GASDKAPI(Context context, GAConfiguration bartonInitConfig) {

        this.bartonInitConfig = bartonInitConfig;
        mContext = context;
        properties = new JSONObject();
        lib = new JSONObject();
        base = new JSONObject();
        // DeviceInfo has to be initialised before initGAJson reads model, maker, IMEI and version
        // values from it.
        DeviceInfo.getInstance().init(mContext.getApplicationContext());
        // 在构造方法初始化通用属性
        final String packageName = context.getApplicationContext().getPackageName();
        // Needs bartonInitConfig and the three JSON objects assigned above, since it reads the
        // former and writes into the latter.
        initGAJson();
        // 初始化DB
        DbAdapter.getInstance(context, packageName);

        // 启动队列消费线程
        mMessages = AnalyticsMessages.getInstance(mContext);
        mTrackTaskManager = TrackTaskManager.getInstance();
        // Each instance gets its own task thread, started immediately; stopTrackTaskThread and
        // resumeTrackTaskThread work on this reference.
        mTrackTaskManagerThread = new TrackTaskManagerThread();
        new Thread(mTrackTaskManagerThread).start();
    }

    @Override
    public void isSDK(boolean IsSDK) {
        isSdk = IsSDK;
        // Rewrites project_id and client_id in the shared base at once, so only events built
        // afterwards carry them; with false both become empty strings, which generateBaseJson then
        // fills from GASDKFactory.config.
        notifyParamsChange();
    }



    private void notifyParamsChange() {
        if(isSdk){
            addBaseJson("project_id",bartonInitConfig.getProjectId());
            addBaseJson("client_id",bartonInitConfig.getClientId());
        }else{
            addBaseJson("project_id","");
            addBaseJson("client_id","");
        }
    }

    private void initGAJson() {
        // Placeholder until onDeviceId reports a value; checkParams treats any device_id
        // containing "default" as not ready.
        addBaseJson("device_id","default_device_id");
        // Registers callbacks that write the device id, GAID and OAID into the shared objects and
        // record them on IDObservable when DeviceInfo reports them.
        addDeviceId();
        GASDKLog.d("initGAJson start " + bartonInitConfig.toString());
        if(isSdk){
            addBaseJson("project_id",bartonInitConfig.getProjectId());
            addBaseJson("client_id",bartonInitConfig.getClientId());
        }

        // Placeholder replaced by onGAID, or by IDObserver when a held-back event is sent.
        addPropertiesJson("google_id","default_gaid");
        addPropertiesJson("game_id",bartonInitConfig.getGameId());
        addPropertiesJson("phone_model",DeviceInfo.getInstance().getPhoneModel());
        addPropertiesJson("phone_maker",DeviceInfo.getInstance().getPhoneMaker());
        addPropertiesJson("os_name","Android");
        addPropertiesJson("os_version",DeviceInfo.getInstance().getOsVersion());

        // Drawn once per instance, so every event from this instance carries the same value.
        addPropertiesJson("sdk_track_id",new SecureRandom().nextInt());
        addPropertiesJson("imei",DeviceInfo.getInstance().getIMEI());
        addPropertiesJson("api_version",DeviceInfo.getInstance().getApiLevel());
        addPropertiesJson("android_id", DeviceInfo.getInstance().getAndroidId());
        addPropertiesJson("sdk_manifest_version_code", DeviceInfo.getInstance().getVersionCode());
        addPropertiesJson("sdk_manifest_version_name", DeviceInfo.getInstance().getVersionName());
        GASDKLog.d("initGAJson success " + bartonInitConfig.toString());
    }

    /**
     * A JSONException is printed and the key skipped; org.json throws it for a null key or a
     * non-finite number.
     */
    private void addPropertiesJson(String key, Object value){
        try {
            properties.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addDeviceId() {
        DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {
            @Override
            public void onDeviceId(String deviceId) {
                GASDKLog.d("addDeviceId success deviceId " + deviceId);
                // Written into the shared base, so only events built after this point pass
                // checkParams; earlier ones wait on IDObservable, whose stored values IDObserver
                // copies.
                addBaseJson("device_id",deviceId);
                IDObservable.getInstance().setGA_DVID(deviceId);
                IDObservable.getInstance().postMessage(deviceId);
            }

            @Override
            public void onGAID(boolean isGaIdAvalid, String gaId) {
                GASDKLog.d("addDeviceId success gaid " + gaId);
                IDObservable.getInstance().setGA_GAID(gaId);
                addPropertiesJson("google_id",gaId);
            }

            @Override
            public void onOAIDAvalid(boolean oaidAvalid, String oaid, String vaid, String aaid) {
                GASDKLog.d("addDeviceId success oaid " + oaid);
                IDObservable.getInstance().setGA_OAID(oaid);
                addPropertiesJson("oaid",oaid);
            }
        });
    }

    private void addBaseJson(String key, Object value) {
        try {
            base.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isMainProcess() {
        // Compares the running process with the main process name that NetworkUtil derives from
        // mContext.
        return NetworkUtil.isMainProcess(mContext, NetworkUtil.getMainProcessName(mContext));
    }

    @Override
    public void stopTrackTaskThread() {
        // Only flags the current thread object; resumeTrackTaskThread starts a new object rather
        // than restarting this one.
        mTrackTaskManagerThread.setStop(true);
    }

    @Override
    public void resumeTrackTaskThread() {
        mTrackTaskManagerThread = new TrackTaskManagerThread();
        new Thread(mTrackTaskManagerThread).start();
    }

    @Override
    public long getMaxCacheSize() {
        return mMaxCacheSize;
    }

    @Override
    public void setMaxCacheLogItems(long items) {
        // Values of zero or below are ignored, and Math.max lets the limit only grow: with the
        // default 33554432, a call with 1000 leaves it unchanged, while 50000000 raises it.
        if(items > 0) {
            //取最大值
            mMaxCacheSize = Math.max(mMaxCacheSize, items);
        }
    }

    @Override
    public void deleteAll() {
        if(mMessages != null) {
            mMessages.deleteAll();
        }
    }

    @Override
    public void setUserId(String userId) {
        // Read by generateBaseJson when a queued task runs, so tasks that have not run yet pick up
        // the new value.
        this.mUserId = userId;
    }

    private void postEvent(JSONObject gaBaseFieldModle, JSONObject gaLibModle, JSONObject gaPropertiesModle) {
        GAJsonFromatManager manager = new GAJsonFromatManager.Builder()
                .withBaseFieldJson(gaBaseFieldModle)
                .withLibJson(gaLibModle)
                .withPropertiesJson(gaPropertiesModle)
                .build();
        // Ready events go straight to the message queue; others get an IDObserver holding the
        // built manager, which fills the IDs and enqueues it on a later IDObservable notification.
        if(checkParams(manager)){
            mMessages.enqueueEventMessage(manager.genarateSendJson());
        }else{
                IDObservable.getInstance().addObserver(new IDObserver(manager));
        }
    }

    private boolean checkParams(GAJsonFromatManager manager) {
        String device_id = manager.getGaBaseFieldModle().optString("device_id", "default_device_id");
        // Any value containing "default" counts as not ready, including the "default_device_id"
        // placeholder and the fallback used when the key is missing.
        if(device_id.contains("default")){
            return false;
        }
        return true;
    }

    private JSONObject generateBaseJson(EventType type, String eventType) {
        JSONObject result;
        try {
            // getBase returns a copy, so event_time, type, user_id and event are added per event
            // without touching the shared base.
            JSONObject attributes = getBase();
            attributes.put("event_time", System.currentTimeMillis());
            attributes.put("type", type.getEventType());
            attributes.put("user_id", mUserId);
            attributes.put("event", eventType);
            // Empty when isSDK(true) was never called or isSDK(false) was: an instance from
            // GASDKFactory has no client_id in base, so optString gives "" and the value comes
            // from GASDKFactory.config.
            if (attributes.optString("client_id").isEmpty()) {
                attributes.put("client_id", GASDKFactory.config.getClientId());
            }
            if (attributes.optString("project_id").isEmpty()) {
                attributes.put("project_id", GASDKFactory.config.getProjectId());
            }
            result = attributes;
        } catch (JSONException e) {
            // Any JSON failure yields an empty base object rather than a partly filled one.
            result = new JSONObject();
            e.printStackTrace();
        }
        return result;
    }

    private JSONObject generateLibJson() {
        JSONObject result;
        try {
            JSONObject jsonObject = getLib();
            jsonObject.put("lib_type", "JAVA");
            jsonObject.put("lib_version", SDK_VERSION);
            result = jsonObject;
        } catch (JSONException e) {
            result = new JSONObject();
            e.printStackTrace();
        }
        return result;
    }

    private JSONObject generatePropertiesJson(final EventType type, JSONObject properties) {
        JSONObject result;
        try {
            result = new JSONObject();
            JSONObject gaPropertiesJson = bartonInitConfig.getPropertiesJson();

            // PROFILE events get only the reporting URL, the unprefixed config properties and the
            // caller's properties; every other type starts from a copy of the shared system
            // properties.
            if (!type.equals(EventType.PROFILE)) {
                JSONObject sysProperties = getProperties();
                // Config properties are prefixed before being combined with the copy, e.g.
                // {"level":3} becomes {"proj_level":3}.
                Utils.mergeJSONObject(addPrefix(gaPropertiesJson), sysProperties);
                sysProperties.put("phone_carrier", DeviceInfo.getInstance().getCarrier());
                sysProperties.put("network", DeviceInfo.getInstance().getNetworkType());
                // A fresh value per event; removing the dashes from the random UUID leaves 32 hex
                // characters.
                sysProperties.put("uuid", UUID.randomUUID().toString().replace("-",""));
                if (GASDKFactory.config != null) {
                    sysProperties.put("proj_project_id", GASDKFactory.config.getProjectId());
                    sysProperties.put("proj_client_id", GASDKFactory.config.getClientId());
                }
                if (properties != null) {
                    // Only non-profile events prefix caller keys; profile events merge them as
                    // given.
                    properties = addPrefix(properties);
                }

                result = sysProperties;
            } else {
                result.put("ga_ppt_url", bartonInitConfig.getBaseUrl().getBaseUrl());
                Utils.mergeJSONObject(gaPropertiesJson, result);
            }

            if (properties != null) {
                // Caller properties are merged last in both branches.
                Utils.mergeJSONObject(properties, result);
            }

        } catch (JSONException e) {
            result = new JSONObject();
            e.printStackTrace();
        }
        return result;
    }

    // keys without a "proj_", "sdk_" or "bi_" prefix get "proj_" prepended
    private JSONObject addPrefix(JSONObject userProperties) throws JSONException {
        // Builds a new object and leaves the input unchanged; e.g. {"score":9,"sdk_x":1,"bi_y":2}
        // becomes {"proj_score":9,"sdk_x":1,"bi_y":2}.
        JSONObject gaPropertiesJson = new JSONObject();
        Iterator<String> iterator = userProperties.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = userProperties.get(key);
            if(key.startsWith("proj_") || key.startsWith("sdk_") || key.startsWith("bi_")){
                gaPropertiesJson.put(key, value);
            }else {
                gaPropertiesJson.put("proj_" + key, value);
            }
        }
        return gaPropertiesJson;
    }

    private void trackEvent(EventType type, final String eventType, ParamsBuilder paramsBuilder) {
        trackEvent(type, eventType, paramsBuilder.toJSONObject());
    }

    private void trackEvent(EventType type, final String eventType, JSONObject properties) {

        try {
            // Each builder catches its own JSONException; any other exception here while building
            // or posting drops the event after printing its stack trace.
            JSONObject gaPropertiesModle = generatePropertiesJson(type, properties);
            JSONObject gaBaseFieldModle = generateBaseJson(type, eventType);
            JSONObject gaLibModle = generateLibJson();

            postEvent(gaBaseFieldModle, gaLibModle, gaPropertiesModle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The string round-trip gives a deep copy, so per-event edits never reach the shared object;
     * getBase and getLib work the same way.
     */
    private JSONObject getProperties() throws JSONException {
        return new JSONObject(properties.toString());
    }

    private JSONObject getBase() throws JSONException {
        return new JSONObject(base.toString());
    }

    private JSONObject getLib() throws JSONException {
        return new JSONObject(lib.toString());
    }

    @Override
    public void track(final String eventType, final ParamsBuilder params) {
        // Only the task is queued here; params become JSON when the task runs, so changes made to
        // the ParamsBuilder before then are still sent.
        mTrackTaskManager.addTrackEventTask(() -> trackEvent(EventType.TRACK, eventType, params));
    }

    @Override
    public void track(final EventType type,final String eventType, final ParamsBuilder params) {
        mTrackTaskManager.addTrackEventTask(() -> trackEvent(type, eventType, params));
    }

    @Override
    public void profileTrack(final ProfileType profileType, final ParamsBuilder params){
        // The profile type's event name goes into the event field with EventType.PROFILE, which
        // picks the profile branch in generatePropertiesJson.
        mTrackTaskManager.addTrackEventTask(() -> trackEvent(EventType.PROFILE, profileType.getEventType(), params));
    }

    /**
     * Holds one event built before a real device_id existed; update overwrites google_id,
     * device_id and oaid with the latest values stored on IDObservable and enqueues the event.
     */
    public class IDObserver implements Observer {
        private final GAJsonFromatManager manager;
        public IDObserver(GAJsonFromatManager manager) {
            this.manager = manager;
        }

        @Override
        public void update(Observable o, Object message) {
            try {
                if(o instanceof IDObservable){
                    manager.getGaPropertiesModel().put("google_id",IDObservable.getInstance().getGA_GAID());
                    manager.getGaBaseFieldModle().put("device_id", IDObservable.getInstance().getGA_DVID());
                    manager.getGaPropertiesModel().put("oaid",IDObservable.getInstance().getGA_OAID());
                    // mMessages is null on the no-argument constructor path.
                    if(mMessages != null) {
                        mMessages.enqueueEventMessage(manager.genarateSendJson());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
