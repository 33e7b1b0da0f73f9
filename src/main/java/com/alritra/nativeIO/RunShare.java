/*
 * Hands the whole map to SNSWrapper.share on the calling thread; "shareType" and the content keys
 * are read by the wrapper.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Shares a url, picture or video ("shareType") to WeChat; the result returns as share_ret.
 */
class RunShare implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().share(dataMap);
    }
}
