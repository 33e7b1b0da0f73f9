/*
 * Collects a one-time snapshot of device, app and network attributes into a string map and serves
 * it through a single process-wide instance. init builds a DeviceUtils from the given Context,
 * reads each attribute once and stores it under a fixed key. Each getter only looks up its key, so
 * values reflect the moment init ran and are null if init has not run. getDeviceId is the one
 * asynchronous path: it hands the listener to DeviceUtils on a new thread, because that lookup
 * blocks until the advertising-id results arrive or time out.
 */
package com.alritra.component.device;

import android.content.Context;

import com.alritra.component.listener.UniqueIdListener;

import java.util.HashMap;

public  class DeviceInfo {
    /**
     * Keyed by the KEY_ constants below; every value is a string, so numeric attributes such as
     * the version code are converted before they are stored.
     */
    private final HashMap<String, String> status=new HashMap<>();

    private static final String KEY_UUID = "uuid";
    private static final String KEY_PHONE_MAKER = "phoneMaker";
    private static final String KEY_OS_VSERSION = "osVersion";
    private static final String KEY_DEVICE_NAME = "deviceName";
    private static final String KEY_BUILD_NAME = "buildName";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_HARDWARE_NAME = "hardwareName";
    private static final String KEY_API_LEVEL = "apiLevel";
    private static final String KEY_HOST_IP = "appHostIp";
    private static final String KEY_DISPLAY_WIDTH = "displayWidth";
    private static final String KEY_DISPLAY_HEIGHT = "displayHeight";
    private static final String KEY_CPU_CORE = "cpuCore";
    private static final String KEY_NETWORK_TYPE = "networkType";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_ANDROID_ID = "androidId";
    private static final String KEY_PKG="packageName";
    private static final String KEY_VERSION_NAME="versionName";
    private static final String KEY_VERSION_CODE="versionCode";
    private static final String KEY_PHONE_MODEL="phoneModel";
    private static final String KEY_CARRIER ="Carrier";
    /**
     * Assigned in init and used again by getDeviceId, so init has to be called before getDeviceId.
     */
    private DeviceUtils deviceUtils;

    /**
     * Holder idiom: the JVM creates the instance when Holder is first loaded, which is on the
     * first getInstance call, and class initialization makes that creation happen once even across
     * threads.
     */
    private static class Holder{
        private final static DeviceInfo ins=new DeviceInfo();
    }

    /**
     * Private so that Holder.ins is the only instance.
     */
    private DeviceInfo(){

    }

    public static DeviceInfo getInstance(){
        return Holder.ins;
    }

    /**
     * Each call builds a fresh DeviceUtils and overwrites every entry, so calling it again
     * refreshes the snapshot. Network type, host IP and display size are captured here only; the
     * getters do not read them again.
     */
    public void init(Context context) {
        deviceUtils=new DeviceUtils(context);
        status.put(KEY_UUID, deviceUtils.getLocalUUID());
        status.put(KEY_PHONE_MAKER, deviceUtils.getPhoneMaker());
        status.put(KEY_OS_VSERSION, deviceUtils.getOsVersion());
        status.put(KEY_DEVICE_NAME, deviceUtils.getDeviceName());
        status.put(KEY_BUILD_NAME, deviceUtils.getBuildName());
        status.put(KEY_LANGUAGE, deviceUtils.getLanguage());
        status.put(KEY_COUNTRY, deviceUtils.getCountry());
        status.put(KEY_HARDWARE_NAME, deviceUtils.getHardwareName());
        status.put(KEY_API_LEVEL, deviceUtils.getApiLevel());
        status.put(KEY_HOST_IP, deviceUtils.getHostIp());
        status.put(KEY_DISPLAY_WIDTH, deviceUtils.getDisplayWidth());
        status.put(KEY_DISPLAY_HEIGHT, deviceUtils.getDisplayHeight());
        status.put(KEY_CPU_CORE, deviceUtils.getDeviceCpuCores());
        status.put(KEY_NETWORK_TYPE, deviceUtils.getNetworkType4BiLog());
        status.put(KEY_IMEI,deviceUtils.getIMEI());
        status.put(KEY_ANDROID_ID, deviceUtils.getAndroidId());
        status.put(KEY_PKG,context.getPackageName());
        status.put(KEY_VERSION_NAME,deviceUtils.getVersionName());
        // Stored with String.valueOf, so for example version code 42 becomes "42", and a failed
        // package lookup becomes "0".
        status.put(KEY_VERSION_CODE,String.valueOf(deviceUtils.getVersionCode()));
        status.put(KEY_PHONE_MODEL,deviceUtils.getPhoneModel());
        status.put(KEY_CARRIER,deviceUtils.getCarrier());
    }

    public String getCarrier() {
        return status.get(KEY_CARRIER);
    }
    public String getPhoneModel(){
        return status.get(KEY_PHONE_MODEL);
    }
    public String getVersionName() {
        return status.get(KEY_VERSION_NAME);
    }

    public String getVersionCode() {
        return status.get(KEY_VERSION_CODE);
    }

    public String getPackageName() {
        return status.get(KEY_PKG);
    }

    public String getAndroidId() {
        return status.get(KEY_ANDROID_ID);
    }

    public String getIMEI() {
        return status.get(KEY_IMEI);
    }

    /**
     * Returns the label captured at init: WIFI, 2G, 3G, 4G, 5G or NULL, as produced by
     * DeviceUtils.getNetworkType.
     */
    public String getNetworkType() {
        return status.get(KEY_NETWORK_TYPE);
    }

    public String getDeviceCpuCores() {
        return status.get(KEY_CPU_CORE);
    }

    public String getDisplayHeight() {
        return status.get(KEY_DISPLAY_HEIGHT);
    }

    public String getDisplayWidth() {
        return status.get(KEY_DISPLAY_WIDTH);
    }

    public String getHostIp() {
        return status.get(KEY_HOST_IP);
    }

    public String getApiLevel() {
        return status.get(KEY_API_LEVEL);
    }

    public String getHardwareName() {
        return status.get(KEY_HARDWARE_NAME);
    }

    public String getCountry() {
        return status.get(KEY_COUNTRY);
    }

    public String getLanguage() {
        return status.get(KEY_LANGUAGE);
    }

    public String getBuildName() {
        return status.get(KEY_BUILD_NAME);
    }

    public String getDeviceName() {
        return status.get(KEY_DEVICE_NAME);
    }

    public String getOsVersion() {
        return status.get(KEY_OS_VSERSION);
    }

    public String getPhoneMaker(){
        return status.get(KEY_PHONE_MAKER);
    }

    public String getLocalUUID(){
        return status.get(KEY_UUID);
    }

    /**
     * Uses a new thread because DeviceUtils.getDeviceId waits on a latch. Listener callbacks can
     * therefore arrive on other threads, including the main thread when a lookup times out.
     */
    public void getDeviceId(UniqueIdListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deviceUtils.getDeviceId(listener);
            }
        }).start();
    }

}
