/*
 * Ignores the map and calls SNSWrapper.checkStoragePermission with no arguments; any reply comes
 * from that call.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Replies whether storage permission is granted.
 */
class checkStoragePermission implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().checkStoragePermission();
    }
}
