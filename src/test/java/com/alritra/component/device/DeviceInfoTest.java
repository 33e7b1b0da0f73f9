/*
 * Robolectric checks of the DeviceInfo singleton. init reads package and version data from the
 * test application. A device id is delivered through UniqueIdListener as the MD5 of the IMEI when
 * phone-state permission and an IMEI exist, and otherwise as the MD5 of the local UUID. The id is
 * saved to SharedPreferences and reused on the next init. Carrier codes and MD5 padding are
 * checked separately.
 */
package com.alritra.component.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.alritra.component.listener.UniqueIdListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Turns the callback into a blocking call. Only onDeviceId completes the future, so the test
     * fails after 10 s if no id arrives.
     */
    private static String deviceId() throws Exception {
        CompletableFuture<String> id = new CompletableFuture<>();
        DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {
            @Override
            public void onDeviceId(String deviceId) {
                id.complete(deviceId);
            }

            @Override
            public void onGAID(boolean isGaIdAvalid, String gaId) {
            }

            @Override
            public void onOAIDAvalid(boolean oaidAvalid, String oaid, String vaid, String aaid) {
            }
        });
        return id.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void deviceIdIsStoredMd5OfLocalUuidAndIsReplayed() throws Exception {
        DeviceInfo info = DeviceInfo.getInstance();
        info.init(app);
        assertEquals("com.alritra.gomoku.main", info.getPackageName());
        assertEquals("1.0.0", info.getVersionName());
        assertEquals("1", info.getVersionCode());
        assertEquals("35", info.getApiLevel());
        assertEquals(32, info.getLocalUUID().length());

        String id = deviceId();
        assertEquals(new DeviceUtils(app).getMD5(info.getLocalUUID()), id);
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // The id is saved after the callback fires, so the test polls for up to 5 s for the
        // TU-DVID entry before reading it.
        long end = System.currentTimeMillis() + 5000;
        while (!prefs.contains("TU-DVID") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        JSONObject stored = new JSONObject(prefs.getString("TU-DVID", "{}"));
        assertEquals(id, stored.getString("dvid"));

        // Overwriting the saved dvid and calling init again shows that the saved id is returned in
        // place of one computed from the UUID.
        prefs.edit().putString("TU-DVID", stored.put("dvid", "stored-id").toString()).commit();
        info.init(app);
        assertEquals("stored-id", deviceId());
    }

    @Test
    public void imeiComesBeforeTheLocalUuid() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("864000000000001");
        DeviceInfo.getInstance().init(app);
        assertEquals("864000000000001", DeviceInfo.getInstance().getIMEI());
        assertEquals(new DeviceUtils(app).getMD5("864000000000001"), deviceId());
    }

    @Test
    public void carrierIsTheMccFollowedByTheWholeMnc() {
        // The MNC is appended as written, so "mcc460-mnc01" gives "46001" and keeps the leading
        // zero. init runs after each qualifier change so that the new value is picked up.
        String[][] cases = {{"mcc310-mnc410", "310410"}, {"mcc460-mnc01", "46001"}, {"mcc460-mnc00", "46000"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            DeviceInfo.getInstance().init(app);
            assertEquals(c[0], c[1], DeviceInfo.getInstance().getCarrier());
        }
    }

    @Test
    public void md5KeepsLeadingZeros() {
        // fillMD5 left-pads to 32 characters with zeros, so "abc" becomes 29 zeros followed by
        // abc.
        assertTrue(DeviceUtils.fillMD5("abc").matches("0{29}abc"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", new DeviceUtils(app).getMD5("a"));
    }
}
