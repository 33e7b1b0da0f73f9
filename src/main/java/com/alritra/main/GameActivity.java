/*
 * Runs a Cocos2d-x game inside an activity that, on the first launch of a given app version,
 * extracts two 7z asset archives into internal storage behind a splash screen with progress text,
 * and then loads the extracted native library when there is one. At startup it wires analytics,
 * push, survey and ad helpers, and it forwards lifecycle events and activity results to SDKAPI.
 * Scheme-link and push payloads reach the game through FrameworkHelper on the GL thread. Image
 * flows for picking, cropping, camera capture and posting leave through startActivityForResult
 * with request codes and come back in onActivityResult, which saves bitmaps and reports the
 * outcome. Marker files named after the app version record that cleanup and extraction have run.
 */
package com.alritra.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.FileProvider;

import com.calrivik.log.GASDKFactory;
import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.ebarton.BaseUrl;
import com.calrivik.log.logapi.IGASDK;
import com.hu.andun7z.AndUn7z;
import com.alritra.framework.util.AndroidFileOperation;
import com.alritra.framework.util.BufDir;
import com.alritra.framework.util.PicUriUtil;
import com.alritra.framework.util.ScreenLock;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gomoku.main.R;
import com.alritra.libs.game.SNS.InitSdk;
import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.game.tools.AlritraToast;
import com.alritra.libs.log.Log;
import com.alritra.survey.SurveyAPI;
import com.alritra.survey.bean.SurveyConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Registers itself as the push observer, so pushes arrive in onReceivePushMsg and go down the same
 * path as scheme links.
 */
public class GameActivity extends Cocos2dxActivity implements TYPushManager.TYPushObserver {
    public static String TAG = "GameActivity";

    /**
     * These request codes, with OPEN_CAMERA_CODE, choose a branch in onActivityResult. Any other
     * code goes to SDKAPI, so they must not collide with codes the SDK uses.
     */
    private static final int IMAGE_REQUEST_CODE = 10010;
    private static final int CUTIMAGE_REQUEST_CODE = 10011;
    private static final int USER_POST_LIFE_PIC = 10012;
    /**
     * Read in the crop-result branch: 0 hands the cropped image to SNSWrapper as the custom head,
     * and 1 resaves it into mPickSavePath.
     */
    private final int PICK_PURPOSE_HEADDEFINE = 0;
    private final int PICK_PURPOSE_RESAVE = 1;
    public Handler mHandler;
    ImageView splashView;
    ScreenLock screenLock;
    ViewFlipper mMainFlipper;
    private final int OPEN_CAMERA_CODE = 1001;
    /**
     * Directory given to openCamera; resaveBitmap appends a generated file name to it.
     */
    private String mImageFilePath = null;

    private final String BI_EVENT_ID_ENTER_GAME = "10001";
    private final String BI_EVENT_ID_SDK_INIT = "10016";
    private final String BI_EVENT_ID_GATHER_OPENGL_VERSION = "12001";

    private String mPickSavePath = null;
    private int mPickImagePurpos;
    /**
     * A random file name fixed for the life of this instance. getTempUri and the crop-result
     * branch both build the same path from it, so the cropper's output is found again.
     */
    private String mCropPicPath = UUID.randomUUID().toString() + ".jpg";
    private String picWritablePath = null;
    /**
     * Current display size as "width|height", for example "1080|2340". It is set at startup and
     * after every configuration change.
     */
    private String mScreenSizeStr = "";
    /**
     * Starts true, so the first changeViewMode(2) switches to portrait.
     */
    private boolean mIsLand = true;
    /**
     * 0 after a switch to landscape and 1 after a switch to portrait, as set in changeViewMode.
     */
    private int viewModeID = 0;

    public IGASDK mgalogsdk = null;
    /**
     * Static, so it lasts until the process ends. The extraction worker sets it, and onDestroy
     * ends the process for the registered activity.
     */
    static boolean isUncompressExecuted = false;
    public static boolean getUncompressExecuted() {
        return isUncompressExecuted;
    }

    boolean bPause = false;
    /**
     * Set by changeViewMode and cleared in onFinishViewChanged. The game is told of a mode only
     * after it asked for a change, not on every system rotation.
     */
    boolean mGameChangeViewModeFlag = false;
    private int mlastChangeMode = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Log.d(TAG, "GameActivity onCreate");
        // Runs before the extraction check. On a version change it clears content extracted by the
        // older version, and the separate ".nothing" marker then triggers a fresh extraction.
        deleteObsoletedFiles();
        boolean bNeedUncompress7z = needUncompress7z();
        Log.d(TAG, "Need uncompress 7z? " + (bNeedUncompress7z ? "true" : "false"));
        // initGA_BI_ makes the same check and starts the extraction. Here the result also decides
        // whether the plain splash is added below, because showUncompressUI adds its own splash.
        if (bNeedUncompress7z) {
            startWaittingUncompress();
        }
        AppContext appContext = AppContext.getIns();
        if (appContext == null) {
            return;
        }

