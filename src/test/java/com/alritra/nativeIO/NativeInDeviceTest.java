/*
 * Drives NativeIn.onCallJavaFunction with JSON commands the way the game sends them, against a
 * hall GameActivity started fresh for each test under Robolectric. Each test checks what the
 * commands leave behind: replies recorded by GameSide, JavaScript calls, started intents,
 * broadcast receivers, permission requests and system settings. Every command is followed by
 * idling the main looper, so work the handlers post to the UI thread has run before the asserts.
 * The ShadowActivity captured in setup holds the queue of started activities that the tests read
 * from, and it is emptied first so only intents caused by the test's own commands appear.
 */
package com.alritra.nativeIO;

import static com.alritra.main.GameSide.js;
import static com.alritra.main.GameSide.replies;
import static com.alritra.main.GameSide.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.alritra.component.device.DeviceInfo;
import com.alritra.component.listener.UniqueIdListener;
import com.alritra.main.EnterActivity;
import com.alritra.main.GameActivity;
import com.alritra.main.GameSide;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The device, screen, app, location, notification and permission commands, sent as the game does. */
@RunWith(RobolectricTestRunner.class)
public class NativeInDeviceTest {

    /**
     * The Robolectric application is used to send broadcasts, grant permissions and reach shadowed
     * system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private GameActivity activity;
    private ShadowActivity shadow;

    @Before
    public void startGame() throws Exception {
        // startHall returns a future, and get() blocks until the hall activity exists. Clearing
        // the started activities afterwards drops intents from startup, so getNextStartedActivity
        // only yields what a command started.
        activity = GameSide.startHall().get();
        shadow = shadowOf(activity);
        shadow.clearNextStartedActivities();
    }

    /**
     * Without the idle, handlers that post to the main looper would not have replied or started
     * anything by the time the caller asserts.
     */
    private static void cmd(String json) {
        NativeIn.onCallJavaFunction(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends the broadcast the system emits when dialogs close. The reason extra is the only thing
     * that tells a home press apart from other causes, such as recent apps.
     */
    private void homePress(String reason) {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeKeyIsRepliedOnlyWhileRegistered() throws Exception {
        // Registering twice must not add a second receiver, because one home press still has to
        // yield exactly one reply.
        cmd("{\"cmd\":\"registerHomeKeyReceiver\"}");
        cmd("{\"cmd\":\"registerHomeKeyReceiver\"}");
        homePress("homekey");
        assertEquals(1, replies("registerHomeKeyReceiver_ret").size());
        // Neither this recent-apps press nor the home press after unregistering may add a reply,
        // so the count checked below stays at 1.
        homePress("recentapps");
        cmd("{\"cmd\":\"unregisterHomeKeyReceiver\"}");
        homePress("homekey");
        assertEquals(1, replies("registerHomeKeyReceiver_ret").size());
    }

    @Test
    public void deviceSnapshotIdAndSoundStreamsAreReplied() throws Exception {
        // The DeviceInfo singleton is the reference that the checkDevice reply fields are compared
        // against.
        DeviceInfo info = DeviceInfo.getInstance();
        cmd("{\"cmd\":\"checkDevice\"}");
        JSONObject device = reply("checkDevice_ret");
        assertEquals(info.getPhoneModel(), device.getString("phoneModel"));
        assertEquals(info.getOsVersion(), device.getString("osVersion"));
        assertEquals(info.getLocalUUID(), device.getString("uuid"));

        // The device id only arrives through a listener callback, so a future captures it. The
        // GAID and OAID callbacks are ignored.
        CompletableFuture<String> id = new CompletableFuture<>();
        info.getDeviceId(new UniqueIdListener() {
            @Override public void onDeviceId(String deviceId) { id.complete(deviceId); }
            @Override public void onGAID(boolean valid, String gaId) { }
            @Override public void onOAIDAvalid(boolean valid, String oaid, String vaid, String aaid) { }
        });
        cmd("{\"cmd\":\"getWaterUDID\"}");
        // getWaterUDID answers asynchronously. The loop runs up to 100 rounds, each sleeping 20 ms
        // of real time and advancing the looper 100 ms, so it gives up after about 2 s of real
        // time. The assert then also waits up to 5 s on the future.
        for (int i = 0; i < 100 && replies("getWaterUDID_ret").isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(id.get(5, TimeUnit.SECONDS), reply("getWaterUDID_ret").getString("udid"));

        // The stream limit is global Cocos2dxHelper state. It is saved here and restored in
        // finally, so a failed assert cannot leak 8 into later tests.
        int streams = Cocos2dxHelper.getMaxSimultaneousStreams();
        try {
            // streams is sent as 8.0, the way numbers arrive from the game, and must come back as
            // the integer 8.
            cmd("{\"cmd\":\"setMaxSimultaneousStreams\",\"streams\":8.0}");
            cmd("{\"cmd\":\"getMaxSimultaneousStreams\"}");
            assertEquals(8, reply("getMaxSimultaneousStreams_ret").getInt("streams"));
        } finally {
            Cocos2dxHelper.setMaxSimultaneousStreams(streams);
        }
    }

    @Test
    public void screenCommandsActOnTheGameActivity() throws Exception {
        // splashView is private, so splashOf reads it by reflection to check that the command hid
        // it.
        cmd("{\"cmd\":\"hideSplashView\"}");
        assertEquals(View.INVISIBLE, splashOf(activity).getVisibility());

        cmd("{\"cmd\":\"callTelephone\",\"tel\":\"123\"}");
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:123", dial.getDataString());

        cmd("{\"cmd\":\"saveWritablePath\",\"saveWritablePath\":\"/sdcard/game/\"}");
        assertEquals("/sdcard/game/", activity.getSaveWritablePath());

        // record_screen_size answers through a JavaScript call rather than a reply. js(head) lists
        // the recorded calls with this prefix, and the entry for the new call must be a quoted
        // digits|digits pair such as "1080|1920".
        String head = "FrameworkHelper.CallJSFuncByEvent(\"EVT_ORIGION_VIEW_SIZE\",";
        // The earlier count makes the check relative to calls already recorded, so exactly one new
        // entry is expected at index sizes.
        int sizes = js(head).size();
        cmd("{\"cmd\":\"record_screen_size\"}");
        List<String> sent = js(head);
        assertEquals(sizes + 1, sent.size());
        assertTrue(sent.get(sizes).matches("\"\\d+\\|\\d+\""));

        // The hap URL must reach an ACTION_VIEW intent unchanged.
        cmd("{\"cmd\":\"vivoMiniGame\",\"url\":\"hap://game/x\"}");
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("hap://game/x", view.getDataString());

        // Both the avatar and the life picture commands open a content picker.
        cmd("{\"cmd\":\"setUserAvatar\"}");
        assertEquals(Intent.ACTION_GET_CONTENT, shadow.getNextStartedActivity().getAction());
        cmd("{\"cmd\":\"postLifePic\"}");
        assertEquals(Intent.ACTION_GET_CONTENT, shadow.getNextStartedActivity().getAction());

        // rebootApp must relaunch EnterActivity in a new, cleared task with exactly these two
        // flags, and finish the current activity.
        cmd("{\"cmd\":\"rebootApp\"}");
        Intent reboot = shadow.getNextStartedActivity();
        assertEquals(EnterActivity.class.getName(), reboot.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, reboot.getFlags());
        assertTrue(activity.isFinishing());
    }

    private static View splashOf(GameActivity activity) throws Exception {
        java.lang.reflect.Field splash = GameActivity.class.getDeclaredField("splashView");
        splash.setAccessible(true);
        return (View) splash.get(activity);
    }

    /**
     * Together these registrations make a launcher intent for com.example.other resolve to main.
     * com.example.missing is never installed.
     */
    @Test
    public void thirdAppIsLaunchedOnlyWhenInstalled() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.other";
        pm.installPackage(pkg);
        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);

        cmd("{\"cmd\":\"open_third_app\",\"packName\":\"com.example.other\"}");
        assertEquals(main, shadow.getNextStartedActivity().getComponent());
        // For a package that is not installed nothing is started, so the queue is empty.
        cmd("{\"cmd\":\"open_third_app\",\"packName\":\"com.example.missing\"}");
        assertNull(shadow.getNextStartedActivity());

        cmd("{\"cmd\":\"third_app_install_or_not\",\"packName\":\"com.example.other\"}");
        assertTrue(reply("third_app_install_or_not_ret").getBoolean("installed"));
        cmd("{\"cmd\":\"third_app_install_or_not\",\"packName\":\"com.example.missing\"}");
        assertFalse(reply("third_app_install_or_not_ret").getBoolean("installed"));
    }

    @Test
    public void locationAndNotificationsFollowPermissionAndSettings() throws Exception {
        // No location permission is granted at first. getLocation_ret still answers, with code 1,
        // even though a last known GPS fix is set below.
        cmd("{\"cmd\":\"checkLocationPermission\"}");
        assertFalse(reply("checkLocationPermission_ret").getBoolean("granted"));
        // A fixed GPS fix lets the granted reply be compared with delta 0; 31.5 and 121.25 are
        // exactly representable as doubles.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.5);
        here.setLongitude(121.25);
        here.setTime(1000);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        cmd("{\"cmd\":\"getLocation_ret\"}");
        assertEquals(1, reply("getLocation_ret").getInt("code"));

        // Granting only coarse location is enough to turn both the check and the location reply to
        // success, code 0.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        cmd("{\"cmd\":\"checkLocationPermission\"}");
        assertTrue(reply("checkLocationPermission_ret").getBoolean("granted"));
        cmd("{\"cmd\":\"getLocation_ret\"}");
        JSONObject location = reply("getLocation_ret");
        assertEquals(0, location.getInt("code"));
        assertEquals(31.5, location.getDouble("latitude"), 0);
        assertEquals(121.25, location.getDouble("longitude"), 0);

        cmd("{\"cmd\":\"getLocation_jump\"}");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadow.getNextStartedActivity().getAction());
        cmd("{\"cmd\":\"jumpToAppDetail\"}");
        Intent detail = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, detail.getAction());
        assertEquals("package:" + app.getPackageName(), detail.getDataString());

        // The shadow NotificationManager starts with notifications enabled, so the first reply is
        // true and only the explicit disable flips it.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        cmd("{\"cmd\":\"areNotificationsEnabled\"}");
        assertTrue(reply("areNotificationsEnabled_ret").getBoolean("enabled"));
        shadowOf(nm).setNotificationsEnabled(false);
        cmd("{\"cmd\":\"areNotificationsEnabled\"}");
        assertFalse(reply("areNotificationsEnabled_ret").getBoolean("enabled"));
        // The notification settings intent names the app through EXTRA_APP_PACKAGE rather than
        // through a package URI as jumpToAppDetail does.
        cmd("{\"cmd\":\"gotoNotifySetting\"}");
        Intent notify = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notify.getAction());
        assertEquals(app.getPackageName(), notify.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void storagePermissionIsCheckedAndRequestedWithCode98() throws Exception {
        cmd("{\"cmd\":\"checkStoragePermission\"}");
        assertFalse(reply("checkStoragePermission_ret").getBoolean("granted"));

        // The request must ask for WRITE_EXTERNAL_STORAGE under request code 98, which the
        // activity's result handler matches on.
        cmd("{\"cmd\":\"requestStoragePermission\"}");
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(98, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Robolectric does not grant on request. The permission is granted here by hand and the
        // result delivered directly, with 0 being PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(98, request.requestedPermissions, new int[]{0});
        // The result handler answers with a second checkStoragePermission_ret. The later one must
        // report granted, while the first stays false from the initial check.
        List<JSONObject> checks = replies("checkStoragePermission_ret");
        assertEquals(2, checks.size());
        assertTrue(checks.get(1).getBoolean("granted"));
    }
}
