package org.cocos2dx.lib;

/**
 * STAND-IN for the Cocos2d-x engine's helper: it holds the sound engine's limit of simultaneous
 * streams (the sound engine is not rebuilt).
 */
public class Cocos2dxHelper {

    private static int maxSimultaneousStreams = 5;

    public static int getMaxSimultaneousStreams() {
        return maxSimultaneousStreams;
    }

    public static void setMaxSimultaneousStreams(int streams) {
        maxSimultaneousStreams = streams;
    }
}
