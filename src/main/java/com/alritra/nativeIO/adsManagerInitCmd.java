/*
 * Hands "appId" as text to AdboxManagerHall37.initAds; a missing entry becomes "null" through
 * String.valueOf.
 */
package com.alritra.nativeIO;

import com.alritra.main.AdboxManagerHall37;

import java.util.Map;

/**
 * Initialises the ads with "appId".
 */
class adsManagerInitCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        AdboxManagerHall37.getInstance().initAds(String.valueOf(dataMap.get("appId")));
    }
}
