package com.alritra.gamesdk.log.gasdk;

import com.alritra.gamesdk.api.SDKWrapper;
import com.calrivik.log.GASDK2InnerFactory;
import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.logapi.IGASDK;

/**
 * STAND-IN for the maker's analytics holder GASDKMnanger (com.alritra.gamesdk): hands on to the
 * project's analytics library (GASDK2InnerFactory, project id "0" as the SDK reports it).
 */
public class GASDKMnanger {

    public static IGASDK getGASDK() {
        SDKWrapper sdk = SDKWrapper.getInstance();
        return GASDK2InnerFactory.createGASDK(new GAConfiguration.Builder().withContext(sdk.getContext())
                .withProjectId("0").withClientId(sdk.getClientId()).withGameId(sdk.getGameId()).build());
    }
}
