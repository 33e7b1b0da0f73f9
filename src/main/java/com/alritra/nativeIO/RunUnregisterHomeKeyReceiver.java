/*
 * Removes the Home-key receiver installed by RunRegisterHomeKeyReceiver; without one registered,
 * the command does nothing.
 */
package com.alritra.nativeIO;

import com.alritra.main.AppContext;

import java.util.Map;

/**
 * Stops listening for the Home key.
 */
class RunUnregisterHomeKeyReceiver implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        if (RunRegisterHomeKeyReceiver.receiver != null) {
            AppContext.getIns().unregisterReceiver(RunRegisterHomeKeyReceiver.receiver);
            // Clearing the shared field lets a later register command install a new receiver.
            RunRegisterHomeKeyReceiver.receiver = null;
        }
    }
}
