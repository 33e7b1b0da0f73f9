package com.alritra.libs.log;

/**
 * STAND-IN for the maker's game-lib logger (com.alritra.libs.log): hands on to android.util.Log.
 * Called members only.
 */
public class Log {

    public static boolean isLog() {
        return true;
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    /** A message the developer must see: logged as an error. */
    public static void Alert(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
