package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.api.SDKCallBack;

import java.util.Map;

/**
 * STAND-IN for the maker's login event data (com.alritra.gamesdk). Called members only.
 */
public class LoginEventData {

    public static class Login {
        public String sdkName;
        public Map<String, String> extras;
        public String thirdExtendInfo;
        public SDKCallBack.Extend extend;
    }
}
