/*
 * Test helper that starts the SDK through SDKAPI's application and activity callbacks and plays
 * the WeChat app. install registers a package carrying WeChat's name, signature and open SDK
 * metadata, and adds a content provider whose queries collect in providerQueries; that static list
 * is cleared on each install. received reads the requests the app sent to WeChat out of the
 * started-activity queue, while answer and request build the intents WeChat would send back, using
 * the open SDK's MMessageActV2 channel. To make WeChat present, call boot(true) or install before
 * the code under test talks to WeChat.
 */
package com.alritra.gomoku.main.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKAPI;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Starts the app's SDK side as AppContext does, and plays the WeChat app for the tests. */
public final class WeChatHost {

    /**
     * WeChat's package name, used as the installed package, as the package name of the sending
     * context in toApp and as the filter for outgoing requests.
     */
    public static final String WX = "com.tencent.mm";

    /** Queries that reached WeChat's SDK provider (mini programs go this way). */
    public static final List<String> providerQueries = new CopyOnWriteArrayList<>();

    private WeChatHost() {
    }

    /** Application attach and create through the SDK entry (WeChat installed first if asked), then a
     *  started activity. */
    public static Activity boot(boolean weChatInstalled) throws Exception {
        if (weChatInstalled) {
            // WeChat is installed before the SDK callbacks below, so they run with the package
            // already in the package manager.
            install();
        }
        Application app = RuntimeEnvironment.getApplication();
        // Attach runs only while no third-party SDK names are registered; once a boot has filled
        // them, later boots skip attach but still run onApplicationCreate and onActivityStart.
        if (ThirdSDKManager.getIns().getSdkNames().isEmpty()) {
            SDKAPI.getIns().onAttachBaseContext(app, app);
        }
        SDKAPI.getIns().onApplicationCreate(app);
        // A plain Activity is set up and handed to onActivityStart; it is returned so callers have
        // a started activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKAPI.getIns().onActivityStart(activity);
        return activity;
    }

    /** Installs WeChat with the signature the open SDK checks, its open SDK version and pay entry. */
    public static void install() throws Exception {
        // The private WX_APP_SIGNATURE constant is read by reflection, so the installed package
        // carries exactly the signature the open SDK compares against.
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = WX;
        info.signatures = new Signature[]{new Signature((String) f.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WX;
        info.applicationInfo.metaData = new Bundle();
        // The pay entry class name and an OPEN_SDK_VERSION equal to the linked library's
        // Build.SDK_INT are put in the package metadata.
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Each install starts a fresh record of provider queries.
        providerQueries.clear();
        // Registers Provider under WeChat's SDK provider authority, so queries to that authority
        // land in providerQueries.
        Robolectric.buildContentProvider(Provider.class).create("com.tencent.mm.sdk.comm.provider");
    }

    /** The next request the app sent to WeChat, read into req; null when none was sent. */
    public static <T extends BaseReq> T received(T req) {
        Intent intent;
        // Started intents are consumed in order, and any that are not for WeChat's package are
        // dropped along the way; the loop stops at the first WeChat-bound one, or returns null
        // once the queue is empty.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && WX.equals(intent.getComponent().getPackageName())) {
                // fromBundle fills the caller's object, and that same object is returned.
                req.fromBundle(intent.getExtras());
                return req;
            }
        }
        return null;
    }

    /** A response from WeChat to an entry activity, built by the open SDK's own channel. */
    public static Intent answer(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // A response uses the sendresp scheme, while request below uses sendreq; both get the
        // app's WXAPPID appended.
        return toApp(entry, bundle, "weixin://sendresp?appid=");
    }

    /** A request from WeChat (e.g. a message shown from WeChat) to an entry activity. */
    public static Intent request(Class<? extends Activity> entry, BaseReq req) {
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        return toApp(entry, bundle, "weixin://sendreq?appid=");
    }

    private static Intent toApp(Class<? extends Activity> entry, Bundle bundle, String content) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        args.content = content + app.getString(com.alritra.gomoku.main.R.string.WXAPPID);
        // The send goes through a context whose package name reports WeChat's, so the intent built
        // by the open SDK names WeChat as its sender.
        Context wechat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return WX;
            }
        };
        MMessageActV2.send(wechat, args);
        // MMessageActV2.send starts the activity itself; the intent is taken back off the
        // started-activity queue so the test can launch it with Robolectric.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The token extra is added after sending, so the returned intent carries it when the entry
        // activity is built.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return intent;
    }

    /** WeChat's SDK provider: records each query and answers with no rows. */
    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Records the last path segment followed by the selection args joined with commas; for
            // example, a query ending in "query" with args {"a","b"} is stored as "query a,b", and
            // null args leave only a trailing space.
            providerQueries.add(uri.getLastPathSegment() + " " + (args == null ? "" : String.join(",", args)));
            // A null cursor is returned rather than an empty one.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
