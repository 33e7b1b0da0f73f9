/*
 * Keeps one shared instance that turns SDK type codes into adapter objects, remembers every type
 * code it was asked for, and passes application, activity and configuration events to the adapters
 * it created, in creation order. Adapters are created by onAttachBaseContext, or later by init or
 * onPluginCreate if the adapter list is still empty. The instance also holds display labels per
 * login type, a list of special pay types, and the ad-trace namespace and aid pair.
 * initDeviceUniqueId starts a chain: once a device id arrives, it is stored, a one-time device
 * registration event is tracked, and a blocking launch report is sent.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrivik.log.builder.ParamsBuilder;
import com.alritra.component.device.DeviceInfo;
import com.alritra.component.listener.UniqueIdListener;
import com.alritra.gamecenter.android.thirdSDK.SDK;
import com.alritra.gamecenter.android.thirdSDK.SDKExLogin;
import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamecenter.android.thirdSDK.SDKPlugin;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;
import rx.functions.Action0;

/**
 * Process-wide registry of third-party SDK adapters. Types come from the comma-separated
 * "alritra_all_sdk" resource, and each type's adapter is built by reflection. Lifecycle events are
 * then forwarded to every adapter in creation order.
 */
public class ThirdSDKManager {

    /**
     * Static, so it is shared by all callers; init and onPluginCreate set it, onDestory clears it,
     * and getContext uses it when no activity has been stored.
     */
    private static Application app;

    /*
     * 目前所有登录方式 id 和 名称的映射 默认包含所有类型
     */
    private final HashMap<String, String> mapSDK = new HashMap<String, String>();

    /**
     * Display labels keyed by type code; initSdkLabel fills it during init and putLoginLabel can
     * add to it, with a later put for the same key replacing the earlier label.
     */
    private final HashMap<String, String> sdkLabelMap = new HashMap<String, String>();
    /**
     * Holds only the adapters that reflection created, in creation order, and nothing removes
     * them; every lifecycle forwarder walks this list.
     */
    private final List<SDK> sdks = new ArrayList<SDK>();
    /**
     * Every type code passed to createSdk, including codes with no mapping or a failed
     * instantiation, with duplicates kept; validateSdkName searches it.
     */
    private final List<String> sdkNames = new ArrayList<String>();

    /**
     * Appended to without a duplicate check, and handed out as the same list by getSpecialPayType.
     */
    private final List<String> specialPayType = new ArrayList<String>();

    private Context mContext;
    //aid namespace相关
    private String ads_namespace;
    /**
     * Both ad-trace fields stay null until initAidAndNameSpace runs, and AppLaunch and
     * generateATParams send whatever they hold at that moment.
     */
    private String ads_aid;

    /**
     * Reads the separate LoginSDKs registry, not the adapters created here.
     */
    public List<String> getAllLoginTypes() {
        return LoginSDKs.get().getKeys();
    }

    public static ThirdSDKManager getIns() {
        return CREATOR.ins;
    }

    /**
     * Holder class: the JVM initializes it, and so builds the instance, only on the first getIns
     * call, and class initialization makes that creation thread-safe.
     */
    private static final class CREATOR {

        private static final ThirdSDKManager ins = new ThirdSDKManager();

    }

    /**
     * The type-to-class map is filled here so createSdk can resolve names before any init call;
     * labels wait for init because getTyAccountLabel reads a resource through SDKWrapper's
     * context.
     */
    private ThirdSDKManager() {
        initSDKMap();
    }

    private Activity mActivity;

    /**
     * Prefers the activity from the last onActCreate, then the static application, then the base
     * context from onAttachBaseContext; it returns null if none has been set.
     */
    public Context getContext() {
        if (mActivity != null)
            return mActivity;
        if (app != null)
            return app;
        return mContext;
    }

    public void onAttachBaseContext(Context ctx, Application app) {
        mContext = ctx;
        LogManager.getInstance().init();
        // getString yields "" when the resource lookup fails, so a missing resource creates no
        // adapters.
        String sdks = getString(ctx, "alritra_all_sdk");
        SDKLog.d("alritra_all_sdk:" + sdks);
        if (!TextUtils.isEmpty(sdks)) {
            String[] typeSdks = sdks.split(",");

            if (typeSdks.length > 0) {
                for (String type : typeSdks) {
                    // Only the part before the first underscore is kept; for example "mi_123,vivo"
                    // yields the types "mi" and "vivo".
                    if (type.contains("_")) {
                        type = type.split("_")[0];
                    }

                    if (!TextUtils.isEmpty(type)) {
                        attachSdk(ctx, app, type);
                    }
                }
            }
        }
    }

