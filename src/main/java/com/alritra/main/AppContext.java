/*
 * Acts as the Application subclass. At process start it initialises the framework utilities, the
 * SDK, push, ads, the AIHelp client and Bugly crash reporting. It then holds process-wide state: a
 * static reference to itself, the current game activity and two plain launch strings.
 * attachBaseContext forwards the base context to the SDK and the ad library before onCreate runs.
 * Low-memory events, and trim levels at or above TRIM_MEMORY_RUNNING_LOW, are forwarded to
 * FrameworkHelper.onMemoryWarning.
 */
package com.alritra.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ads.tuyooads.TYAdSdk;
import com.alritra.framework.util.BufDir;
import com.alritra.framework.util.SystemInfo;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gomoku.main.R;
import com.alritra.libs.log.Log;
import com.alritra.libs.res.GetStringFromIR;
import com.tencent.bugly.crashreport.CrashReport;

import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class AppContext extends Application implements OnAIHelpInitializedCallback {

    private static String TAG = AppContext.class.getSimpleName();

    private static AppContext appIns = null;
    private Activity gameActivity = null;
    /**
     * Plain holders with no logic; nothing in this class reads them.
     */
    private String strFrom = null, strParams = null;

    public String getStrFrom() {
        return strFrom;
    }

    public void setStrFrom(String strFrom) {
        this.strFrom = strFrom;
    }

    public String getStrParams() {
        return strParams;
    }

    public void setStrParams(String strParams) {
        this.strParams = strParams;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "AppContext onCreate...");
        BufDir.init(this);
        GetStringFromIR.setContext(this);

        SDKAPI.getIns().onApplicationCreate(this);
        SystemInfo.getInstance().setContext(this);
        TYPushManager.initPushService(this);
        // appIns is assigned only here. Until onCreate reaches this line, getIns returns null,
        // including inside the SDK calls made above.
        appIns = this;
        TYAdSdk.getInstance().onApplicationCreate(this);
        Log.d(TAG, "AppContext onCreate: AIHelpSupport.init");
        AIHelpSupport.init(this, "YOUR_AIHELP_APP_KEY", "helpdesk.example", "YOUR_AIHELP_APP_ID", "zh_CN");
        AIHelpSupport.setOnAIHelpInitializedCallback(this);
        CrashReport.initCrashReport(this, getString(R.string.bugly_appId), false);

    }


    @Override
    public void onAIHelpInitialized() {
        Log.d(TAG, "AIHelpSupport onAIHelpInitialized");
    }

    /**
     * LG_Mgr reads this activity when it starts or preloads a local game.
     */
    public void setGameActivity(Activity ac) {
        this.gameActivity = ac;
    }

    public Activity getGameActivity() {
        return this.gameActivity;
    }

    /**
     * Returns appIns, which may be null; the branch gives the same result as returning the field
     * directly.
     */
    public static AppContext getIns() {
        if (null != appIns)
            return appIns;
        return null;
    }


    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        SDKAPI.getIns().onAttachBaseContext(base, this);
        TYAdSdk.getInstance().onAttachBaseContext(base, this);

    }

    @Override
    public void onLowMemory() {

        sendMemoryWarningBroadCast();
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {

        // Examples: TRIM_MEMORY_UI_HIDDEN (20) and TRIM_MEMORY_COMPLETE (80) send the warning,
        // while TRIM_MEMORY_RUNNING_MODERATE (5) does not.
        if (level >= TRIM_MEMORY_RUNNING_LOW) {
            sendMemoryWarningBroadCast();
        }

        super.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {

        super.onTerminate();
    }

    private void sendMemoryWarningBroadCast() {
        FrameworkHelper.onMemoryWarning();
    }


}
