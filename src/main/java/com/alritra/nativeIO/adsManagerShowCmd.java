/*
 * Passes "adType" and "placementId" as text, in that order, to AdboxManagerHall37.showAd; missing
 * entries become "null".
 */
package com.alritra.nativeIO;

import com.alritra.main.AdboxManagerHall37;

import java.util.Map;

/**
 * Shows an ad of "adType" at "placementId".
 */
class adsManagerShowCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        AdboxManagerHall37.getInstance().showAd(String.valueOf(dataMap.get("adType")), String.valueOf(dataMap.get("placementId")));
    }
}
