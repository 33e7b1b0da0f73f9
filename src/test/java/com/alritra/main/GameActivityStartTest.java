/*
 * Robolectric tests of app start-up: application initialisation, the EnterActivity to GameActivity
 * hand-off, first-run extraction of the bundled 7z asset archives before the engine starts, and
 * delivery of launch schemes and push messages to the script side. Nearly every check reads
 * ShadowLog messages under the Cocos2dxJavascriptJavaBridge, AlriTraSDK and AppContext tags rather
 * than return values. setUp runs before each test: it calls GameSide.standIn, clears StandInServer
 * and resets the static extraction flag. Helpers build an asset bundle, launch GameActivity with
 * an optional data URI and collect logged messages.
 */
package com.alritra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritra.gamecenter.android.thirdSDK.WeiXinPaySDK;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamesdk.push.TYPushManager;

import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameActivityStartTest {

    /**
     * Built native library whose bytes bundle packs into libgame.so.7z. The first-run test
     * compares the extracted libgame.so against it byte for byte, so the file must exist before
     * any test that bundles the library.
     */
    private static final File LIB = new File("target/native/libnicai.so");
    /**
     * Carries both query parameters. The tests expect from=x and enterParams=y to reach AppContext
     * and to arrive as handleRemoteNotification("","|x","y",0).
     */
    private static final String SCHEME = "alritragomoku://open?from=x&enterParams=y";

    private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        GameSide.standIn();
        StandInServer.clear();
        // A static field outlives a single activity, so it is cleared here so that every test
        // starts as if no extraction had run.
        GameActivity.isUncompressExecuted = false;
    }

    /**
     * Bundles the asset archives asked for, as the APK would carry them: libgame.so.7z (a copy of
     * the built loadable stand-in library) and games.7z (the game scripts). Robolectric loads the
     * app's assets from its resource APK only, so they are added to the app's AssetManager as one
     * more asset path; it is reset with each test.
     */
    private void bundle(boolean lib, boolean games) throws Exception {
        // The same cache file is written on every call, so each test only sees the archives it
        // asked for.
        File apk = new File(app.getCacheDir(), "bundle.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            if (lib) {
                archive(zip, "libgame.so.7z", "libgame.so", Files.readAllBytes(LIB.toPath()));
            }
            if (games) {
                archive(zip, "games.7z", "games/hall/main.js", "main()".getBytes(StandardCharsets.UTF_8));
            }
        }
        // Makes the zip's assets/ entries readable through the app's AssetManager, the same way
        // the packaged assets would be.
        app.getAssets().addAssetPath(apk.getPath());
    }

    private void archive(ZipOutputStream zip, String name, String entry, byte[] content) throws Exception {
        // One temporary file is reused for both archives. This works because its bytes are copied
        // into the zip before the next call overwrites it.
        File file = new File(app.getCacheDir(), "a.7z");
        try (SevenZOutputFile out = new SevenZOutputFile(file)) {
            // createArchiveEntry takes only metadata from LIB and the name from entry. The bytes
            // come from content, so games.7z holds "main()" under games/hall/main.js.
            out.putArchiveEntry(out.createArchiveEntry(LIB, entry));
            out.write(content);
            out.closeArchiveEntry();
        }
        // The asset manager serves files from under assets/ in the added APK, hence the prefix.
        zip.putNextEntry(new ZipEntry("assets/" + name));
        zip.write(Files.readAllBytes(file.toPath()));
        zip.closeEntry();
    }

    private ActivityController<GameActivity> launch(String uri) {
        Intent intent = new Intent(app, GameActivity.class);
        // A null uri gives a plain launcher-style start with no data.
        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }
        return Robolectric.buildActivity(GameActivity.class, intent);
    }

    private static ViewGroup frame(GameActivity game) {
        // The tests treat the last child of this frame as the topmost overlay. It is an ImageView
        // when the engine starts at once, and the progress TextView while extraction runs.
        return (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static List<String> notified() {
        // Advances the main-looper clock by 1100 ms so that posts delayed up to that long run
        // before the log is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Returns every matching message logged since the test began. The list only grows, which
        // is why later checks index get(1) and get(2).
        return logs("Cocos2dxJavascriptJavaBridge").stream()
                .filter(m -> m.startsWith("FrameworkHelper.handleRemoteNotification")).collect(Collectors.toList());
    }

    private static void mkfile(File f) throws Exception {
        // createNewFile returns false rather than throwing when the file exists, so calling mkfile
        // again on a file is harmless.
        f.getParentFile().mkdirs();
        f.createNewFile();
    }

    @Test
    public void appStartEntersTheGame() throws Exception {
        // Robolectric creates the application before the test runs, and AppContext.getIns must
        // already return that same instance.
        assertSame(app, AppContext.getIns());
        assertTrue(logs("AlriTraSDK").contains("create sdk ==>type:[weixinPay]\tname:[WeiXinPaySDK]"));
        assertTrue(LoginSDKs.get().getSDK("weixinPay") instanceof WeiXinPaySDK);
        assertTrue(logs("AlriTraSDK").contains("TYPushManager initPushService com.alritra.gomoku.main"));
        assertTrue(logs("AppContext").contains("AIHelpSupport onAIHelpInitialized"));

        // setup() runs create through resume. EnterActivity is expected to start GameActivity and
        // finish itself in that pass.
        EnterActivity enter = Robolectric.buildActivity(EnterActivity.class).setup().get();
        assertTrue(enter.isFinishing());
        Intent started = shadowOf(enter).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        // GameActivity is started with exactly the intent that EnterActivity issued.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(game, app.getGameActivity());
        // No archives are bundled here, so the engine starts at once and the splash ImageView sits
        // on top.
        assertTrue(frame(game).getChildAt(frame(game).getChildCount() - 1) instanceof ImageView);
        assertNotNull(game.getGLSurfaceView());
        DisplayMetrics dm = new DisplayMetrics();
        game.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The expected event text is built from the same display metrics, as width|height.
        assertTrue(logs("Cocos2dxJavascriptJavaBridge").contains("FrameworkHelper.CallJSFuncByEvent(\"EVT_ORIGION_VIEW_SIZE\",\""
                + dm.widthPixels + "|" + dm.heightPixels + "\")"));
        List<String> bi = logs("AlriTraSDK");
        // The 12001 report's value may be negative, so the pattern allows an optional minus sign.
        assertTrue(bi.toString(), bi.stream().anyMatch(m -> m.matches("LogManager reportLog 12001 -?\\d+ -> http://bi.example/")));
        assertTrue(bi.contains("LogManager reportLog 10001 1 -> http://bi.example/"));
        assertNotNull(game.mgalogsdk);
        // Reads the private activity_ field of the AdboxManagerHall37 singleton by reflection to
        // check it holds this game.
        Field ads = AdboxManagerHall37.class.getDeclaredField("activity_");
        ads.setAccessible(true);
        assertSame(game, ads.get(AdboxManagerHall37.getInstance()));
        // The received request bodies are joined with newlines so that a failing assertion prints
        // them all.
        String survey = String.join("\n", StandInServer.await("/fcm/log", 2, 15000));
        assertTrue(survey, survey.contains("sdk_c_init_succ"));
    }

    @Test
    public void secondLaunchHandsItsSchemeToAppContextAndFinishes() {
        ActivityController<GameActivity> first = launch(null).setup();
        GameActivity game = first.get();
        // The second instance is only created. It is expected to pass its scheme parameters to
        // AppContext and finish inside onCreate.
        ActivityController<GameActivity> second = launch(SCHEME).create();
        assertTrue(second.get().isFinishing());
        assertSame(game, app.getGameActivity());
        assertEquals("x", app.getStrFrom());
        assertEquals("y", app.getStrParams());
        // the finished second instance leaves the running game's process alone; the game's exit ends it
        second.destroy();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Only tearing down the first, running instance is expected to kill the process.
        first.pause().stop().destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void firstRunExtractsBothArchivesThenTheEngineStarts() throws Exception {
        bundle(true, true);
        File files = app.getFilesDir();
        // Leftovers from an earlier install (an old hall script, games/common and inflate/) that
        // the extraction must remove.
        mkfile(new File(files, "games/hall/old.js"));
        mkfile(new File(files, "games/common/c.js"));
        mkfile(new File(files, "inflate/x"));

        // created only: the progress runs from here, while the test reads it
        GameActivity game = launch(null).create().get();
        // A null GL view shows the engine has not started while extraction is still running.
        assertNull(game.getGLSurfaceView());
        ViewGroup frame = frame(game);
        assertNotNull("no progress shown", frame);
        TextView tv = (TextView) frame.getChildAt(frame.getChildCount() - 1);
        List<Integer> seen = new ArrayList<>();
        // Polls for up to 20000 ms of wall time in 15 ms steps, idling the main looper each round
        // so progress updates posted from the extraction run. The loop ends as soon as the GL view
        // exists.
        for (long end = System.currentTimeMillis() + 20000; game.getGLSurfaceView() == null
                && System.currentTimeMillis() < end; Thread.sleep(15)) {
            String text = tv.getText().toString();
            if (text.startsWith("正在解压资源 ")) {
                // The prefix "正在解压资源 " is seven characters long, so substring(7, indexOf('%'))
                // yields the percentage. For example, "正在解压资源 42%..." gives 42.
                seen.add(Integer.valueOf(text.substring(7, text.indexOf('%'))));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(game.getGLSurfaceView());
        // The final 100% text stays on the TextView after the view has been detached.
        assertEquals("正在解压资源 100%........(仅首次启动)", tv.getText().toString());
        assertNull(tv.getParent());
        // There must be at least one reading below 100, and the readings must never decrease.
        // Repeated values pass because sorting leaves them equal.
        assertTrue(seen.toString(), !seen.isEmpty() && seen.get(0) < 100
                && seen.equals(seen.stream().sorted().collect(Collectors.toList())));
        assertEquals("main()", new String(Files.readAllBytes(new File(files, "games/hall/main.js").toPath()), StandardCharsets.UTF_8));
        File lib = new File(files, "libgame.so");
        // Files.mismatch returns -1 only when the two files are identical.
        assertEquals(-1L, Files.mismatch(lib.toPath(), LIB.toPath()));
        // This marker file must exist after extraction; the second launch below depends on it.
        assertTrue(new File(files, "1.0.0_1.nothing").exists());
        assertFalse(new File(files, "games/hall/old.js").exists() || new File(files, "games/common").exists()
                || new File(files, "inflate").exists());
        assertTrue(GameActivity.getUncompressExecuted());
        assertTrue(logs("AlriTraSDK").contains("LogManager reportLog 10001 1 -> http://bi.example/"));
        // the engine loaded the extracted library
        assertTrue(new String(Files.readAllBytes(new File("/proc/self/maps").toPath())).contains(lib.getCanonicalPath()));

        // the next start of the app (a new process) finds the marker: the engine starts at once
        app.setGameActivity(null);
        // Recreated here, and later asserted to still exist: with the marker present, the start-up
        // does no cleanup.
        mkfile(new File(files, "inflate/x"));
        GameActivity next = launch(null).setup().get();
        assertNotNull(next.getGLSurfaceView());
        assertTrue(frame(next).getChildAt(frame(next).getChildCount() - 1) instanceof ImageView);
        assertTrue(new File(files, "inflate/x").exists());
    }

    @Test
    public void schemePushAndWeChatReachTheGame() {
        ActivityController<GameActivity> controller = launch(SCHEME).setup();
        GameActivity game = controller.get();
        // The scheme arrives as one notification with an empty title, "|" plus from, and
        // enterParams, with count 0.
        assertEquals(List.of("FrameworkHelper.handleRemoteNotification(\"\",\"|x\",\"y\",0)"), notified());

        // Calls the push observer directly. The expected message joins the event and TYPUSH with
        // "|" and keeps the count 1.
        TYPushManager.observer.onReceivePushMsg("hi", "e", "p", 1);
        assertEquals("FrameworkHelper.handleRemoteNotification(\"hi\",\"e|TYPUSH\",\"p\",1)", notified().get(1));

        controller.pause();
        // An EnterActivity start carrying an app-parameter extra, made while the game is paused,
        // is expected to reach the game when it resumes, as "|wx" with "ap".
        Robolectric.buildActivity(EnterActivity.class, new Intent(app, EnterActivity.class)
                .putExtra("app-parameter", "ap")).setup();
        controller.resume();
        assertEquals("FrameworkHelper.handleRemoteNotification(\"\",\"|wx\",\"ap\",0)", notified().get(2));
    }

    @Test
    public void schemeNeedsBothParametersAndAHandOffIsDeliveredOnce() {
        // This scheme lacks enterParams.
        ActivityController<GameActivity> controller = launch("alritragomoku://open?from=x").setup();
        // This one lacks from. With either parameter missing, nothing is stored and no
        // notification follows.
        launch("alritragomoku://open?enterParams=y").create();
        assertNull(app.getStrFrom());
        assertEquals(List.of(), notified());

        launch(SCHEME).create();
        // Two pause/resume cycles after a complete scheme must still yield a single notification,
        // so a hand-off is delivered once and then dropped.
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(List.of("FrameworkHelper.handleRemoteNotification(\"\",\"|x\",\"y\",0)"), notified());
    }

    @Test
    public void withOneArchiveNothingIsExtractedAndObsoleteFilesGoOncePerVersion() throws Exception {
        // Only games.7z is bundled; the library archive is absent.
        bundle(false, true);
        File files = app.getFilesDir();
        // a library left by an older version would be loaded by the engine if it were not removed first
        Files.write(new File(files, "libgame.so").toPath(), "junk".getBytes(StandardCharsets.UTF_8));
        mkfile(new File(files, "games/hall/old.js"));

        // With one archive missing, the engine starts at once with no progress view.
        GameActivity game = launch(null).setup().get();
        assertNotNull(game.getGLSurfaceView());
        assertTrue(frame(game).getChildAt(frame(game).getChildCount() - 1) instanceof ImageView);
        // The old library and games/hall are removed even though nothing is extracted.
        assertFalse(new File(files, "libgame.so").exists() || new File(files, "games/hall").exists());
        assertFalse(new File(files, "1.0.0_1.nothing").exists());
        // Instead of the .nothing marker, a .checkme marker with the same name prefix is written.
        assertTrue(new File(files, "1.0.0_1.checkme").exists());

        app.setGameActivity(null);
        // Recreated before a second launch. Its survival shows that the obsolete-file removal does
        // not repeat while the .checkme marker exists.
        mkfile(new File(files, "games/hall/old.js"));
        launch(null).setup();
        assertTrue(new File(files, "games/hall/old.js").exists());
    }
}
