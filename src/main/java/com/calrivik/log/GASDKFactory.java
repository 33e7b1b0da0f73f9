/*
 * Keeps one GASDKAPI per project id in its own map, separate from GASDK2InnerFactory's, so one id
 * can have an instance in each. createGASDK stores its argument in the static config on every
 * call, even when an instance already exists, and GASDKAPI reads config as the fallback for
 * project_id and client_id. Instances made here never get isSDK(true). getGASDK returns an
 * uncached GASDKAPIEmptyImplementation on a miss.
 */
package com.calrivik.log;

import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.logapi.IGASDK;

import java.util.HashMap;
import java.util.Map;

public class GASDKFactory {

    public static GAConfiguration config;

    public static final Map<String, GASDKAPI> instanceMap = new HashMap<>();

    private GASDKFactory()
    {
        throw new RuntimeException(this.getClass().getSimpleName() + " should not be instantiated");
    }

    public static IGASDK createGASDK(GAConfiguration bartonInitConfig){
        synchronized (instanceMap)
        {
            GASDKFactory.config = bartonInitConfig;
            String projectId = bartonInitConfig.getProjectId();

            GASDKAPI instance = instanceMap.get(projectId);
            if(instance == null)
            {
                instance = new GASDKAPI(bartonInitConfig.getContext().getApplicationContext(), bartonInitConfig);
                instanceMap.put(projectId, instance);
            }
            return instance;
        }
    }

    public static IGASDK getGASDK(String projectId) {
        synchronized (instanceMap)
        {
            GASDKAPI instance = instanceMap.get(projectId);
            if (instance == null) {
                instance = new GASDKAPIEmptyImplementation();
            }

            return instance;
        }
    }

}