    /**
     * Each adapter receives the new configuration in creation order; with no adapters the event is
     * only logged.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (null != sdks && sdks.size() > 0) {
            for (SDK sdk : sdks) {
                sdk.onConfigurationChanged(newConfig);
            }
        } else {
            SDKLog.i("perform onConfigurationChanged: failed cause no sdk initialized yet");
        }
    }

    /**
     * Unknown or failed types are logged inside createSdk and skipped here, so only a created
     * adapter receives onAttachBaseContext.
     */
    public void attachSdk(Context context, Application application, String type) {
        SDK sdk = createSdk(type);
        if (sdk == null) return;
        sdk.onAttachBaseContext(context, application);
    }

    private SDK createSdk(String type) {
        // Recorded before the lookup, so validateSdkName accepts a type code even when no adapter
        // could be built for it.
        sdkNames.add(type);
        String name = mapSDK.get(type);
        if (TextUtils.isEmpty(name)) {
            SDKLog.e("can not find sdk by type =>" + type);
            return null;
        }
        SDK sdk = null;
        // The class name is the fixed package prefix plus the mapped name, so "vivo" loads the
        // class VivoSDK in that package; any reflection failure or cast failure is caught and
        // logged, leaving sdk null.
        try {
            // 按类型对应的类名通过反射创建sdk实例
            sdk = (SDK) Class.forName("com.alritra.gamecenter.android.thirdSDK." + name).newInstance();
        } catch (Exception ex) {
            SDKLog.e(ex.toString());
        }
        if (sdk == null) {
            SDKLog.e("can not find sdk =>" + name);
            return null;
        }
        // Codes that map to the same class name, such as "weixinPay" and "wxcode", each produce
        // their own instance.
        sdks.add(sdk);
        SDKLog.i("create sdk ==>type:[" + type + "]\tname:[" + name + "]");
        return sdk;
    }

    /**
     * The order matters: store the application, fill the labels, create adapters only if none
     * exist yet, call onApplicationCreate on each, and then initialize push.
     */
    public void init(Application app) {
        this.app = app;
        this.initSdkLabel();
        // Skips creation when onAttachBaseContext or onPluginCreate already built adapters, which
        // would otherwise be added a second time.
        if (sdks == null || sdks.size() == 0) {
            onAttachBaseContext(app.getApplicationContext(), app);
        }
        for (SDK t : sdks) {
            t.onApplicationCreate(app);
        }

        PushSDKWrapper.get().init();
    }

