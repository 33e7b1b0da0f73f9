/*
 * Helpers that read what the game side received. js collects Cocos2dxJavascriptJavaBridge log
 * messages beginning with a given head, calls parses FrameworkHelper call arguments as JSON
 * arrays, and replies parses NativeOut.onCallNativeFunction messages as JSON objects filtered by
 * cmd. standIn sets the survey endpoint system properties and then starts StandInServer, so it
 * must run before any code reads those properties.
 */
package com.alritra.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Tests' view of the game side: what the engine stand-in logged as script calls, and the hall started on the stand-in server. */
public final class GameSide {

    private GameSide() {
    }

    /** Points the survey settings at the stand-in server and starts it. */
    public static void standIn() throws Exception {
        // Fixed loopback ports 18600 and 18601 for the survey HTTP and MQTT settings.
        System.setProperty("survey.httpServer", "http://127.0.0.1:18600/fcm/");
        System.setProperty("survey.mqttHost", "tcp://127.0.0.1:18601");
        StandInServer.start();
    }

    /** standIn(), then the hall GameActivity after setup(). */
    public static ActivityController<GameActivity> startHall() throws Exception {
        standIn();
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** The arguments of each script call starting with head that the game got so far. */
    public static List<String> js(String head) {
        // Runs pending main-looper tasks first so that posted bridge calls are logged before the
        // scan.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            if (item.msg.startsWith(head)) {
                // Strips the head and the final character. For example, head "FrameworkHelper.f("
                // with the message FrameworkHelper.f(1,"a") gives 1,"a".
                found.add(item.msg.substring(head.length(), item.msg.length() - 1));
            }
        }
        return found;
    }

    /** The arguments of each FrameworkHelper.method call. */
    public static List<JSONArray> calls(String method) throws Exception {
        List<JSONArray> found = new ArrayList<>();
        for (String args : js("FrameworkHelper." + method + "(")) {
            // Wrapping in brackets turns the argument list into a JSON array. For example, 1,"a"
            // becomes [1,"a"].
            found.add(new JSONArray("[" + args + "]"));
        }
        return found;
    }

    /** The NativeOut messages with that cmd (any cmd for null). */
    public static List<JSONObject> replies(String cmd) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String arg : js("NativeOut.onCallNativeFunction(")) {
            // The argument is a JSON string literal holding JSON, so nextValue unquotes it before
            // it is parsed as an object. The cast fails if the argument is not a string.
            JSONObject json = new JSONObject((String) new JSONTokener(arg).nextValue());
            if (cmd == null || cmd.equals(json.optString("cmd"))) {
                found.add(json);
            }
        }
        return found;
    }

    /** The last NativeOut message with that cmd (any cmd for null); null when none. */
    public static JSONObject reply(String cmd) throws Exception {
        List<JSONObject> all = replies(cmd);
        return all.isEmpty() ? null : last(all);
    }

    public static <T> T last(List<T> list) {
        // Throws IndexOutOfBoundsException on an empty list, which is why reply checks for
        // emptiness first.
        return list.get(list.size() - 1);
    }
}
