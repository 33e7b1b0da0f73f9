package com.alritra.gamesdk.util;

import android.util.Base64;

import com.alritra.component.device.DeviceInfo;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * STAND-IN for the maker's AlriTraUtil (com.alritra.gamesdk): phone identity read through the
 * project's DeviceInfo; the per-slot IMEIs are not readable and stay "". desEncodeString encodes
 * with DES (ECB, PKCS5) under the stand-in's own key (setting "alritra.desKey") as Base64; the
 * maker's key is not here.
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

    public static String desEncodeString(String text) {
        try {
            byte[] key = System.getProperty("alritra.desKey", "standin8").getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
