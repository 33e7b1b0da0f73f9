/*
 * Command that takes no input; it replies with code 0 and the device snapshot, with the local UUID
 * under the key "uuid".
 */
package com.alritra.nativeIO;

import com.alritra.component.device.DeviceInfo;

import java.util.Map;

/**
 * Replies the device's snapshot.
 */
class RunCheckDevice implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        DeviceInfo info = DeviceInfo.getInstance();
        NativeOut.reply("checkDevice_ret", 0, "phoneModel", info.getPhoneModel(), "phoneMaker", info.getPhoneMaker(),
                "osVersion", info.getOsVersion(), "apiLevel", info.getApiLevel(), "androidId", info.getAndroidId(),
                "networkType", info.getNetworkType(), "displayWidth", info.getDisplayWidth(),
                "displayHeight", info.getDisplayHeight(), "uuid", info.getLocalUUID());
    }
}
