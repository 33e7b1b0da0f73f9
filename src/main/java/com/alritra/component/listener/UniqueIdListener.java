/*
 * Callbacks for identifier lookups: the outer methods report results, and the nested interfaces
 * carry one lookup's result together with that lookup's countdown object, typed as Object.
 */
package com.alritra.component.listener;

/**
 * 设备唯一标识回调
 */
public interface UniqueIdListener {

    void onDeviceId(String deviceId);

    void onGAID(boolean isGaIdAvalid, String gaId);

    void onOAIDAvalid(boolean oaidAvalid, String oaid, String vaid, String aaid);

    /**
     * OAID lookup result; the last argument is the lookup's DeviceUtils.InvokeCountDown.
     */
    interface IIdentifierListener {
        void onIdsAvalid(boolean isSupport, String oaid, String vaid, String aaid, Object invokeCountDown);
    }

    /**
     * GAID lookup result; the last argument is the lookup's DeviceUtils.InvokeCountDown.
     */
    interface AdvertisingIdListener {
        void onGAIDAvalid(boolean isSuccess, String gaid, Object invokeCountDown);
    }
}
