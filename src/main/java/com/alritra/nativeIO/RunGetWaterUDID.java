/*
 * Answers the device-id request asynchronously: DeviceInfo calls the listener later, and only its
 * onDeviceId callback sends getWaterUDID_ret, always with code 0 and the id as "udid". The map is
 * ignored.
 */
package com.alritra.nativeIO;

import com.alritra.component.device.DeviceInfo;
import com.alritra.component.listener.UniqueIdListener;

import java.util.Map;

/**
 * Replies the device id.
 */
class RunGetWaterUDID implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {
            @Override
            public void onDeviceId(String deviceId) {
                NativeOut.reply("getWaterUDID_ret", 0, "udid", deviceId);
            }

            // The advertising-id callbacks are left empty, so they never produce a reply.
            @Override
            public void onGAID(boolean isGaIdAvalid, String gaId) {
            }

            @Override
            public void onOAIDAvalid(boolean oaidAvalid, String oaid, String vaid, String aaid) {
            }
        });
    }
}
