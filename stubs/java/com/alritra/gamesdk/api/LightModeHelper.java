package com.alritra.gamesdk.api;

import android.content.Context;

/**
 * STAND-IN for the maker's LightModeHelper (com.alritra.gamesdk): the accounts that logged in on
 * this device, a JSON array kept in the SDK's preferences ("[]" before any login). Called members
 * only.
 */
public class LightModeHelper {

    private static final LightModeHelper ins = new LightModeHelper();

    public static LightModeHelper getInstance() {
        return ins;
    }

    public String getLoginData() {
        return SDKWrapper.getInstance().getContext()
                .getSharedPreferences("AlriTraSDK", Context.MODE_PRIVATE).getString("loginData", "[]");
    }
}
