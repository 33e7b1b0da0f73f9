/*
 * Command that takes no input; it replies with code 0, the login types as a JSON array, and the
 * last type used.
 */
package com.alritra.nativeIO;

import java.util.Map;

import org.json.JSONArray;

/**
 * Replies the hall's login types and the last one used.
 */
class GetGameLoginTypeCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        NativeOut.reply("getGameLoginType_ret", 0, "loginTypes", new JSONArray(NativeIn.getLoginTypes()),
                "lastLoginType", NativeIn.getLastLoginType());
    }
}