        // From Android P on, content may draw into the display cutout along the short edges and
        // the system bars are hidden. These window settings are made before super.onCreate builds
        // the content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);

            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // translucent status bar and navigation bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        // Called again on every onResume.
        hideNavigationBar();
        // Only the first instance registers itself in AppContext. A later instance, for example
        // one started by a scheme link while the game runs, takes the else branch.
        if (appContext.getGameActivity() == null) {
            Log.d(TAG, "Init Game With init OpenGL...");
            appContext.setGameActivity(this);

            // Created on the main thread, so runnables posted to it run on the UI thread. Only the
            // registered instance creates it here.
            mHandler = new Handler();

            FrameworkHelper.init(this);
            AlriTra.setPushObserver(this);
            SNSWrapper.getInstance().setContent(this);
            InitSdk.initSdk("default", 1);
            Log.d(TAG, "FrameworkHelper init");
            // This flag lets initGA_BI_ run its one-time setup, extraction included. It is set
            // only for the first instance.
            appInsGameActivityIsNull = true;
            // Show the SplashView
            if (!bNeedUncompress7z) {
                Log.d(TAG, "Show splashView");
                splashView = new ImageView(this);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                splashView.setLayoutParams(layoutParams);
                splashView.setImageResource(R.drawable.splash_alritra);
                splashView.setScaleType(ImageView.ScaleType.FIT_XY);
                // mFrameLayout is the container set up by super.onCreate. hideSplashView later
                // makes this view invisible.
                mFrameLayout.addView(splashView);
            }
            screenLock = new ScreenLock(this);
            Log.d(TAG, "onCreate clientId:" + SystemInfo.getInstance().clientId);
        } else {
            Log.d(TAG, "Init Game Without init OpenGL...");
            // In this duplicate instance AppContext already holds another activity, so
            // ParseSchemeUri stores the link in AppContext instead of posting it. The registered
            // activity delivers it from getSchemeParamsFromAppContext when it resumes.
            ParseSchemeUri(getIntent(), 100);
            // Finishes the duplicate and moves the registered activity's task to the front. A
            // failure there is only printed.
            finish();
            try {
                ActivityManager manager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
                manager.moveTaskToFront(appContext.getGameActivity().getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs for both instances. Only the first does the one-time setup, because of
        // appInsGameActivityIsNull, and every call reports the SDK init event.
        initGA_BI_();
        AdboxManagerHall37.getInstance().createWithActivity(this, this);
        AdboxManagerHall37.getInstance().setBannerView(mFrameLayout);
        // Read after initGA_BI_, which runs SystemInfo.gatherInfo on the first instance.
        String clientId = SystemInfo.getInstance().clientId;
        SurveyConfig.Builder builder = new SurveyConfig.Builder();
        /* 集群id */
        builder.withCloudId(1)
                /* 区分国内和国外环境 */
                .withNamespace("1")
                /* 当前玩家的id */
                .withClientId(clientId)
                /* 项目别名 */
                .withProjectId("9999")
                /* 游戏id */
                .withGameId(9999)
                /*是否开启问卷调查*/
                .withEnableSurvey(true)
                .withDebug(false);
        SurveyAPI.getInstance().init(appContext,builder.build());
        SurveyManagerHall37.getInstance().createWithActivity(this, this);
        // Runs after the SDK setup, so the OpenGL report goes through LogManager after initGA_BI_
        // has configured it.
        gatherOpenGlVersion();
        recordScreenSize();
    }

    /**
     * 采集启动时的屏幕大小
     */
    public void recordScreenSize(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        // For a 1080 by 2340 display the string is "1080|2340", sent to the game as the original
        // view size.
        mScreenSizeStr = dm.widthPixels + "|" + dm.heightPixels;
        CallJSFuncByEvent("EVT_ORIGION_VIEW_SIZE",mScreenSizeStr);
        Log.d(TAG, "recordScreenSize widthPixels = " + widthPixels +"; heightPixels = " + heightPixels+","+mScreenSizeStr);
    }

    /**
     * 采集OpenGL版本
     */
    private void gatherOpenGlVersion(){
        // reqGlEsVersion packs the major version in the high 16 bits and the minor in the low 16.
        // GLES 3.2 arrives as 196610 and is reported as that raw number.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info  = null;
        Log.d(TAG, "gatherOpenGlVersion  version begin ");
        try{
            info = am.getDeviceConfigurationInfo();
            Log.d(TAG, "gatherOpenGlVersion begin ");
            // A null info or a zero version is reported as "-1". An exception is only logged and
            // reports nothing.
            if (info != null && info.reqGlEsVersion > 0){
                Log.d(TAG, "gatherOpenGlVersion  version = " + info.reqGlEsVersion);
                LogManager.getInstance().reportLog(BI_EVENT_ID_GATHER_OPENGL_VERSION, String.valueOf(info.reqGlEsVersion));
            }else {
                Log.d(TAG, "gatherOpenGlVersion  version   获取失败 ");
                LogManager.getInstance().reportLog(BI_EVENT_ID_GATHER_OPENGL_VERSION, "-1");
            }
        }catch (Exception e){
            Log.d(TAG, "gatherOpenGlVersion fail ");
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Keyed by a marker "<versionName>_<versionCode>.checkme" in the files directory, for example
     * "2.1_21.checkme". When it is absent, the marker is created first and then the hall and
     * common game folders, the inflate folder and the extracted libgame.so are removed. Because
     * the marker comes first, a failed deletion is not retried on the next launch. Any exception,
     * such as a failed package lookup, is only printed.
     */
    private void deleteObsoletedFiles() {
        try {
            String filePath = getFilesDir().getPath();
            PackageInfo pkgInfo;
            PackageManager pkgMgr = getPackageManager();
            pkgInfo = pkgMgr.getPackageInfo(getPackageName(), 0);
            String checkMeFile = pkgInfo.versionName + "_" + Integer.toString(pkgInfo.versionCode) + ".checkme";
            File f = new File(filePath + "/" + checkMeFile);
            if (!f.exists()) {
                f.createNewFile();
                File f1 = new File(filePath + "/games/hall");
                File f2 = new File(filePath + "/games/common");
                File f3 = new File(filePath + "/inflate");
                File f4 = new File(filePath + "/libgame.so");
                if (f1.exists()) {
                    deleteFileOrDirectory(f1);
                }

                if (f2.exists()) {
                    deleteFileOrDirectory(f2);
                }

                if (f3.exists()) {
                    deleteFileOrDirectory(f3);
                }

                if (f4.exists()) {
                    deleteFileOrDirectory(f4);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a directory that still has entries. Files
     * and empty directories are deleted at once, and the results of delete are ignored.
     */
    private void deleteFileOrDirectory(File file) {
        if (file.isFile() || file.list().length == 0) {
            file.delete();
            return;
        }
        File[] subFiles = file.listFiles();
        for (File subFile : subFiles) {
            deleteFileOrDirectory(subFile);
        }
        file.delete();
    }

    private void hideNavigationBar() {
        Log.d(TAG, "hideNavigationBar");
        // to hide navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.setAttributes(attributes);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.setAttributes(attributes);
        }
    }

    /**
     * Covers the screen with the splash and a bottom-centred progress text. A background thread
     * then animates the progress and, once extraction is over, runs the callback on the UI thread.
     * It needs mHandler, which onCreate creates before initGA_BI_ calls this.
     */
    private void showUncompressUI(final Runnable callback) {
        initFrameLayout();
        splashView = new ImageView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashView.setLayoutParams(layoutParams);
        splashView.setImageResource(R.drawable.splash_alritra);
        splashView.setScaleType(ImageView.ScaleType.FIT_XY);
        mFrameLayout.addView(splashView);

        final TextView tv = new TextView(this);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.bottomMargin = 60;
        mFrameLayout.addView(tv, lp);

        // Set here, after doUncompress7z has started the worker, and used as time zero by
        // forgeUncompressProgress.
        startUncompressMS = System.currentTimeMillis();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int progress = 0;
                    final String key = "正在解压资源 {0}%........(仅首次启动)";

                    // Polls the volatile flag every 20 ms, showing estimated progress until the
                    // worker clears it.
                    while (isUncompressing) {
                        Thread.sleep(20);
                        progress = forgeUncompressProgress();
                        final String tip = key.replace("{0}", String.valueOf(progress));
                        // The TextView may only be touched on the UI thread, so each update is
                        // posted to mHandler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                tv.setText(tip);
                            }
                        });
                    }

                    // After extraction ends, counts the rest of the way to 100 in 10 ms steps.
                    // Ending at 60 takes 40 steps, about 400 ms.
                    while (progress < 100) {
                        Thread.sleep(10);
                        progress++;
                        final String tip = key.replace("{0}", String.valueOf(progress));
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                tv.setText(tip);
                            }
                        });
                    }

                    // Removes the text and splash, runs the callback, then adds the splash back as
                    // the last child. It then draws above any view added during the callback until
                    // hideSplashView hides it.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mFrameLayout.removeView(tv);
                            // 回调执行后重新添加splash界面
                            mFrameLayout.removeView(splashView);
                            callback.run();
                            mFrameLayout.addView(splashView);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage());
                }
            }
        });
        t.start();
    }

    private long startUncompressMS = 0;

    /**
     * Estimated progress that grows linearly over 7000 ms and is capped at 99, so 100 shows only
     * after the real end. After 3500 ms it is 3500 / 7000 * 99 = 49.5, floored to 49.
     */
    private int forgeUncompressProgress() {
        long duration = System.currentTimeMillis() - startUncompressMS;
        long expectTimeMS = 7000;
        if (duration >= expectTimeMS) {
            return 99;
        }
        double progress = duration / (double) expectTimeMS * 99.0;
        return (int) Math.floor(progress);
    }

    /**
     * Extraction is needed only when both archives are in the assets and the marker
     * "<versionName>_<versionCode>.nothing" is absent. If the package lookup throws, uncompressed
     * stays true and no extraction happens.
     */
    private boolean needUncompress7z() {
        boolean libgameExist = IsAssetExist("libgame.so.7z");
        boolean gamesExist = IsAssetExist("games.7z");
        if (!libgameExist && !gamesExist) {
            // none compressed file exists
            return false;
        }

        if (!libgameExist && gamesExist) {
            // only games.7z exists
            return false;
        }

        if (libgameExist && !gamesExist) {
            // only libgame.so.7z exists
            return false;
        }

        boolean uncompressed = true;
        try {
            String filePath = getFilesDir().getPath();
            PackageInfo pkgInfo;
            PackageManager pkgMgr = getPackageManager();
            pkgInfo = pkgMgr.getPackageInfo(this.getPackageName(), 0);
            String versionFile = pkgInfo.versionName + "_" + Integer.toString(pkgInfo.versionCode) + ".nothing";
            File f = new File(filePath + "/" + versionFile);
            uncompressed =  f.exists();
        } catch(Exception e) {
            e.printStackTrace();
        }

        return !uncompressed;
    }

    /**
     * Extracts libgame.so.7z and then games.7z into the files directory, then writes the version
     * marker so needUncompress7z returns false on later launches. initGA_BI_ passes true; false
     * would block the calling thread for the whole extraction.
     */
    private void doUncompress7z(boolean inWorkingThread) {
        final String filePath = getFilesDir().getPath();
        // The progress thread in showUncompressUI polls this volatile flag to know when
        // extraction has ended. It is set before the worker starts, so the progress thread
        // cannot see it unset while extraction is still to come.
        isUncompressing = true;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "start uncompress 7z");
                AndUn7z.extractAssets(GameActivity.this.getApplicationContext(), "libgame.so.7z", filePath);
                AndUn7z.extractAssets(GameActivity.this.getApplicationContext(), "games.7z", filePath);
                PackageInfo pkgInfo;
                try {
                    PackageManager pkgMgr = getPackageManager();
                    pkgInfo = pkgMgr.getPackageInfo(getPackageName(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // Must match the name checked in needUncompress7z, or extraction would run again
                // on every launch.
                String versionFile = pkgInfo.versionName + "_" + Integer.toString(pkgInfo.versionCode) + ".nothing";
                File f = new File(filePath + "/" + versionFile);
                try {
                    f.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "finish uncompress 7z");
                // Cleared only after the marker write has been attempted, so the progress thread
                // moves on only after the worker's last file step.
                isUncompressing = false;
                isUncompressExecuted = true;
            }
        };

        if (inWorkingThread) {
            Thread t = new Thread(task);
            t.start();
        } else {
                task.run();
            }
    }


    private volatile boolean isUncompressing = false;
    private boolean appInsGameActivityIsNull = false;
    @Override
    protected void CallJSFuncByEvent(String eventName, String event) {
        Log.d(TAG, "CallJSFuncByEvent: eventName " + eventName);
        Log.d(TAG, "CallJSFuncByEvent: Param " + event);
        FrameworkHelper.CallJSFuncByEvent(eventName, event);
    }

    /**
     * Opening and closing the asset is the test. Any exception counts as absent.
     */
    protected boolean IsAssetExist(String assetFileName) {
        try {
            InputStream is = getResources().getAssets().open(assetFileName);
            is.close();
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 如果存在解压出的libgame.so，加载它
     * 如果不存在，则使用内置的so文件
     */
    @Override
    protected void onLoadNativeLibraries() {
        // System.load takes an absolute path, unlike loadLibrary. The file is written by
        // doUncompress7z and removed by deleteObsoletedFiles when the version changes.
        String filePath = getFilesDir().getPath() + "/libgame.so";
        File f = new File(filePath);
        if (f.exists()) {
            System.load(filePath);
        } else {
            super.onLoadNativeLibraries();
        }
    }

    public void hideSplashView() {
        // INVISIBLE keeps the view in the layout; only its drawing stops.
        splashView.setVisibility(View.INVISIBLE);
    }

    public void getScreenShot() {
        // Sends the reply event with an empty payload.
        CallJSFuncByEvent("get_ysdk_screenshot_path_ret", "");
    }

    /**
     * Reads the "from" and "enterParams" query parameters and returns true only when both pass
     * Validator.isValidString. For "?from=share&enterParams=abc" it later calls
     * processPushSchemeMsg with payload "abc" and from "share". When this is the registered
     * activity, or there is no AppContext, it posts the call after the delay. Otherwise it stores
     * both values in AppContext.
     */
    private boolean ParseSchemeUri(Intent intent, int delay){
        String sFrom = "";
        String sParams = "";
        // Reads getIntent(), which is why onNewIntent calls setIntent before calling this.
        Uri uri = getIntent().getData();
        if (uri != null) {
            android.util.Log.d(TAG, uri.toString());
            sFrom = uri.getQueryParameter("from");
            if (null != sFrom) {
                android.util.Log.d(TAG, "start game from: " + sFrom);
            }
            sParams = uri.getQueryParameter("enterParams");
            if (null != sParams) {
                android.util.Log.d(TAG, "start game params: " + sParams);
            }
        }
        if (Validator.isValidString(sFrom) &&
                Validator.isValidString(sParams)) {
            android.util.Log.d(TAG, "Scheme from: " + sFrom + " params: " + sParams);
            AppContext appContext = AppContext.getIns();
            if ((null == appContext) || (appContext.getGameActivity() == this)) {
                final String sParams2 = sParams;
                final String sFrom2 = sFrom;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        android.util.Log.d(TAG, "PUSH 1");
                        processPushSchemeMsg("", "", sParams2, 0, sFrom2);
                    }
                }, delay);
            } else {
                appContext.setStrFrom(sFrom);
                appContext.setStrParams(sParams);
                android.util.Log.d(TAG, "Save info to AppContext, Scheme from: " + sFrom + " params: " + sParams);
            }
            return true;
        }
        return false;
    }

    /**
     * setIntent must come first because ParseSchemeUri reads getIntent(). The link is delivered
     * after 1000 ms, compared with 100 ms at startup.
     */
    @Override
    public void onNewIntent (Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG,">>onNewIntent");
        setIntent(intent);
        SDKAPI.getIns().onNewIntent(intent);
        ParseSchemeUri(intent, 1000);
    }

    /**
     * 2 toggles the orientation, 0 asks for landscape and 1 for portrait. A request for the
     * current orientation changes nothing. The flag is still set, so the next onFinishViewChanged
     * reports a mode. From landscape, viewMode 2 requests portrait and sets viewModeID to 1.
     */
    public void changeViewMode(int viewMode) {
        mGameChangeViewModeFlag = true;
        if (viewMode == 2) {
            //横竖屏切换
            if (!mIsLand) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mIsLand = true;
                setViewModeID(0);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mIsLand = false;
                setViewModeID(1);
            }

        } else {
            if (viewMode == 0 && !mIsLand) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mIsLand = true;
                setViewModeID(0);
            }
            if (viewMode == 1 && mIsLand) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mIsLand = false;
                setViewModeID(1);
            }
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG, ">>onPause");
        super.onPause();
        // Paired with acquireLock in onResume. onResume also reverses bPause and the foreground
        // flag.
        screenLock.releaseLock();
        bPause = true;
        Log.d(TAG, "onPause clientId:" + SystemInfo.getInstance().clientId);
        SDKAPI.getIns().onActivityPause(this);
        FrameworkHelper.setIsForeGround(false);
    }

    /**
     * Reads the link a duplicate instance stored and clears it first, so each link is delivered
     * only once. It is handed to processPushSchemeMsg 1000 ms later.
     */
    private void getSchemeParamsFromAppContext(){
        AppContext appContext = AppContext.getIns();
        if (null != appContext){
            final String from = appContext.getStrFrom();
            final String params = appContext.getStrParams();
            appContext.setStrFrom(null);
            appContext.setStrParams(null);
            if (Validator.isValidString(from) &&
                    Validator.isValidString(params)) {
                mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                android.util.Log.d(TAG, "PUSH 2");
                                processPushSchemeMsg("", "", params, 0, from);
                            }
                        }, 1000);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, ">>>onResume");
        screenLock.acquireLock();
        // System bars are hidden again each time the activity returns.
        hideNavigationBar();
        bPause = false;
        Log.d(TAG, "onResume clientId:" + SystemInfo.getInstance().clientId);
        SDKAPI.getIns().onActivityResume(this);
        FrameworkHelper.setIsForeGround(true);

        // Delivers a link stored while this activity was in the background.
        getSchemeParamsFromAppContext();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, ">>onDestroy");
        SDKAPI.getIns().onActivityDestroy(this);
        FrameworkHelper.onDestroy(this);
        super.onDestroy();
        // Ending the process after super.onDestroy means static state, such as
        // isUncompressExecuted, starts fresh on the next launch. Only the registered game
        // activity does it: a second instance that finished in onCreate leaves the game running.
        if (AppContext.getIns().getGameActivity() == this)
            android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "devone say permissionResult:" + requestCode);
        // Code 98 re-runs SNSWrapper's storage permission check whatever the user granted.
        if (requestCode == 98) {
            SNSWrapper.getInstance().checkStoragePermission();
        }
    }

    /**
     * A file URI for the crop output in the buffer directory. The crop-result branch rebuilds the
     * same path from mCropPicPath to read it.
     */
    private Uri getTempUri() {
        String bufDir = BufDir.GetBufDir(SystemInfo.getInstance().product);
        String strOutFilePath = bufDir + File.separator + mCropPicPath;
        File file = new File(strOutFilePath);
        return Uri.fromFile(file);
    }

    /**
     * 拨打电话
     */
    public void CallTelephone(String tel) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in, so it needs no call
            // permission. A failure such as having no dialer is only printed.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult requestCode = " + requestCode);

        // The camera result is handled for any result code. Without EXTRA_OUTPUT the camera app
        // returns only a small thumbnail in the "data" extra, which is resaved into the directory
        // from openCamera. A cancel reports failure straight to FrameworkHelper; success goes
        // through the delayed finishOpenCamera.
        if (requestCode == OPEN_CAMERA_CODE) {
            if (resultCode != RESULT_OK) {
                FrameworkHelper.finishOpenCamera(false, mImageFilePath);
            }
            else {
                Bitmap response = (Bitmap) data.getExtras().get("data");
                String imagePath = resaveBitmap(mImageFilePath, response);
                finishOpenCamera(imagePath.length() > 0, imagePath);
            }

        }  else if (requestCode == USER_POST_LIFE_PIC && resultCode == RESULT_OK) {
            if (data != null) {
               Uri uri = data.getData();
               String column = "_data";
               String[] proj = {column};
               // Looks up the file path in the MediaStore "_data" column of the returned URI,
               // taking only the first row.
               Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
               // Without a cursor, a row or the column, "" goes on and the game is told it failed.
               String picPath = "";
               if (cursor != null) {
                   int columIndex = cursor.getColumnIndex(column);
                   if (cursor.moveToFirst() && columIndex != -1)
                       picPath = cursor.getString(columIndex);
                   cursor.close();
               }
               SNSWrapper.getInstance().userPostLifePic(picPath);
            }
        } else if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri frompicUri = data.getData();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                String strPhotoPath = PicUriUtil.getPath(this, frompicUri);
                if (!Validator.isValidString(strPhotoPath)) {
                    Log.e(TAG, "In Android 4.4, photo(upload)'s real path is null");
                    return;
                }
                Log.d(TAG, "In Android 4.4, photo(upload) real path is " + strPhotoPath);
                File file = new File(strPhotoPath);
                if(!file.exists()){
                    Log.e(TAG, "In Android 4.4, photo(upload)'s real path is not right!!!!!");
                    return ;
                }
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ){
                    frompicUri=FileProvider.getUriForFile(GameActivity.this,getPackageName()+".fileProvider",file);
                }else {
                    frompicUri = Uri.fromFile(file);
                }
            }
            Log.d(TAG, "photo(upload) uri is " + frompicUri.toString());
            startPhotoZoom(frompicUri);
        } else if (resultCode == RESULT_OK && requestCode == CUTIMAGE_REQUEST_CODE) {
            if (data != null) {
                Bitmap thePic = null;
                // From Android M on, the cropper writes to the EXTRA_OUTPUT file set in
                // startPhotoZoom, and the result is read from there. Older versions take the
                // bitmap from the "data" extra. On M and later a missing output file reports
                // nothing. decodeFile may return null, and resaveBitmap then returns "", which is
                // reported as failure.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    String bufDir = BufDir.GetBufDir(SystemInfo.getInstance().product);
                    String strOutFilePath = bufDir + File.separator + mCropPicPath;
                    File file = new File(strOutFilePath);
                    if(file.exists()){
                        if(mPickImagePurpos == PICK_PURPOSE_HEADDEFINE) {
                            SNSWrapper.getInstance().setDefineHeadByFile(strOutFilePath);
                        }
                        else {
                            String imagePath = resaveBitmap(mPickSavePath, BitmapFactory.decodeFile(strOutFilePath));
                            finishPickSave(imagePath.length() > 0, imagePath);
                        }
                    }
                }
                else{
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        thePic = extras.getParcelable("data");
                        if(thePic == null) {
                            Log.e(TAG, "获取自定义图片数据有误");
                            AlritraToast.Toast(GameActivity.this, "剪切图片有误，请选择大于128X128像素的图片");
                            return;
                        }

                        if(mPickImagePurpos == PICK_PURPOSE_HEADDEFINE) {
                            SNSWrapper.getInstance().setDefineHead(thePic);
                        }
                        else {
                            String imagePath = resaveBitmap(mPickSavePath, thePic);
                            finishPickSave(imagePath.length() > 0, imagePath);
                        }
                    }
                }
            }else{
                // A null intent here means the crop was cancelled, and the toast asks the user to
                // try again.
                Log.e(TAG, "剪裁图片有误");
                AlritraToast.Toast(GameActivity.this, "自定义头像操作已取消，请重试");
            }
        }else {
            // Gets every other request code, and also the picker and crop codes when the result is
            // not OK.
            SDKAPI.getIns().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * If no app handles image capture, nothing is started and no result comes back.
     */
    void openCamera(String photoPath) {
        Log.i(TAG, "open camera in game activity");
        mImageFilePath = photoPath;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(GameActivity.this.getPackageManager()) != null) {
            startActivityForResult(intent, OPEN_CAMERA_CODE);
        }
    }

    /**
     * Result path: the picked image is cropped in startPhotoZoom, then the crop-result branch
     * resaves it into photoPath and reports through finishPickSave.
     */
    public void pickAndResavePhoto(String photoPath) {
        mPickImagePurpos = PICK_PURPOSE_RESAVE;
        mPickSavePath = photoPath;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, IMAGE_REQUEST_CODE);
        }
    }


    /**
     * Writes the bitmap as "IMG_<yyyyMMdd_HHmmss>.png" inside the fullPath directory and returns
     * that path, or "" if the file can't be created or writing throws, including on a null bitmap.
     * Callers report success when the length is above zero. Two saves in the same second get the
     * same name. PNG is lossless, so the quality of 90 has no effect, and Locale.US keeps the
     * digits of the name ASCII.
     */
    private String resaveBitmap(String fullPath, Bitmap bitmap) {
        String imagePath = "";
        FileOutputStream out = null;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".png";
        imagePath = fullPath + File.separator + imageFileName;

        AndroidFileOperation operation = AndroidFileOperation.getInstance();
        operation.setContext(this);
        if (!operation.createFile(imagePath))
            return "";

        try {
            out = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            try {
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        catch (Exception ex) {
            if ( out != null ) {
                try { out.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            return "";
        }
        finally {
            if ( out != null ) {
                try { out.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }

        return imagePath;
    }

    /**
     * runOnGLThread queues the call on the renderer thread, where FrameworkHelper calls into the
     * game.
     */
    private void finishPickSaveInternal(final boolean success, final String savepath) {
         runOnGLThread(new Runnable() {
             @Override
             public void run() {
                 FrameworkHelper.finishPickResave(success, savepath);
             }
         });
    }

    private void finishPickSave(final boolean success, final String savepath) {
        // Waits 100 ms on the UI thread before hopping to the GL thread. finishOpenCamera below
        // follows the same pattern.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishPickSaveInternal(success, savepath);
            }
        }, 100);
    }

    private void finishOpenCameraInternal(final boolean success, final String savepath) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                FrameworkHelper.finishOpenCamera(success, savepath);
            }
        });
    }

    private void finishOpenCamera(final boolean success, final String savepath) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishOpenCameraInternal(success, savepath);
            }
        }, 100);
    }

    /**
     * The result goes through the crop flow and ends in SNSWrapper as the custom head.
     */
    public void userDefineHead() {
        mPickImagePurpos = PICK_PURPOSE_HEADDEFINE;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    /**
     * No crop: the result branch looks up the file path and hands it to SNSWrapper.
     */
    public void postLifePic() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, USER_POST_LIFE_PIC);
    }

    @Override
    public void onStart() {
        super.onStart();
        SDKAPI.getIns().onActivityStart(this);
    }

	@Override
	public void onStop() {
		super.onStop();
		SDKAPI.getIns().onActivityStop(this);
	}

    @Override
    public void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart....");
        SDKAPI.getIns().onActivityRestart(this);
        // The push observer, registered in onCreate, is registered again on every restart.
        AlriTra.setPushObserver(this);
    }

    /**
     * 剪裁图片
     */
    public void startPhotoZoom(Uri uri) {
        Log.d(TAG, "startPhotoZoom: pic uri is " + uri.toString());
        // Read permission lets the cropper open a FileProvider URI. The output is a 128 by 128
        // square. return-data asks for the bitmap in the "data" extra, which is what the result
        // branch reads below Android M.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        // From M on, the output is also written to the temp file, which is what the result branch
        // reads there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
        }
        startActivityForResult(intent, CUTIMAGE_REQUEST_CODE);
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.i(TAG, "GameActivity onKeyDown");
        // pass the back key to the GL view
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                (event.getRepeatCount() == 0)) {

            // request the view to get focus
            getGLSurfaceView().requestFocus();
            // call the glsurfaceview onkeyDown method so app can handle event
            getGLSurfaceView().onKeyDown(keyCode, event);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKAPI.getIns().onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged====================");
        Log.d(TAG, "newConfig.uiMode=========" + newConfig.uiMode);
        Log.d(TAG, "newConfig.orientation=========" + newConfig.orientation);
        Log.d(TAG, "newConfig.screenHeightDp=========" + newConfig.screenHeightDp);
        Log.d(TAG, "newConfig.screenWidthDp=========" + newConfig.screenWidthDp);
        Log.d(TAG, "newConfig.screenLayout=========" + newConfig.screenLayout);
        // mHandler is created in onCreate only for the registered instance, so it is created here
        // when absent. The metrics are read 100 ms later in onFinishViewChanged.
        if ( mHandler == null )
            mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onFinishViewChanged();
            }
        }, 100);

    }

    /**
     * Runs on the GL thread. It sends a view mode only after changeViewMode, then always sends the
     * new size as EVT_CHANGE_VIEW. After a turn to portrait on a 1080 by 2340 display the game
     * gets "1080|2340".
     */
    public  void onFinishViewChanged() {
            Log.d(TAG, "onFinishViewChanged====================");
            final GameActivity thisContext = this;
            runOnGLThread(new Runnable() {
                @Override
                public void run() {

                    // The game receives 1 for landscape and 0 for portrait, the reverse of
                    // viewModeID.
                    int viewMode = mIsLand ? 1 : 0;
                    if (mGameChangeViewModeFlag) {
                        FrameworkHelper.onChangeViewMode(viewMode);
                    }
                    mGameChangeViewModeFlag = false;

                    DisplayMetrics dm = new DisplayMetrics();
                    thisContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int widthPixels = dm.widthPixels;
                    int heightPixels = dm.heightPixels;
                    Log.d(TAG, "onFinishViewChanged widthPixels = " + widthPixels +"; heightPixels = " + heightPixels+";last = "+thisContext.mScreenSizeStr );
                    thisContext.mScreenSizeStr = dm.widthPixels + "|" + dm.heightPixels;
                    Log.d(TAG, "onFinishViewChanged call  EVT_CHANGE_VIEW  "+ thisContext.mScreenSizeStr);
                    thisContext.CallJSFuncByEvent("EVT_CHANGE_VIEW", mScreenSizeStr);
                }
            });
    }

    /**
     * Invalid or null strings become "", and "|" plus the source is appended to extra. A push with
     * extra "k" gives "k|TYPUSH", and a scheme link from "share" gives "|share". The result is
     * delivered on the GL thread.
     */
    private void processPushSchemeMsg(String alert, String extra, String payload, int state, String from) {
        if (!Validator.isValidString(alert)) {
            alert = "";
        }
        if (!Validator.isValidString(payload)) {
            payload = "";
        }
        if (!Validator.isValidString(extra)) {
            extra = "";
        }
        extra = extra + "|" + from;
        final String fMsg = alert;
        final String fExtra = extra;
        final String fPayLoad = payload;
        final int fState = state;
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                FrameworkHelper.handleRemoteNotification(fMsg, fExtra, fPayLoad, fState);
            }
        });
    }

    @Override
    public void onReceivePushMsg(String alert, String extra, String payload, int state) {
        android.util.Log.d(TAG, "PUSH 3");
        processPushSchemeMsg(alert, extra, payload, state, "TYPUSH");
    }

	public int getViewModeID() {
        return viewModeID;
    }

    public void setViewModeID(int pViewModeID) {
        this.viewModeID = pViewModeID;
    }


    public String getSaveWritablePath() {
        return this.picWritablePath;
    }

    /**
     * Only stored here; getSaveWritablePath returns it.
     */
    public void saveWritablePath(String saveWritablePath) {
        android.util.Log.d(TAG, "saveWritablePath");
        this.picWritablePath = saveWritablePath;
    }

    /**
     * 初始化ga/bi
     */
    public void initGA_BI_() {
        Log.d(TAG, "GameActivity initGA_BI_=========");
        LogManager.getInstance().setBiServer("http://bi.example/");
        boolean bNeedUncompress7z = needUncompress7z();
        Log.d(TAG, "Need uncompress 7z======? " + (bNeedUncompress7z ? "true" : "false"));
        if(appInsGameActivityIsNull){
            Log.d(TAG, "appInsGameActivityIsNull..true.");
            appInsGameActivityIsNull = false;
            SystemInfo info = SystemInfo.getInstance();
            info.gatherInfo();
            ///////////////////////////// GA//////////////////////////////
            Log.isLog();
            String lightModeData = LightModeHelper.getInstance().getLoginData();
            boolean firstLogin = false;
            try {
                // The login data is a JSON array, and an empty one means first login. A parse
                // failure leaves firstLogin false.
                JSONArray jsonArray = new JSONArray(lightModeData);
                if (jsonArray.length() == 0) {
                    firstLogin = true;
                } else {
                    firstLogin = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // In the first instance ParseSchemeUri posts the link. When the intent carries none, a
            // link stored in AppContext is used instead.
            if (!ParseSchemeUri(getIntent(), 100))
                getSchemeParamsFromAppContext();
            GAConfiguration config = new GAConfiguration.Builder().withContext(this)
                    .withBaseUrl(BaseUrl.INTERNAL)
                    .withProjectId("1")
                    .withClientId(SystemInfo.getInstance().clientId)
                    .withGameId("6")
                    .withCommonParams("sdk_common_propertiesk1", "commonPropertiesv1")
                    .build();
            mgalogsdk = GASDKFactory.createGASDK(config);
            /////////////////////////// BI ///////////////////////////////
            if (bNeedUncompress7z){
                // With extraction, BI logging is enabled and the enter-game event reported only in
                // the callback, after the progress UI has reached 100. Without it, both happen at
                // once below.
                doUncompress7z(true);
                final boolean isFirstLogin = firstLogin;
                showUncompressUI(new Runnable() {
                    @Override
                    public void run() {
                        finishWaittingUncompress();
                        LogManager.getInstance().setEnable((SystemInfo.getInstance().isBIOpen()));
                        LogManager.getInstance().reportLog(BI_EVENT_ID_ENTER_GAME, isFirstLogin?"1":"0");
                        android.util.Log.d("BI_EVENT_ID_ENTER_GAME",isFirstLogin?"true":"false");
                    }
                });
            }else{
                LogManager.getInstance().setEnable(SystemInfo.getInstance().isBIOpen());
                LogManager.getInstance().reportLog(BI_EVENT_ID_ENTER_GAME, firstLogin?"1":"0");
                android.util.Log.d("BI_EVENT_ID_ENTER_GAME", firstLogin?"true":"false");
            }
        }
        LogManager.getInstance().reportLog(BI_EVENT_ID_SDK_INIT);
    }
}
