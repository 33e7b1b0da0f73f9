package com.alritra.gamesdk.log;

import com.alritra.gamesdk.util.SDKLog;

/**
 * STAND-IN for the maker's BI log service LogManager (com.alritra.gamesdk); the BI service is not
 * rebuilt. Called members only.
 */
public class LogManager {

    private static final LogManager ins = new LogManager();

    public static LogManager getInstance() {
        return ins;
    }

    private boolean enable = true;
    private String biServer;

    public void setBiServer(String server) {
        biServer = server;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void reportLog(String eventId) {
        reportLog(eventId, "");
    }

    /** The BI event is logged as it would be sent; nothing is sent while disabled. */
    public void reportLog(String eventId, String value) {
        if (enable) {
            SDKLog.d("LogManager reportLog " + eventId + " " + value + " -> " + biServer);
        }
    }

    public void init() {
        SDKLog.d("LogManager init");
    }
}
