package com.alritra.gamesdk.util;

import com.alritra.component.device.DeviceInfo;

/**
 * STAND-IN for the maker's AlriTraUtil (com.alritra.gamesdk): phone identity read through the
 * project's DeviceInfo; the per-slot IMEIs are not readable and stay "".
 */
public class AlriTraUtil {

    public static String getIMEI() {
        return DeviceInfo.getInstance().getIMEI();
    }

    public static String getIMEI1() {
        return "";
    }

    public static String getIMEI2() {
        return "";
    }

    public static String getPhoneType() {
        return DeviceInfo.getInstance().getCarrier();
    }
}