    /**
     * 激活上报
     */
    public void AppLaunch() {
        // toBlocking().subscribe blocks the calling thread until the request finishes; the start
        // event is tracked in doOnSubscribe, just before the request is made.
        try {
            String url = SDKWrapper.getInstance().getServer() + "v4/report/android/launch_app";
            Bundle params = generateATParams();
            ApiHelper.getInstance().get(url, params, false, 3)
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            GASDKMnanger.getGASDK().track("first_open_start",
                                    SDKParamsBuilder.newInstance()
                                            .append("adTraceNamespace", ads_namespace)
                                            .append("adTraceAid", ads_aid)
                            );
                        }
                    }).toBlocking().subscribe(new Subscriber<JSONObject>() {
                @Override
                public void onCompleted() {

                }

                // Failures are only tracked as an event and go no further.
                @Override
                public void onError(Throwable e) {
                    GASDKMnanger.getGASDK().track("first_open_failed",
                            SDKParamsBuilder.newInstance()
                                    .append("adTraceNamespace", ads_namespace)
                                    .append("adTraceAid", ads_aid)
                    );
                }

                @Override
                public void onNext(JSONObject jsonObject) {
                    try {

                        JSONObject resultJsonObj = jsonObject.getJSONObject("result");
                        int code = resultJsonObj.optInt("code");
                        // optInt gives 0 when "code" is absent, so a result without a code is also
                        // tracked as success; a nonzero code tracks nothing, and a missing
                        // "result" object throws and is printed.
                        if (code == 0) {
                            //成功
                            GASDKMnanger.getGASDK().track("first_open_success",
                                    SDKParamsBuilder.newInstance()
                                            .append("adTraceNamespace", ads_namespace)
                                            .append("adTraceAid", ads_aid)
                            );

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the launch report query: projectId is fixed at "0", uuid and sdkVersion are sent
     * empty, and sdk_channel_segment is added only when the segment is non-empty.
     */
    private Bundle generateATParams() {
        Bundle params = new Bundle();

        params.putString("adTraceNamespace", ads_namespace);
        params.putString("adTraceAid", ads_aid);

        params.putString("clientId", SDKWrapper.getInstance().getClientId());
        params.putString("projectId", "0");
        params.putString("cloudId", SDKWrapper.getInstance().getCloudId());
        params.putString("gameId", SDKWrapper.getInstance().getGameId());

        params.putString("osVersion", SDKWrapper.getInstance().getPhoneInfo().getOsVersion());
        params.putString("osName", SDKWrapper.getInstance().getPhoneInfo().getOsName());
        params.putString("deviceName", SDKWrapper.getInstance().getPhoneInfo().getDeviceName());
        params.putString("deviceType", SDKWrapper.getInstance().getPhoneInfo().getDevice());
        params.putString("hardwareName", SDKWrapper.getInstance().getPhoneInfo().getHardwareName());
        params.putString("androidId", SDKWrapper.getInstance().getPhoneInfo().getAndroidId());
        params.putString("oaid", SDKWrapper.getInstance().getOaid());
        params.putString("imei", AlriTraUtil.getIMEI());
        params.putString("imei1", AlriTraUtil.getIMEI1());
        params.putString("imei2", AlriTraUtil.getIMEI2());
        params.putString("appId", SDKWrapper.getInstance().getAppId());
        params.putString("macAddress", SDKWrapper.getInstance().getPhoneInfo().getMac());
        params.putString("deviceId", SDKWrapper.getInstance().getDeviceId());
        params.putString("uuid", "");
        params.putString("packageName", SDKWrapper.getInstance().getPackageName());
        params.putString("carrierName", AlriTraUtil.getPhoneType());
        params.putString("sdkVersion", "");
        if (SDKWrapper.getInstance().getSegment().length()>0){
            params.putString("sdk_channel_segment", SDKWrapper.getInstance().getSegment().toString());
        }
        return params;
    }

    /**
     * 初始化adid、namespace
     */
    public void initAidAndNameSpace() {
        // Both fields are always reassigned, possibly to "", but they are copied into the phone
        // info only when both are non-empty.
        try {
            ads_namespace = getString("adTrace_namespace");
            ads_aid = getString("adTrace_aid");
            if (!TextUtils.isEmpty(ads_namespace) && !TextUtils.isEmpty(ads_aid)) {
                SDKWrapper.getInstance().getPhoneInfo().setNameSpace(ads_namespace);
                SDKWrapper.getInstance().getPhoneInfo().setAid(ads_aid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化设备id
     */
    public synchronized void initDeviceUniqueId() {
        // The synchronized keyword covers only registering the listener, and the callbacks may run
        // later on whatever thread DeviceInfo uses.
        DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {
            @Override
            public void onDeviceId(String deviceId) {
                // The id is stored first because registerDeviceId and generateATParams read it
                // through SDKWrapper.
                SDKWrapper.getInstance().setDeviceId(deviceId);
                registerDeviceId();
                AppLaunch();
            }

            @Override
            public void onOAIDAvalid(boolean oaidAvalid, String oaid, String vaid, String aaid) {
                SDKWrapper.getInstance().setOaid(oaid);

            }

            @Override
            public void onGAID(boolean isGaIdAvalid, String gaId) {

            }
        });
    }


    /**
     * 设备注册
     */
    public void registerDeviceId() {
        // Needs onActCreate to have stored an activity; otherwise the access throws, the catch
        // prints the error, nothing is tracked, and the flag stays unset.
        try {
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences("device_register_tag", Context.MODE_PRIVATE);
            // An empty "hasReg" value means no registration yet, so the event is sent once per app
            // data store.
            if (TextUtils.isEmpty(sharedPreferences.getString("hasReg", ""))) {
                ParamsBuilder builder = SDKParamsBuilder.newInstance();
                builder.append("sdk_c_imei", AlriTraUtil.getIMEI()).append("sdk_c_imei1", AlriTraUtil.getIMEI1())
                        .append("sdk_c_imei2", AlriTraUtil.getIMEI2());
                if (SDKWrapper.getInstance().getSegment().length() > 0) {
                    builder.append("sdk_channel_segment", SDKWrapper.getInstance().getSegment().toString());
                }
                GASDKMnanger.getGASDK().track("sdk_c_device_register", builder);
                // The flag is written only after the track call, and apply() saves it
                // asynchronously.
                sharedPreferences.edit().putString("hasReg", "hasRegist").apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Unlike onAttachBaseContext, this path creates adapters without calling their
     * onAttachBaseContext, and it does not skip empty type codes; createSdk logs those and still
     * records them in sdkNames.
     */
    public boolean onPluginCreate(Application application) {
        this.app = application;

        // 当SDK没有被初始化的时候，尝试直接创建
        if (sdks == null || sdks.size() == 0) {
            String sdkStr = getString(application, "alritra_all_sdk");
            if (!TextUtils.isEmpty(sdkStr)) {
                String[] typeSdks = sdkStr.split(",");
                if (typeSdks.length > 0) {
                    for (String type : typeSdks) {
                        if (type.contains("_")) {
                            type = type.split("_")[0];
                        }
                        createSdk(type);
                    }
                }
            }
        }

        List<SDKPlugin> plugins = PluginSDKs.get().getAll();
        if (plugins != null) {
            for (SDKPlugin plugin : plugins) {
                // The first plugin that returns true ends the loop, and the whole call then
                // returns true.
                if (plugin.onPluginCreate(application)) return true;
            }
        }

        return false;
    }

    public void onActCreate(Activity mActivity) {
        // Stored before the null check, so passing null clears the activity and getContext falls
        // back to the application.
        this.mActivity = mActivity;
        if (this.mActivity == null) return;
        if (sdks.size() > 0) {
            for (SDK sdk : sdks) {
                SDKLog.i("sdk:[" + sdk.getClass().getSimpleName() + "] init on ActivityCreate");
                // Each adapter's exception is caught and logged, so one failing adapter does not
                // stop the rest from being created.
                try {
                    sdk.onActivityCreate(mActivity);
                } catch (Exception ex) {
                    SDKLog.e(ex.toString(), ex);
                }
            }
        }
    }

    @Deprecated
    public void initSDKByClientType(Application application, String sdkType) {
        // Calls only onApplicationCreate on the new adapter, never onAttachBaseContext.
        SDK sdk = createSdk(sdkType);
        if (sdk == null) return;
        sdk.onApplicationCreate(application);
    }

    public static String getString(Context context, String key) {
        String value = "";
        // Any exception from the lookup leaves the result as "".
        try {
            value = ResourceUtil.getString(context, key);
        } catch (Exception e) {
        }
        return value;
    }

    public static String getString(String key) {
        String value = "";
        try {
            // Resolves through SDKWrapper's context rather than a caller's, so that context must
            // already be set.
            value = ResourceUtil.getString(SDKWrapper.getInstance().getContext(), key);
        } catch (Exception e) {
        }

        return value;
    }

    public List<String> getSdkNames() {
        // Returns the internal list itself, so callers see later additions.
        return sdkNames;
    }

    /**
     * 注册 登陆方式 的label
     *
     * @param key
     * @param label
     */
    public void putLoginLabel(String key, String label) {
        // A repeated key replaces the earlier label.
        sdkLabelMap.put(key, label);
    }

    /**
     * 通过类型获取名称
     *
     * @param key
     * @return
     */
    public String getSDKLabel(String key) {
        // Returns null for any type without a label; several codes in mapSDK have none.
        if (sdkLabelMap.containsKey(key)) {
            return sdkLabelMap.get(key);
        } else {
            return null;
        }
    }

    /**
     * 验证是否是打包:后添加的key
     *
     * @param sdkName
     * @return
     */
    public boolean validateSdkName(String sdkName) {
        if (TextUtils.isEmpty(sdkName)) {
            return false;
        }
        // Exact, case-sensitive match against the recorded codes, which are already cut at the
        // first underscore, so "mi_123" is rejected while "mi" is accepted.
        if (sdkNames.size() > 0) {
            for (String sdk : sdkNames) {
                if (sdk.equals(sdkName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean validateLoginType(String loginType) {
        if (TextUtils.isEmpty(loginType)) {
            return false;
        } else {
            // Valid only when the LoginSDKs registry has an adapter for the type; the adapters
            // created here are not checked.
            SDKLogin sdk = LoginSDKs.get().getSDK(loginType);
            return (sdk != null);
        }
    }

    /**
     * 验证子sdk 有无子登录方式
     * @param subSdkName
     * @return
     */
    public boolean exLoginTypeSupported(String subSdkName){
        // True only when the type was recorded here and the ExLoginSDKs registry returns a
        // non-empty sub-login list for it.
        boolean hasTypeName = validateSdkName(subSdkName);
        if (!hasTypeName) {
            return false;
        } else {
            ArrayList<LoginConfig.SdkInfo> extLoginTypes = ThirdSDKManager.getIns().getSubLoginTypes(subSdkName);
            return (extLoginTypes != null && extLoginTypes.size() > 0);
        }
    }

    public boolean validateSubLoginType(String subSdkName, String subLoginType) {
        boolean hasTypeName = validateSdkName(subSdkName);
        // Both checks must pass before the sub-login list is searched.
        if (!hasTypeName || !validateLoginType(subLoginType)) {
            return false;
        } else {
            boolean hasSubType = false;
            List<LoginConfig.SdkInfo> extLoginTypes = ThirdSDKManager.getIns().getSubLoginTypes(subSdkName);
            if (extLoginTypes != null) {
                final int count = extLoginTypes.size();
                for (int i = 0; i < count; i++) {
                    // Compares each entry's label to the requested type exactly; the first match
                    // stops the search.
                    if (extLoginTypes.get(i).label.equals(subLoginType)) {
                        hasSubType = true;
                        break;
                    }
                }
            }
            return hasSubType;
        }
    }

    public ArrayList<LoginConfig.SdkInfo> getSubLoginTypes(String sdkName) {
        // Returns null when no ex-login adapter is registered under the name, so callers must
        // check for null.
        SDKExLogin exLoginSDK = ExLoginSDKs.get().getSDK(sdkName);
        if (exLoginSDK != null) {
            return exLoginSDK.getExLoginType();
        } else {
            SDKLog.i("sdk : " + sdkName + " is not a SDKExLogin or has not regist yet");
        }
        return null;
    }

    /**
     * Keys are the type codes from the resource, values are class names under the adapter package,
     * and several codes share one class.
     */
    private void initSDKMap() {
        mapSDK.put("360", "QihooSDK");
        mapSDK.put("360dj", "QihooSDK");
        mapSDK.put("mi", "XiaomiSDK");
        mapSDK.put("midanji", "XiaomiDanJiSDK");
        mapSDK.put("nearme", "OppoSDK");
        mapSDK.put("vivo", "VivoSDK");
        mapSDK.put("uc", "UCSDK");
        mapSDK.put("meizu", "MeizuSDK");
        mapSDK.put("meizudj", "MeizuDanjiSDK");
        mapSDK.put("jinritoutiao", "JinRiTouTiaoSDK");
        mapSDK.put("alipay", "AliPayEasySDK");
        mapSDK.put("tyGuest", "TyGuestSDK");
        mapSDK.put("tyAccount", "TyAccountSDK");
        mapSDK.put("tyOneKey", "TyOneKeySDK");
        mapSDK.put("ucdanji", "UCDJSDK");
        mapSDK.put("weixin", "WeiXinSDK");
        mapSDK.put("weixinPay", "WeiXinPaySDK");
        mapSDK.put("GETUI", "GetuiPushSDK");
        mapSDK.put("4399", "M4399SDK");
        mapSDK.put("mipush", "MiPushSDK");
        mapSDK.put("oppopush", "OppoPushSDK");
        mapSDK.put("tyGuestPro", "TyGuestProSDK");
        mapSDK.put("bdgame", "BDGameSdk");
        mapSDK.put("ysdk", "YsdkSDK");
        mapSDK.put("sanxing", "SanxingSDK");
        mapSDK.put("4399wy", "M4399wySDK");
        mapSDK.put("wxcode", "WeiXinPaySDK");
        mapSDK.put("jpush", "JPushSDK");
        mapSDK.put("douyu", "DouYuSDK");
        mapSDK.put("tencentad", "TencentAdSDK");
        mapSDK.put("vivoad", "VivoAdSDK");
        mapSDK.put("oppoad", "OppoAdSDK");
        mapSDK.put("vivounion4240", "VivoSDK");
        mapSDK.put("233", "TwoThreeSDK");
        mapSDK.put("upush", "UPushSDK");
        mapSDK.put("bilibili", "BilibiliSDK");
        mapSDK.put("vivohutui", "HutuiSDK");
        mapSDK.put("douyin", "DouYinSDK");
        mapSDK.put("huawei5", "HuaWeiSDK");
        mapSDK.put("TTFenBao", "TTFenBaoSDK");
        mapSDK.put("GDTFenBao", "GDTFenBaoSDK");
        mapSDK.put("yinxianghuyu", "YinXiangHySDK");
        mapSDK.put("yuewen", "YueWenSDK");
        mapSDK.put("yidunlogin", "YiDunLoginSDK");
        mapSDK.put("kuaishou", "KuaiShouSDK");
        mapSDK.put("tiktoklive", "TikTokLiveSDK");
        mapSDK.put("alipayweb", "AliPayWebSDK");
        mapSDK.put("weixinWap", "WeixinWapSDK");
        mapSDK.put("weixinPap", "WeiXinPaySDK");
        mapSDK.put("alipayFree", "AliPayFreeSDK");
        mapSDK.put("weixinShare", "WeixinShareSDK");
    }

    private void initSdkLabel() {
        sdkLabelMap.put("360", "360登录");
        sdkLabelMap.put("360dj", "360登录");
        sdkLabelMap.put("mi", "小米登录");
        sdkLabelMap.put("midanji", "小米登录");
        sdkLabelMap.put("nearme", "OPPO登录");
        sdkLabelMap.put("vivo", "VIVO登录");
        sdkLabelMap.put("uc", "UC登录");
        sdkLabelMap.put("meizu", "魅族登录");
        sdkLabelMap.put("meizudj", "魅族登录");
        sdkLabelMap.put("jinritoutiao", "今日头条");
        sdkLabelMap.put("alipay", "支付宝");
        sdkLabelMap.put("tyGuest", "快速开始");
        // This label is computed once, when init runs, from the app id resource.
        sdkLabelMap.put("tyAccount", getTyAccountLabel());
        sdkLabelMap.put("tyOneKey", "手机一键登录");
        sdkLabelMap.put("ucdanji", "UC登录");
        sdkLabelMap.put("weixin", "微信登录");
        sdkLabelMap.put("weixinPay", "微信登录");
        sdkLabelMap.put("GETUI", "个推");
        sdkLabelMap.put("4399", "4399登录");
        sdkLabelMap.put("mipush", "小米");
        sdkLabelMap.put("oppopush", "oppo");
        sdkLabelMap.put("bdgame", "百度游戏");
        sdkLabelMap.put("ysdk", "应用宝登录");
        sdkLabelMap.put("sanxing", "三星登录");
        sdkLabelMap.put("4399wy", "4399网游");
        sdkLabelMap.put("douyu", "斗鱼登录");
        sdkLabelMap.put("vivounion4240", "VIVO登录");
        sdkLabelMap.put("233", "233登录");
        sdkLabelMap.put("bilibili", "哔哩哔哩登录");
        sdkLabelMap.put("douyin", "抖音");
        sdkLabelMap.put("huawei5", "华为登陆");
        sdkLabelMap.put("yinxianghuyu", "印象互娱");
        sdkLabelMap.put("yuewen", "阅文");
        sdkLabelMap.put("kuaishou", "快手");
        sdkLabelMap.put("tiktoklive", "抖音直播");
        sdkLabelMap.put("alipayweb", "支付宝");
        sdkLabelMap.put("weixinWap", "微信登录");
        sdkLabelMap.put("alipayFree", "支付宝");
    }

    /**
     * 用于根据tuyoo_appId的值决定label的值
     *
     * @return
     */
    private String getTyAccountLabel() {
        // The app id is parsed as an int: "10000" selects the first label and "9999" the second,
        // and an empty value also selects the second.
        String appId = getString("alritra_appId");
        if (!TextUtils.isEmpty(appId) && Integer.parseInt(appId) > 9999) {
            return "手机登录";
        }
        return "账号登录";
    }

    public String getSMSCodeType(String code) {
        // Maps "0" to "3" onto action names, so "2" gives "login"; any other code is returned
        // unchanged, and a null or empty code gives "".
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        if ("0".equals(code)) {
            return "register";
        } else if ("1".equals(code)) {
            return "change_password";
        } else if ("2".equals(code)) {
            return "login";
        } else if ("3".equals(code)) {
            return "bind";
        }
        return code;
    }

    public void addSpecialPayType(String payType) {
        // Duplicates are kept.
        specialPayType.add(payType);
    }

    public List<String> getSpecialPayType() {
        return specialPayType;
    }

    public void onDestory() {
        // Clears only the static application; the adapters, the stored activity and the base
        // context stay, so getContext falls back to them.
        app = null;
    }

}
