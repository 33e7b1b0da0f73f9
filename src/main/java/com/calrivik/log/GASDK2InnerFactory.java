/*
 * Keeps one GASDKAPI per project id for callers that need project_id and client_id in every
 * event's base fields. createGASDK stores the configuration's Context in the static mContext
 * outside the lock. Then, under the map's lock, it returns the stored instance, or builds one,
 * marks it with isSDK(true) and stores it.
 */
package com.calrivik.log;

import android.content.Context;

import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.logapi.IGASDK;

import java.util.HashMap;
import java.util.Map;

public class GASDK2InnerFactory {

    public static final Map<String, GASDKAPI> sdkInstanceMap = new HashMap<>();

    public static Context mContext;

    private GASDK2InnerFactory()
    {
        throw new RuntimeException(this.getClass().getSimpleName() + " should not be instantiated");
    }

    public static IGASDK createGASDK(final GAConfiguration gaConfiguration){
        mContext = gaConfiguration.getContext();
        synchronized (sdkInstanceMap)
        {
            String projectId = gaConfiguration.getProjectId();

            GASDKAPI instance = sdkInstanceMap.get(gaConfiguration.getProjectId());
            if(instance == null)
            {
                instance = new GASDKAPI(gaConfiguration.getContext().getApplicationContext(), gaConfiguration);
                instance.isSDK(true);
                sdkInstanceMap.put(projectId, instance);
            }
            return instance;
        }
    }

    public static IGASDK getGASDK(String projectId) {
        synchronized (sdkInstanceMap)
        {
            GASDKAPI instance = sdkInstanceMap.get(projectId);
            if (instance == null) {
                // A miss returns a new GASDKAPIEmptyImplementation on every call and does not
                // cache it, so a later createGASDK for that id still builds the real instance.
                instance = new GASDKAPIEmptyImplementation();
            }

            return instance;
        }
    }



}
