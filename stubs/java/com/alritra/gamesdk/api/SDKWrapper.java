package com.alritra.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.alritra.component.device.DeviceInfo;
import com.alritra.gamesdk.util.ResourceUtil;

import java.io.IOException;

/**
 * STAND-IN for the maker's SDK facade SDKWrapper (com.alritra.gamesdk): string data from the app's
 * resources, the client id, the SDK server address (string resource "ty_server_url"), phone info
 * and the device ids. Called members only.
 */
public class SDKWrapper {

    private static final SDKWrapper ins = new SDKWrapper();

    private Context context;
    private Activity act;
    private String deviceId = "";
    private String oaid = "";
    private final PhoneInfo phoneInfo = new PhoneInfo();

    public static SDKWrapper getInstance() {
        return ins;
    }

    void setContext(Context context) {
        this.context = context;
    }

    void setAct(Activity act) {
        this.act = act;
    }

    public Context getContext() {
        return context;
    }

    public Activity getAct() {
        return act;
    }

    public String getStringData(String name) {
        return ResourceUtil.getString(context, name);
    }

    /** "Android_<versionName>_<alritra_all_sdk>", the form of the SDK's client ids. */
    public String getClientId() {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // 取不到版本号时留空
        }
        return "Android_" + version + "_" + getStringData("alritra_all_sdk");
    }

    private String serverOverride;

    /** The game's update of the SDK server address; "" goes back to the string resource. */
    public void setServer(String server) {
        serverOverride = server;
    }

    /** The SDK server address, ending in "/". */
    public String getServer() {
        String server = serverOverride == null || serverOverride.isEmpty() ? getStringData("ty_server_url") : serverOverride;
        return server.endsWith("/") ? server : server + "/";
    }

    public String getAppId() {
        return getStringData("alritra_appId");
    }

    public String getGameId() {
        return getStringData("alritra_appId");
    }

    public String getCloudId() {
        return "";
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getForceLoginSDKName() {
        return getStringData("alritra_login_sdk");
    }

    public String getSegment() {
        return "";
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public PhoneInfo getPhoneInfo() {
        return phoneInfo;
    }

    public boolean handledNetworkError(Throwable e) {
        return e instanceof IOException;
    }

    public static class PhoneInfo {
        private String nameSpace;
        private String aid;

        public String getOsVersion() {
            return Build.VERSION.RELEASE;
        }

        public String getOsName() {
            return "Android";
        }

        public String getDeviceName() {
            return Build.MODEL;
        }

        public String getDevice() {
            return Build.DEVICE;
        }

        public String getHardwareName() {
            return Build.HARDWARE;
        }

        public String getAndroidId() {
            return DeviceInfo.getInstance().getAndroidId();
        }

        public String getMac() {
            return "";
        }

        public void setNameSpace(String nameSpace) {
            this.nameSpace = nameSpace;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }
    }
}
