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

    public void init() {
        SDKLog.d("LogManager init");
    }
}
