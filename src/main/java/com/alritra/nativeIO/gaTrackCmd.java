/*
 * Sends an analytics event named by "eventname_", together with the map's other entries as
 * strings, to SNSWrapper.gatrack.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.HashMap;
import java.util.Map;

class gaTrackCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            String eventtype = dataMap.get("eventname_").toString();
            // The "cmd" entry is copied as well, and a Double 3.0 becomes "3.0". A missing
            // "eventname_" throws, which the catch prints.
            for(String key : dataMap.keySet()){
                if(!"eventname_".equals(key)){
                    map.put(key, dataMap.get(key).toString());
                    Log.i(TAG, "打点测试 头疼头疼头疼:" + map.get(key));
                }
            }
            SNSWrapper.getInstance().gatrack(eventtype, map);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
