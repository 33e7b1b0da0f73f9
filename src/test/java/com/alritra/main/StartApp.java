/*
 * Starts StandInServer, points the survey settings at it, boots EnterActivity and then
 * GameActivity under Robolectric, and prints what the game side and the BI log received. It
 * asserts nothing; it only reports.
 */
package com.alritra.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import standin.StandInServer;

/**
 * The start command (README): boots the stand-in server and the app (AppContext, EnterActivity,
 * GameActivity) and prints what the game side received. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The returned base URL is used as the HTTP setting, while the MQTT port comes from the
        // standin.mqttPort system property, defaulting to 18601.
        String server = StandInServer.start();
        System.setProperty("survey.httpServer", server + "/fcm/");
        System.setProperty("survey.mqttHost", "tcp://127.0.0.1:" + Integer.getInteger("standin.mqttPort", 18601));
        System.out.println("[start] application " + RuntimeEnvironment.getApplication().getClass().getName());
        EnterActivity enter = Robolectric.buildActivity(EnterActivity.class).setup().get();
        // GameActivity is started with exactly the intent EnterActivity issued, as in a real
        // launch.
        Intent game = shadowOf(enter).getNextStartedActivity();
        System.out.println("[start] EnterActivity started " + game.getComponent().getClassName());
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, game).setup().get();
        // Two seconds of main-looper time let delayed posts reach the bridge log before it is
        // printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("[start] GameActivity is the game activity: "
                + (AppContext.getIns().getGameActivity() == activity));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            System.out.println("[game received] " + item.msg);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AlriTraSDK")) {
            // Only LogManager reportLog lines are printed from the AlriTraSDK tag.
            if (item.msg.startsWith("LogManager reportLog")) {
                System.out.println("[BI] " + item.msg);
            }
        }
    }
}
