/*
 * Robolectric tests for LG_Mgr's local game start and download, and for the plug-in GameActivity's
 * commands sent through FrameworkHelper.callSDKFunction. Before each test, startHall points
 * GameSide at a local CDN directory, clears the server's recorded requests, deletes every file
 * under CDN and starts the hall activity. Files written into CDN are fetched under
 * /cdn/1/android/, and downloads land in the hall's external files directory under "1". Results
 * are read back from ShadowLog tags (FishPlugin.preload for download progress and outcome,
 * UnityPlayer for messages to Unity), from GameSide.replies and from StandInServer.received.
 */
package com.alritra.localgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Process;

import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.main.GameSide;
import com.alritra.plugin.FishDownloadListener;
import com.alritra.plugin.FishPlugin;
import com.alritra.plugin.framework.FishPreloader;
import com.alritra.plugin.framework.FrameworkHelper;
import com.alritra.plugin.framework.GameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LG_MgrTest {

    /**
     * The files placed here are the ones fetched under the path /cdn/1/android/.
     */
    private static final File CDN = new File("target/standin-cdn/1/android");
    private Activity hall;

    @Before
    public void startHall() throws Exception {
        // The property is set before GameSide.standIn runs, so the CDN root is already in place
        // when it starts.
        System.setProperty("standin.cdnDir", "target/standin-cdn");
        GameSide.standIn();
        StandInServer.clear();
        CDN.mkdirs();
        // Only files are deleted and the directories stay, so every test starts with an empty CDN
        // and a download fails until status.txt is written.
        for (File f : Files.walk(CDN.toPath()).map(java.nio.file.Path::toFile).toArray(File[]::new)) {
            if (f.isFile()) f.delete();
        }
        hall = GameSide.startHall().get();
    }

    /**
     * Numbers are doubles, as parsed JSON gives them; sex 1.0 appears as "1" both in the signed
     * string and in the getters.
     */
    private static Map<String, Object> params(double gameId) {
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", gameId);
        map.put("channelType", "tyGuest");
        map.put("openId", "o1");
        map.put("purl", "http://p/a.png");
        map.put("sex", 1.0);
        map.put("signKey", "K");
        return map;
    }

    private static boolean waitFor(Supplier<Boolean> done) throws InterruptedException {
        // Polls up to 500 times, idling the main looper and sleeping 20 ms each time (about 10
        // seconds in all), then idles once more and returns the last result instead of throwing.
        for (int i = 0; i < 500 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.get();
    }

    private static List<String> logs(String tag, String head) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Keeps only the part after the prefix; an empty head returns every message for the
            // tag.
            if (item.msg.startsWith(head)) found.add(item.msg.substring(head.length()));
        }
        return found;
    }

    /** The messages with that cmd that Unity (plug-in) or the hall game (NativeOut) got. */
    private static List<JSONObject> msgs(String cmd) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String s : logs("UnityPlayer", "Framework4Unity.OnJavaMessage ")) {
            JSONObject json = new JSONObject(s);
            if (cmd.equals(json.optString("cmd"))) found.add(json);
        }
        // Unity messages come first in the returned list and hall-game replies after them.
        found.addAll(GameSide.replies(cmd));
        return found;
    }

    private static String hex(String algo, byte[] data) throws Exception {
        // Signum 1 keeps the digest positive and the width pads leading zeros back in; MD5 gives
        // 32 uppercase hex digits, while any other algorithm gives 64 lowercase ones.
        return String.format(algo.equals("MD5") ? "%032X" : "%064x",
                new BigInteger(1, MessageDigest.getInstance(algo).digest(data)));
    }

    private static String cdn(String name, String text) throws Exception {
        File f = new File(CDN, name);
        f.getParentFile().mkdirs();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        Files.write(f.toPath(), bytes);
        // Returns the manifest line for the file as name, byte length and MD5, so cdn("a.bin",
        // "abc") yields "a.bin 3 " followed by the uppercase MD5 and a newline.
        return name + " " + bytes.length + " " + hex("MD5", bytes) + "\n";
    }

    /** Runs one download; returns its outcome ("update success"/"update failed") and the last progress. */
    private String download() throws Exception {
        // Logs and server records are cleared first, so the outcome and the fetched list come from
        // this run alone.
        ShadowLog.clear();
        StandInServer.clear();
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", 88.0);
        LG_Mgr.getInstance().downloadLocalGame(map);
        // Waits for a line starting "update s" (success) or "update f" (failed) under the preload
        // tag.
        assertTrue(waitFor(() -> logs("FishPlugin.preload", "update s").size() + logs("FishPlugin.preload", "update f").size() > 0));
        List<String> progress = logs("FishPlugin.preload", "update progress: ");
        List<String> all = logs("FishPlugin.preload", "");
        // Joins the last preload message (the outcome) with the last progress value, for example
        // "update success 1.000000"; at least one progress line has to be logged, or the get call
        // throws.
        return all.get(all.size() - 1) + " " + progress.get(progress.size() - 1);
    }

    private static List<String> fetched() {
        return StandInServer.received("/cdn/");
    }

    private ActivityController<GameActivity> plugin() {
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    @Test
    public void startSignsUserAndOpensPluginGame() throws Exception {
        LG_Mgr.getInstance().startLocalGame(params(88.0));

        FishPlugin fish = FishPlugin.getInstance();
        // The sign is the SHA-256 hex of the sorted openId, purl and sex pairs, followed by ":"
        // and the signKey.
        assertEquals(hex("SHA-256", "openId=o1&purl=http://p/a.png&sex=1:K".getBytes(StandardCharsets.UTF_8)), fish.getSign());
        assertEquals("tyGuest|o1|http://p/a.png|1", fish.getChannelType() + "|" + fish.getOpenId() + "|" + fish.getPurl() + "|" + fish.getSex());
        assertNotNull(fish.getPayListener());
        Intent started = shadowOf(hall).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        // The plug-in activity is started with FLAG_ACTIVITY_NEW_TASK set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // Game id 7 starts no activity.
        LG_Mgr.getInstance().startLocalGame(params(7.0));
        assertNull(shadowOf(hall).getNextStartedActivity());
    }

    @Test
    public void downloadFetchesOnlyWhatChanged() throws Exception {
        cdn("status.txt", "v1");
        Files.writeString(new File(CDN, "manifest.txt").toPath(),
                cdn("a.bin", "abc") + cdn("sub/b.bin", "hello") + "../evil.bin 3 900150983CD24FB0D6963F7D28E17F72\n");

        assertEquals("update success 1.000000", download());
        String p = "/cdn/1/android/";
        // A first download fetches status, then the manifest, then each listed file in order.
        assertEquals(List.of(p + "status.txt", p + "manifest.txt", p + "a.bin", p + "sub/b.bin"), fetched());
        File local = new File(hall.getExternalFilesDir(null), "1");
        assertEquals("hello", Files.readString(new File(local, "sub/b.bin").toPath()));

        assertEquals("update success 1.000000", download());
        // With status.txt unchanged, a second download fetches only status.txt.
        assertEquals(List.of(p + "status.txt"), fetched());
    }

    @Test
    public void aServerErrorFailsTheDownload() throws Exception {
        // Nothing is on the CDN after setup, so the status fetch fails and so does the download.
        assertTrue(download().startsWith("update failed"));
    }

    @Test
    public void aFailedManifestFetchIsRetriedAndABadFileFails() throws Exception {
        cdn("status.txt", "v1");
        assertTrue(download().startsWith("update failed")); // no manifest on the CDN yet
        String good = cdn("a.bin", "abc");
        Files.writeString(new File(CDN, "manifest.txt").toPath(), good);
        // Once the manifest exists, the next download fetches it and succeeds.
        assertEquals("update success 1.000000", download());

        cdn("status.txt", "v2");
        // The manifest now claims 4 bytes and the MD5 of "abcd", but the CDN still serves "abc";
        // the check fails and no a.bin is left locally.
        Files.writeString(new File(CDN, "manifest.txt").toPath(), "a.bin 4 " + hex("MD5", "abcd".getBytes(StandardCharsets.UTF_8))); // "abc" arrives
        assertTrue(download().startsWith("update failed"));
        assertFalse(new File(hall.getExternalFilesDir(null), "1/a.bin").exists());
    }

    /** A preload cancelled while it runs (the game started, or preload called again) stops and reports nothing. */
    @Test
    public void aCancelledPreloadStopsWithoutReporting() throws Exception {
        cdn("status.txt", "v1");
        Files.writeString(new File(CDN, "manifest.txt").toPath(), cdn("a.bin", "abc") + cdn("b.bin", "hello"));
        List<String> got = new CopyOnWriteArrayList<>();
        // A one-element array lets the anonymous listener reach the task it cancels.
        FishPreloader[] task = new FishPreloader[1];
        task[0] = new FishPreloader(new FishDownloadListener() {
            // Cancels from inside the first progress callback above zero, which comes after a.bin
            // completes.
            public void onProgress(float progress) { if (progress > 0) task[0].cancel(true); }
            public void onSuccess() { got.add("success"); }
            public void onFailed() { got.add("failed"); }
        });
        File local = new File(hall.getExternalFilesDir(null), "1");
        // Takes the base URL and the local directory with a trailing slash.
        task[0].execute("http://127.0.0.1:18600/cdn/1/android/", local + "/");
        assertTrue(waitFor(() -> task[0].getStatus() == AsyncTask.Status.FINISHED));
        assertEquals(List.of(), got);
        // Only the first file's .md5 record exists, which shows that the cancel stopped the run
        // before b.bin.
        assertTrue(new File(local, "a.bin.md5").exists());
        assertFalse(new File(local, "b.bin.md5").exists());
    }

    @Test
    public void loginByTokenAnswersUnity() throws Exception {
        // The plug-in GameActivity is set up before any command is sent.
        plugin();
        String login = "{\"cmd\":\"loginByToken\",\"appId\":\"9999\",\"clientId\":\"Android_1.0_0.fish3d.local\",\"uuid\":\"u1\",\"token\":";
        FrameworkHelper.callSDKFunction(login + "\"abc\"}");
        // A JSON error inside the check counts as not done yet, so waitFor keeps polling.
        assertTrue(waitFor(() -> { try { return msgs("login_success_ret").size() == 1; } catch (Exception e) { return false; } }));
        assertEquals(1, StandInServer.received("/open/v4/user/ios/lbtoken").size());
        int userId = msgs("login_success_ret").get(0).getInt("userId");
        assertTrue(userId > 0);
        FrameworkHelper.callSDKFunction(login + "\"abc\"}");
        assertTrue(waitFor(() -> { try { return msgs("login_success_ret").size() == 2; } catch (Exception e) { return false; } }));
        // A second login with the same token answers with the same userId.
        assertEquals(userId, msgs("login_success_ret").get(1).getInt("userId"));

        // An empty token gets login_failed_ret.
        FrameworkHelper.callSDKFunction(login + "\"\"}");
        assertTrue(waitFor(() -> { try { return msgs("login_failed_ret").size() == 1; } catch (Exception e) { return false; } }));

        String jwt = msgs("login_success_ret").get(0).getString("jwttoken");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The jwttoken may appear only in UnityPlayer lines; a log line under any other tag
            // that contains it fails the test and names the tag and message.
            assertFalse(item.tag + ": " + item.msg, !item.tag.equals("UnityPlayer") && item.msg.contains(jwt));
        }
    }

    @Test
    public void sdkExitFinishesAndDestroyKeepsProcess() {
        ActivityController<GameActivity> controller = plugin();
        FrameworkHelper.callSDKFunction("{\"cmd\":\"sdkExit\",\"sdk\":\"fish3d\"}");
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // Destroying the finished activity does not kill the process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void payReachesHallGame() throws Exception {
        // Starting the game first sets FishPlugin's pay listener, which carries plug-in payments
        // back to the hall.
        LG_Mgr.getInstance().startLocalGame(params(88.0));
        plugin();
        String pay = "{\"cmd\":\"pay\",\"productId\":\"p1\",\"productName\":\"gold\",\"price\":600,\"orderId\":";
        FrameworkHelper.callSDKFunction(pay + "\"o1\"}");
        // PAID is static, so o2 is removed in finally to keep it from leaking into other tests.
        QueryOrder.PAID.add("o2");
        try {
            FrameworkHelper.callSDKFunction(pay + "\"o2\"}");
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            QueryOrder.PAID.remove("o2");
        }
        List<JSONObject> ret = msgs("localgamePay_ret");
        assertEquals(2, ret.size());
        JSONObject first = ret.get(0);
        // The first reply is for o1, which is not in PAID, so its code is 2; it carries price 600,
        // gameCode 10010 and the product and order ids.
        assertEquals("2|600|10010|p1|gold|o1", first.getInt("code") + "|" + first.getString("price") + "|"
                + first.getInt("gameCode") + "|" + first.getString("productId") + "|" + first.getString("productName") + "|" + first.getString("orderId"));
        assertEquals(0, ret.get(1).getInt("code"));
    }
}
