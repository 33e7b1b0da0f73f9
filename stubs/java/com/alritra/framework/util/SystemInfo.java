package com.alritra.framework.util;

import android.content.Context;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * STAND-IN for the maker's SystemInfo (com.alritra.framework.util): the client id (the SDK's),
 * the product name (the package's last part) and the BI switch. Called members only.
 */
public class SystemInfo {

    private static final SystemInfo ins = new SystemInfo();

    public String clientId = "";
    public String product = "";
    private Context context;

    public static SystemInfo getInstance() {
        return ins;
    }

    public void setContext(Context context) {
        this.context = context;
        gatherInfo();
    }

    public void gatherInfo() {
        clientId = SDKWrapper.getInstance().getClientId();
        String pkg = context.getPackageName();
        product = pkg.substring(pkg.lastIndexOf('.') + 1);
    }

    public boolean isBIOpen() {
        return true;
    }
}
