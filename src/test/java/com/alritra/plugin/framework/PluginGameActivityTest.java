/*
 * Tests the Fish3D plug-in screen by launching GameActivity with a deep-link Uri and boot extra,
 * then calling the static helpers of FrameworkHelper as Unity would. The unity helper reads what
 * reached Unity from the log, so every check about a callback idles the main looper first and then
 * scans the log. Photo, camera, avatar and install flows share one pattern: register fake apps
 * with installApp, start the flow, take the started Intent from the shadow and answer it with
 * receiveResult. Each test gets a fresh activity, but SDKManager and FishPlugin are static or
 * singleton state that setUp and resetPlugin put back.
 */
package com.alritra.plugin.framework;

import static com.alritra.plugin.framework.FrameworkHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.alritra.main.GameSide;
import com.alritra.plugin.FishPlugin;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.zip.*;

/** The Fish3D plug-in screen; what Unity gets is read from the UnityPlayer stand-in's log. */
@RunWith(RobolectricTestRunner.class)
public class PluginGameActivityTest {

    /**
     * Kept so tests can drive later lifecycle steps (pause, resume, newIntent,
     * configurationChange) on the same activity.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private ShadowActivity shadow;

    @Before
    public void start() {
        // SDKManager.schemeStr is static, so it is emptied before launch; otherwise a Uri kept by
        // an earlier test would still be there when the scheme assertions run.
        SDKManager.schemeStr = "";
        // The launch intent carries both a deep-link Uri and the "tuyoofishcmd" extra; the scheme
        // and boot-parameter test expects exactly these values, and setup() runs create, start and
        // resume before any test body.
        controller = Robolectric.buildActivity(GameActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GameActivity.class).setData(Uri.parse("fish://x?y=1")).putExtra("tuyoofishcmd", "boot1")).setup();
        activity = controller.get();
        shadow = shadowOf(activity);
    }

    @After
    public void resetPlugin() {
        // FishPlugin is a process-wide singleton, so the channel and debug flag set by the
        // client-id test would otherwise leak into later tests.
        FishPlugin.getInstance().setChannel(null);
        FishPlugin.getInstance().setDebug(false);
    }

    /** The messages with that cmd that Framework4Unity.OnJavaMessage got, after ms of main-looper time. */
    private static List<JSONObject> unity(String cmd, long ms) throws Exception {
        // Idling the looper for ms of fake time runs any message the plug-in posted with a delay
        // of up to that long; ms of 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        List<JSONObject> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            // Each log line is the Unity method name and the JSON payload, separated by the first
            // space; the limit of 2 keeps spaces inside the JSON intact.
            String[] sent = item.msg.split(" ", 2);
            // The log is scanned from its start on every call, so results are cumulative over the
            // test: a message counted once is counted again by later calls.
            if (sent[0].equals("Framework4Unity.OnJavaMessage") && new JSONObject(sent[1]).getString("cmd").equals(cmd)) {
                found.add(new JSONObject(sent[1]));
            }
        }
        return found;
    }

    private static JSONObject last(String cmd, long ms) throws Exception {
        // Throws IndexOutOfBoundsException when no message with that cmd has arrived yet, which
        // fails the test at that point.
        List<JSONObject> found = unity(cmd, ms);
        return found.get(found.size() - 1);
    }

    /**
     * Registers a fake activity pkg/pkg.Main with one intent filter so the package manager
     * resolves intents of that kind to it; before this, flows that need such an app start nothing.
     */
    private void installApp(String pkg, String action, String category, String type) throws Exception {
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        // A null type builds a filter without a MIME type, used for the camera and launcher
        // filters whose intents carry no type.
        IntentFilter filter = type == null ? new IntentFilter(action) : new IntentFilter(action, type);
        filter.addCategory(category);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void pickedAndCameraPhotosAreResavedAndTheirPathsReachUnity() throws Exception {
        String dir = new File(activity.getFilesDir(), "photos").getPath();
        // The regex that a resaved file path must match: the photos folder, then IMG_, an 8-digit
        // group, an underscore, a 6-digit group and .png.
        String resaved = dir + "/IMG_\\d{8}_\\d{6}\\.png";
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // First call with no gallery installed: the plug-in finds no activity for its pick intent
        // and starts nothing.
        pickAndResavePhoto(dir);
        assertNull(shadow.getNextStartedActivity()); // no picker app
        installApp("com.example.gallery", Intent.ACTION_GET_CONTENT, Intent.CATEGORY_DEFAULT, "image/*");
        pickAndResavePhoto(dir);
        // The picked image is answered with a content Uri; the plug-in reacts by starting a crop
        // activity as the next step.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://pics/a.jpg")));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        // With invalid image data not allowed, decoding the empty or missing crop output yields no
        // bitmap, which is what drives the failure answer below.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The crop result carries no data; the plug-in reads the file it named in EXTRA_OUTPUT,
        // which is still empty here.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent()); // the crop app wrote nothing
        assertEquals("{\"cmd\":\"onFinishPickResave\",\"result\":false,\"path\":\"\"}",
                last("onFinishPickResave", 100).toString());
        // Writes a real 8x8 PNG to the crop output path, so the second answer to the same crop
        // intent has something to decode and resave.
        try (FileOutputStream png = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.compress(Bitmap.CompressFormat.PNG, 90, png);
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        // After 50 ms only the earlier failure message is there, so the success message is posted
        // with a delay of more than 50 ms; the next call idles another 50 ms and finds it.
        assertEquals(1, unity("onFinishPickResave", 50).size());
        JSONObject saved = last("onFinishPickResave", 50);
        assertTrue(saved.getBoolean("result"));
        assertTrue(saved.getString("path"), saved.getString("path").matches(resaved));
        assertTrue(new File(saved.getString("path")).length() > 0);

        // The camera app's filter has no MIME type, matching an ACTION_IMAGE_CAPTURE intent that
        // carries none.
        installApp("com.example.camera", MediaStore.ACTION_IMAGE_CAPTURE, Intent.CATEGORY_DEFAULT, null);
        openCamera(dir);
        Intent camera = shadow.getNextStartedActivity();
        // A cancelled result comes first and produces the first onFinishOpenCamera message: result
        // false with the photos folder as path.
        shadow.receiveResult(camera, Activity.RESULT_CANCELED, null);
        // The same camera intent is then answered with a thumbnail bitmap in the "data" extra; the
        // plug-in resaves it and reports the new file path as the second message.
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        List<JSONObject> shots = unity("onFinishOpenCamera", 100);
        assertFalse(shots.get(0).getBoolean("result"));
        assertEquals(dir, shots.get(0).getString("path"));
        assertTrue(shots.get(1).getBoolean("result"));
        assertTrue(shots.get(1).getString("path").matches(resaved));
    }

    @Test
    public void aCroppedCustomAvatarIsSetAsTheUserAvatar() throws Exception {
        // Unlike the photo test, no gallery is installed here, yet a pick activity is started.
        setUserCustomAvatar();
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://pics/a.jpg")));
        Intent crop = shadow.getNextStartedActivity();
        String cropped = ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // An empty file at the crop output path is enough for the avatar to be set; its path is
        // returned unchanged.
        assertTrue(new File(cropped).createNewFile());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The avatar result goes to the game side, not to Unity, and is read through
        // GameSide.reply under its reply name.
        JSONObject ret = GameSide.reply("setUserAvatar_ret");
        assertEquals(0, ret.getInt("code"));
        assertEquals(cropped, ret.getString("path"));
        // Checks that no file called null appears in the working directory while the cropped
        // avatar is handled.
        assertFalse(new File("null").exists());
    }

    @Test
    public void aPickedLifePictureIsPosted() throws Exception {
        // The picked picture is a real file in the files dir so that its file Uri resolves to an
        // existing path.
        File pic = new File(activity.getFilesDir(), "life.jpg");
        assertTrue(pic.createNewFile());
        postLifePic();
        // A file Uri is answered directly; no crop step follows for a life picture, and the reply
        // path equals the file path.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        JSONObject ret = GameSide.reply("postLifePic_ret");
        assertEquals(0, ret.getInt("code"));
        assertEquals(pic.getPath(), ret.getString("path"));
    }

    @Test
    public void schemeDataAndBootParamsAreKeptAndHandedToUnity() throws Exception {
        // During create the activity copies the launch Uri into SDKManager.schemeStr and removes
        // it from the intent, as the next assertion shows.
        assertEquals("fish://x?y=1", SDKManager.schemeStr);
        // Because the Uri was taken out of the intent, a later recreation or lookup cannot see it
        // again through getIntent.
        assertNull(activity.getIntent().getData());
        getDataFromSchemeUrl("fish", "y");
        assertEquals("fish://x?y=1", last("onFinishGetDataFromScheme", 0).getString("jsonBack"));
        assertEquals("boot1", getAppBootParams());

        // A new intent delivered while paused replaces both the kept Uri and the boot parameter,
        // which is read from the "tuyoofishcmd" extra.
        controller.pause().newIntent(new Intent().setData(Uri.parse("fish://z?y=2")).putExtra("tuyoofishcmd", "boot2")).resume();
        assertEquals("fish://z?y=2", SDKManager.schemeStr);
        getDataFromSchemeUrl("fish", "y");
        assertEquals("fish://z?y=2", last("onFinishGetDataFromScheme", 0).getString("jsonBack"));
        assertEquals("boot2", getAppBootParams());

        // An intent with neither data nor extra clears both values: the scheme lookup then answers
        // an empty string and the boot parameter becomes null.
        controller.newIntent(new Intent());
        getDataFromSchemeUrl("fish", "y");
        assertEquals("", last("onFinishGetDataFromScheme", 0).getString("jsonBack"));
        assertNull(getAppBootParams());
    }

    /** Only changes Unity asked for are reported, ~100 ms later; landscape as 1, portrait as 0. */
    @Test
    @Config(qualifiers = "land")
    public void requestedViewChangesReachUnityWithTheirOrientation() throws Exception {
        // Value 2 asks for portrait; the activity starts in landscape because of the land
        // qualifier on this test.
        changeViewMode(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Switching qualifiers and sending a configuration change simulates the device actually
        // rotating to portrait.
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        // The rotation report is posted after about 100 ms of looper time: none after the first 50
        // ms, and the next 50 ms brings one with orientation 0.
        assertTrue(unity("onChangeViewMode", 50).isEmpty());
        assertEquals(0, last("onChangeViewMode", 50).getInt("orientation"));

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // Rotating back to landscape without a request from Unity adds no report, so the count
        // stays at the single earlier message.
        assertEquals(1, unity("onChangeViewMode", 100).size());

        // Value 0 requests landscape; the screen is already landscape, yet the configuration
        // change after this request is reported, with orientation 1.
        changeViewMode(0);
        controller.configurationChange();
        assertEquals(1, last("onChangeViewMode", 100).getInt("orientation"));
    }

    /** isForeGround turns true only 2 s after a resume; a pause clears both flags. */
    @Test
    public void foregroundFlagsFollowTheLifecycleAndMissingMetaDataIsEmpty() throws Exception {
        // isForeGround is still false right after setup, while getIsGameForeGround is already true
        // from the resume.
        assertFalse(isForeGround());
        assertTrue(getIsGameForeGround());
        // A real sleep, not looper idling, is needed here, so the 2 s delay before isForeGround
        // turns true is not driven by the main looper.
        Thread.sleep(2050);
        assertTrue(isForeGround());
        controller.pause();
        assertFalse(isForeGround());
        assertFalse(getIsGameForeGround());
        // Asking for a meta-data key the manifest does not have returns an empty string, not null.
        assertEquals("", getMetaDataValue("fish3d_missing"));
    }

    @Test
    public void theGameIsForegroundAgainAfterAResume() {
        // A pause clears the game foreground flag and the following resume sets it again at once,
        // without the 2 s wait.
        controller.pause().resume();
        assertTrue(getIsGameForeGround());
    }

    @Test
    public void aLoginAnswerWithoutAResultFailsTheLogin() throws Exception {
        // The answer is JSON but has no result field, which is treated as a failed login.
        LoginByTokenCmd.onLoginSuccess("{\"error\":\"busy\"}");
        LoginByTokenCmd.onLoginSuccess("Bad Gateway");
        // Both answers, the JSON one and the plain-text one, produce one login_failed_ret each,
        // already due without idling the looper.
        assertEquals(2, unity("login_failed_ret", 0).size());
    }

    @Test
    public void unityFileCallsWorkOnTheWritableFoldersAndAssets() throws Exception {
        // True selects the external files dir and false the internal files dir, as the two
        // assertions show.
        String root = getWritablePath(true);
        assertEquals(activity.getExternalFilesDir(null).getPath(), root);
        assertEquals(activity.getFilesDir().getPath(), getWritablePath(false));
        String dir = root + "/a/b";
        assertTrue(createDir(dir));
        // Missing parent folders, here c, are created along with the file.
        assertTrue(createFile(dir + "/c/f.txt"));
        // Fails because the parent f.txt is a file, not a folder.
        assertFalse(createFile(dir + "/c/f.txt/g"));
        assertArrayEquals(new String[]{"c"}, listSubFiles(dir));
        // Deleting a folder removes everything below it, so the deeper folder listed next no
        // longer exists.
        assertTrue(deleteFile(root + "/a"));
        // Listing a folder that does not exist gives an empty array rather than null.
        assertEquals(0, listSubFiles(dir).length);

        File apk = new File(activity.getCacheDir(), "assets.apk");
        // Builds a small zip holding one entry under assets/ and adds it as an asset path, so the
        // asset calls can read a known file.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/fish/cfg.json"));
            zip.write("{}".getBytes());
        }
        // Asset names are then resolved relative to the assets folder, so fish/cfg.json finds the
        // entry written above.
        activity.getAssets().addAssetPath(apk.getPath());
        assertEquals("{}", readFromResource("fish/cfg.json"));
        assertArrayEquals("{}".getBytes(), getFileData("fish/cfg.json"));
        // A missing asset gives an empty string when read as text but null when read as bytes.
        assertEquals("", readFromResource("fish/none.json"));
        assertNull(getFileData("fish/none.json"));
    }

    /** An APK of this package identical to the installed one is deleted instead of installed. */
    @Test
    public void apksAndOtherAppsAreInstalledOrOpened() throws Exception {
        // The app's own installed package file is copied byte for byte, so the plug-in sees an APK
        // identical to the one installed.
        File self = new File(activity.getApplicationInfo().sourceDir);
        File same = new File(activity.getCacheDir(), "same.apk");
        Files.copy(self.toPath(), same.toPath());
        installAPK(same.getPath());
        // The identical copy is deleted and no installer is started.
        assertFalse(same.exists());
        assertNull(shadow.getNextStartedActivity());

        // Copies every entry of the installed package and adds one empty extra entry, so the
        // archive is still valid but no longer identical.
        File patched = new File(activity.getCacheDir(), "patched.apk");
        try (ZipFile in = new ZipFile(self); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(patched))) {
            for (ZipEntry entry : Collections.list(in.entries())) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(in.getInputStream(entry).readAllBytes());
            }
            out.putNextEntry(new ZipEntry("assets/patch"));
        }
        // A differing APK is handed to the system installer with a VIEW intent on its file Uri and
        // the package-archive MIME type.
        installAPK(patched.getPath());
        Intent install = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(patched), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // An empty URL opens nothing.
        downLoadAppByBrowser("");
        assertNull(shadow.getNextStartedActivity());
        downLoadAppByBrowser("http://127.0.0.1:18600/cdn/fish.apk");
        Intent browse = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://127.0.0.1:18600/cdn/fish.apk", browse.getDataString());
        // The flags are compared for equality, so NEW_TASK must be the only flag set on the
        // browser intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, browse.getFlags());

        // Before the package is registered, opening it starts nothing and isInstalled reports
        // false.
        openThirdApp("com.example.game", "", 0);
        assertNull(shadow.getNextStartedActivity());
        assertFalse(isInstalled("com.example.game"));
        // Registering a launcher activity for the package is what makes it count as installed and
        // lets openThirdApp start it.
        installApp("com.example.game", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        assertTrue(isInstalled("com.example.game"));
        openThirdApp("com.example.game", "", 0);
        assertEquals("com.example.game", shadow.getNextStartedActivity().getComponent().getPackageName());
        // No package is registered for it in this test, so it reports not installed.
        assertFalse(isWXAppInstalled());
    }

    @Test
    public void clientIdServerDisplayAndVibrationFollowTheAppAndDevice() throws Exception {
        // The channel ch set here appears in the client id, right before the final fish3d part.
        FishPlugin.getInstance().setChannel("ch");
        assertEquals("Android_1.0_0.fish3d.local.ch.fish3d", getClientId());
        assertEquals("http://127.0.0.1:18600/", getServerUrl());
        // The debug flag switches the server URL to a different address.
        FishPlugin.getInstance().setDebug(true);
        assertEquals("https://debug-server.example/", getServerUrl());

        // The plug-in's display size is compared with the metrics of the activity's default
        // display, so it reports pixels, not density-independent units.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        assertEquals(metrics.widthPixels, getDisplayWidth());
        assertEquals(metrics.heightPixels, getDisplayHeight());

        // The pattern string holds durations in ms separated by spaces; it reaches the vibrator as
        // the array 100, 200, and -1 is passed through as the repeat index, meaning no repeat.
        vibrate("100 200", -1);
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE));
        assertArrayEquals(new long[]{100, 200}, vibrator.getPattern());
        assertEquals(-1, vibrator.getRepeat());
    }
}
