/*
 * Robolectric tests of GameActivity's bridge between Android events and the game scripts. Each
 * test starts the hall through GameSide.startHall and then drives an Android event: a
 * configuration change, a key, a permission result, picker/crop/camera results, an alarm, a memory
 * trim or a survey call. It then reads what reached the script side through GameSide.calls and
 * GameSide.replies, which parse logged bridge messages. Pics and Docs are content providers
 * registered under the authorities "pics" and "docs" to answer the URIs a picker returns. Results
 * are fed back with ShadowActivity.receiveResult against the intents the activity started, so each
 * result must follow the start it answers.
 */
package com.alritra.main;

import static com.alritra.main.GameSide.calls;
import static com.alritra.main.GameSide.last;
import static com.alritra.main.GameSide.replies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private ShadowActivity shadow;

    /** A picker's content provider: the "_data" of content://pics/<path> is <path>. */
    public static class Pics extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void startGame() throws Exception {
        Robolectric.setupContentProvider(Pics.class, "pics");
        controller = GameSide.startHall();
        activity = controller.get();
        shadow = shadowOf(activity);
    }

    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        // Three bytes, so the file is non-empty but not an image unless a test overwrites it.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    /** A picture in the gallery, as the picker returns it. */
    private Intent picked(File file) throws Exception {
        // The URI path is the file's absolute path, so Pics reports that path back as _data.
        return new Intent().setData(Uri.parse("content://pics" + write(file).getPath()));
    }

    /** Answers the picker with a picture; returns the crop request that follows. */
    private Intent pickThenCrop(String name) throws Exception {
        // Consumes the picker intent so that the next getNextStartedActivity returns the crop
        // request.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, picked(new File(app.getCacheDir(), name)));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        return crop;
    }

    /** The crop app writes its output where the request asks. */
    private static File cropped(Intent crop) throws Exception {
        // Writes the file at the path in the request's EXTRA_OUTPUT, as a crop app would, before
        // the test reports the result.
        return write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
    }

    private void installApp(String action, String type) throws Exception {
        // This local name hides the app field inside this method.
        ComponentName app = new ComponentName("com.example.apps", "com.example.apps." + action);
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents only resolve to filters with CATEGORY_DEFAULT. A null type adds no data
        // type, which matches intents carrying no type, such as the camera request.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            filter.addDataType(type);
        }
        pm.addIntentFilterForActivity(app, filter);
    }

    @Test
    @Config(qualifiers = "land")
    public void viewChangeBackKeyAndStoragePermissionReachTheGame() throws Exception {
        // Keeps the width|height reported before rotating, for comparison after the change.
        String before = last(calls("CallJSFuncByEvent")).getString(1);
        FrameworkHelper.changeViewMode(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        // 150 ms lets the delayed size report run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(0, calls("onChangeViewMode").get(0).getInt(0));
        JSONArray change = last(calls("CallJSFuncByEvent"));
        assertEquals("EVT_CHANGE_VIEW", change.getString(0));
        String[] wh = before.split("\\|");
        // After rotation the dimensions are expected swapped. For example, "1280|720" before gives
        // "720|1280".
        assertEquals(wh[1] + "|" + wh[0], change.getString(1));

        // a change the game did not ask for only reports the size
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // onChangeViewMode is still reported only once, while the size event is sent again.
        assertEquals(1, calls("onChangeViewMode").size());
        assertEquals("EVT_CHANGE_VIEW", last(calls("CallJSFuncByEvent")).getString(0));

        // Back must be consumed (true) and forwarded to the GL view, which logs keycode 4.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("onKeyDown 4", last(ShadowLog.getLogsForTag("Cocos2dxGLSurfaceView")).msg);

        // only request code 98 checks the storage permission
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        activity.onRequestPermissionsResult(97, perms, new int[]{0});
        assertTrue(replies("checkStoragePermission_ret").isEmpty());
        activity.onRequestPermissionsResult(98, perms, new int[]{0});
        // A grant result of 0 (PERMISSION_GRANTED) is expected to answer with code 0.
        assertEquals(0, last(replies("checkStoragePermission_ret")).getInt("code"));

        // a dark-mode switch keeps the activity
        RuntimeEnvironment.setQualifiers("+night");
        controller.configurationChange();
        // The same instance afterwards shows the activity was not recreated for the night
        // qualifier.
        assertSame(activity, controller.get());
    }

    @Test
    public void avatarIsPickedCroppedAndSetFromTheCropFile() throws Exception {
        activity.userDefineHead();
        Intent crop = pickThenCrop("gallery/a.jpg");

        // With null data and no file yet at the crop output, the activity shows the cancel toast
        // and sends no avatar reply.
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals("自定义头像操作已取消，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(replies("setUserAvatar_ret").isEmpty());

        File out = cropped(crop);
        // Once the crop file exists, an empty result Intent is enough. The reply's path is the
        // crop output file, not anything in the returned data.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        JSONObject reply = last(replies("setUserAvatar_ret"));
        assertEquals(0, reply.getInt("code"));
        assertEquals(out.getPath(), reply.getString("path"));
    }

    @Test
    public void pickAndResaveNeedsAPickerAndResavesTheCroppedPicture() throws Exception {
        String dir = new File(app.getFilesDir(), "resave").getPath();
        FrameworkHelper.pickAndResavePhoto(dir);
        // With no activity resolving the picker intent, nothing is started.
        assertNull(shadow.getNextStartedActivity());

        installApp(Intent.ACTION_GET_CONTENT, "image/*");
        FrameworkHelper.pickAndResavePhoto(dir);
        Intent crop = pickThenCrop("gallery/b.jpg");
        File out = cropped(crop);
        // Replaces the three placeholder bytes with a decodable 8x8 PNG so that the picture can be
        // read and saved again.
        try (FileOutputStream png = new FileOutputStream(out)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, png);
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        JSONArray resaved = last(calls("finishPickResave"));
        assertTrue(resaved.getBoolean(0));
        // The saved name must be IMG_ followed by eight digits, an underscore and six digits, then
        // .png, inside dir.
        assertTrue(resaved.getString(1), resaved.getString(1).matches(dir + "/IMG_\\d{8}_\\d{6}\\.png"));
        // This flow reports through finishPickResave only and sends no avatar reply.
        assertTrue(replies("setUserAvatar_ret").isEmpty());
    }

    @Test
    public void cameraPhotoIsSavedIntoTheDirectoryAndACancelIsReported() throws Exception {
        String dir = new File(app.getFilesDir(), "camera").getPath();
        installApp(MediaStore.ACTION_IMAGE_CAPTURE, null);
        FrameworkHelper.openCamera(dir);
        Intent camera = shadow.getNextStartedActivity();
        // A cancelled capture reports false together with the requested directory.
        shadow.receiveResult(camera, Activity.RESULT_CANCELED, null);
        JSONArray cancelled = last(calls("finishOpenCamera"));
        assertFalse(cancelled.getBoolean(0));
        assertEquals(dir, cancelled.getString(1));

        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The capture result carries its bitmap in the "data" extra, which is expected to be saved
        // as a non-empty PNG in dir.
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        JSONArray taken = last(calls("finishOpenCamera"));
        assertTrue(taken.getBoolean(0));
        String path = taken.getString(1);
        assertTrue(path, path.matches(dir + "/IMG_\\d{8}_\\d{6}\\.png"));
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void lifePicIsPostedFromThePickedPath() throws Exception {
        // postLifePic starts only a picker, with no crop step, and replies with the picked file's
        // _data path.
        activity.postLifePic();
        File pic = new File(app.getCacheDir(), "gallery/life.jpg");
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, picked(pic));
        JSONObject reply = last(replies("postLifePic_ret"));
        assertEquals(0, reply.getInt("code"));
        assertEquals(pic.getPath(), reply.getString("path"));
    }

    /** A document provider: no cursor for content://docs/none, else a cursor without "_data". */
    public static class Docs extends Pics {
        /**
         * Keeps the last cursor handed out so the test can check that the activity closed it.
         */
        static MatrixCursor last;
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            if (uri.getPath().equals("/none")) return null;
            last = new MatrixCursor(new String[]{"_display_name"});
            last.addRow(new Object[]{"life.jpg"});
            return last;
        }
    }

    @Test
    public void lifePicWithoutAFilePathFailsAndClosesTheCursor() throws Exception {
        Robolectric.setupContentProvider(Docs.class, "docs");
        // A null cursor and a cursor without _data must each end in code 1.
        for (String doc : new String[]{"content://docs/none", "content://docs/1"}) {
            activity.postLifePic();
            shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse(doc)));
            assertEquals(1, last(replies("postLifePic_ret")).getInt("code"));
        }
        assertEquals(2, replies("postLifePic_ret").size());
        assertTrue(Docs.last.isClosed());
    }

    @Test
    public void callTelephoneOpensTheDialer() {
        // A number is expected to open the dialer with a tel: URI, not to place a call.
        activity.CallTelephone("123");
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:123"), dial.getData());
    }

    @Test
    public void lowMemoryWarnsFromRunningLowUp() throws Exception {
        // onLowMemory accounts for the first warning. TRIM_MEMORY_RUNNING_MODERATE (5) is below
        // TRIM_MEMORY_RUNNING_LOW (10), so it adds none.
        app.onLowMemory();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        assertEquals(1, calls("onMemoryWarning").size());
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // RUNNING_LOW (10) and UI_HIDDEN (20) are each expected to warn, bringing the count to 3.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(3, calls("onMemoryWarning").size());
    }

    @Test
    public void localNotificationIsShownWhenItsAlarmFiresAndItsTapEntersTheApp() throws Exception {
        long now = System.currentTimeMillis();
        // Delays are given in seconds, so 60 schedules an alarm about 60000 ms ahead.
        FrameworkHelper.pushLocalNotification("title", "签到时间到了", 60);
        FrameworkHelper.pushLocalNotification("title", "later", 120);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        // A 1000 ms tolerance absorbs the time elapsed since now was read.
        assertEquals(now + 60000, first.getTriggerAtMs(), 1000);
        alarms.fireAlarm(first);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the 60 s alarm fires, one entry is left in NotificationCenter's alarm map.
        assertEquals(1, NotificationCenter.getInstance().getAlarmMap().size());
        FrameworkHelper.cancelAllLocalNotifications();
        // cancelAllLocalNotifications must clear both the scheduled alarms and the map.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(NotificationCenter.getInstance().getAlarmMap().isEmpty());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fired notification is expected under id 1, carrying the text passed to
        // pushLocalNotification.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("签到时间到了", shown.extras.getString(Notification.EXTRA_TEXT));

        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent enter = shadowOf(app).getNextStartedActivity();
        assertEquals(EnterActivity.class.getName(), enter.getComponent().getClassName());
        // The tap starts EnterActivity from the application context, which requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((enter.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Waits (bounded) for a survey event with that code whose message holds the text. */
    private static void survey(int code, String text) throws Exception {
        // Polls for up to 15000 ms in 20 ms steps. Each round rescans every reply since the test
        // began, so an earlier event with the same code and text also satisfies a later wait.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (JSONObject event : replies("Hall37_SurveyGamer_CallEvent")) {
                // optString gives "" for a missing message, so an empty text matches any event
                // with that code.
                if (event.getInt("returnCode") == code && event.optString("returnMessage").contains(text)) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no survey event " + code + " with " + text);
    }

    /** Code 1 (init failed) is never sent by SurveyManagerHall37. */
    @Test
    public void surveyOutcomesReachTheGameByReturnCode() throws Exception {
        // The tests rely on this number being treated as an adult's, as its name says.
        String adult = "110101199003071233";
        SurveyManagerHall37 survey = SurveyManagerHall37.getInstance();
        survey.setUserInfoBean(570001, "jwt-570001");
        survey(0, "初始化成功");
        survey.getSurveyInfo();
        // After getSurveyInfo, any code-4 event counts, whatever its message.
        survey(4, "");
        survey.setJudgeSurveyBean("110101199003071234", "张三");
        survey(3, "\"code\":400");
        survey.setJudgeSurveyBean(adult, "张三");
        survey(2, "\"is_adult\":true");
        // The same adult check is expected to add a code-4 event with "verified":true after the
        // code-2 one.
        survey(4, "\"verified\":true");
        survey.setReJudgeSurveyBean("11010120150101002X", "李四", adult, "王五");
        survey(6, "\"code\":403");
        // The fourth argument now equals the name given with adult above; in the previous call it
        // differed and got code 6.
        survey.setReJudgeSurveyBean("11010120150101002X", "李四", adult, "张三");
        survey(5, "\"is_adult\":false");
    }
}
