/*
 * Forwards the map as-is to SNSWrapper.showCustomerService on the calling thread; no key is read
 * in this class.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Opens the customer service.
 */
class RunShowCustomerService implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().showCustomerService(dataMap);
    }
}
