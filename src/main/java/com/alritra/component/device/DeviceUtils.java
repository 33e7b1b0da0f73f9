/*
 * Reads device, locale, display, network and package attributes from Android system services and
 * Build fields, and derives a persistent hashed device id. Most methods are independent one-shot
 * reads that return strings, falling back to "", "0" or "NULL" on failure or missing permission.
 * getDeviceId is the stateful path. It either replays a cached JSON result from SharedPreferences,
 * or it starts getGAID and getOAID. Each of those counts down a shared latch once, on a result or
 * after a 2000 ms timeout posted to the main looper, guarded by its hasCallback flag. The waiting
 * thread then MD5-hashes the first usable entry of idlist.
 */
package com.alritra.component.device;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.alritra.component.listener.UniqueIdListener;
import com.alritra.component.oaid.OaidHelper;
import com.alritra.component.util.Utils;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {
    final String TAG = DeviceUtils.class.getSimpleName();
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_UUID = "uuid";
    /**
     * A field rather than a local, so it keeps its value between getDeviceId calls on the same
     * instance.
     */
    private String dvid;
    /**
     * SharedPreferences key that holds the JSON from IDContainer.getCacheJson; while it is
     * non-empty, getDeviceId skips every lookup.
     */
    private final String cacheDeviceIdKey = "TU-DVID";
    private final Context mContext;
    private final Locale locale;
    private final SharedPreferences sharedPreferences;
    /**
     * Candidate ids in priority order: IMEI, GAID, OAID, local UUID. getDeviceId overwrites slots
     * 1 and 2 with fresh lookup results and falls back to slot 3, which getLocalUUID always fills
     * with a non-empty value.
     */
    private String[] idlist;
    /**
     * Bound to the main looper so the 2000 ms timeout runnables in getGAID and getOAID run on the
     * main thread.
     */
    private final Handler handler;
    /**
     * Set once a result or a timeout has been delivered for the current lookup. It is volatile
     * because the main-thread timeout and the lookup callback both read and write it.
     */
    private volatile boolean hasCallbackOAID;
    volatile boolean hasCallbackGAID;

    public DeviceUtils(Context context) {
        mContext = context;
        locale = getLocale();
        // Preferences file named after the app's package, shared by the UUID and the cached
        // device-id JSON.
        sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        idlist = new String[4];
        idlist[0] = getIMEI();
        idlist[1] = IDContainer.getInstance().getGaid();
        idlist[2] = IDContainer.getInstance().getOaid();
        idlist[3] = getLocalUUID();
        handler = new Handler(Looper.getMainLooper());
        hasCallbackOAID = false;
        hasCallbackGAID = false;
    }

    public String getNetworkType4BiLog() {
        return getNetworkType(mContext);
    }

    public String getDeviceCpuCores() {
        // Math.max keeps the reported count at 1 or higher.
        return String.valueOf(Math.max(Runtime.getRuntime().availableProcessors(), 1));
    }

    public String getDisplayWidth() {
        return String.valueOf(getMetrics().widthPixels);
    }

    public String getDisplayHeight() {
        return String.valueOf(getMetrics().heightPixels);
    }

    /**
     * Used by both getDisplayWidth and getDisplayHeight; each call queries the default display
     * again.
     */
    public DisplayMetrics getMetrics() {
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm;
    }

    /**
     * Mobile connections report the first non-loopback IPv4 address found on any interface. Wi-Fi
     * converts the integer address from WifiInfo. Any other or absent connection, or a
     * SocketException, yields "".
     */
    public String getHostIp() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    for (Enumeration<NetworkInterface> enNetI = NetworkInterface
                            .getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                        NetworkInterface netI = enNetI.nextElement();

                        for (Enumeration<InetAddress> enumIpAd = netI.getInetAddresses(); enumIpAd.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAd.nextElement();

                            // Interfaces and addresses are scanned in enumeration order and the
                            // first match returns; IPv6 addresses are skipped.
                            if (!inetAddress.isLoopbackAddress()
                                    && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {

                    // After logging, control falls through to the empty-string return.
                    e.printStackTrace();
                }

            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                int ipAddress = wifiInfo.getIpAddress();

                return intIP2StringIP(ipAddress);
            }
        }
        return "";
    }

    public static String intIP2StringIP(int ip) {

        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    public String getApiLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getHardwareName() {
        return Build.DISPLAY;
    }

    public String getCountry() {
        return locale.getCountry();
    }

    public String getLanguage() {
        return locale.getLanguage();
    }

    public String getBuildName() {
        return Build.ID;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * On P and later reads the long version code; earlier releases only have the int field. A
     * missing package yields 0.
     */
    public long getVersionCode() {
        long versionCode;
        try {
            Context context = mContext.getApplicationContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
            versionCode = 0;
        }
        return versionCode;
    }

    public String getVersionName() {
        try {
            return mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields "0" instead of a version name.
            return "0";
        }
    }

    /**
     * Synchronized so concurrent first calls cannot each generate and store a different id. The
     * stored value is 32 hex characters once the hyphens are removed, and later calls return it
     * unchanged.
     */
    public synchronized String getLocalUUID() {
        String uuid = sharedPreferences.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            sharedPreferences.edit()
                    .putString(KEY_UUID, uuid)
                    .apply();
        }
        return uuid;
    }

    /**
     * Returns "" when READ_PHONE_STATE is not granted, and keeps "" if the lookup throws.
     */
    public String getIMEI() {
        String imei = "";
        try {
            if (!Utils.checkHasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            TelephonyManager phoneManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != phoneManager) {
                imei = phoneManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * On any exception the input is returned unhashed; a null input throws inside the try, so null
     * is returned.
     */
    public String getMD5(String val) {
        String md5 = val;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(val.getBytes());
            // BigInteger drops leading zeros, so a digest starting with 0x0 yields fewer than 32
            // hex digits; fillMD5 restores them.
            md5 = new BigInteger(1, digest.digest()).toString(16);
            md5 = fillMD5(md5);
        } catch (Exception ignored) {
        }
        return md5;
    }

    /**
     * Prepends "0" recursively until the length is 32. For example, a 30-character hash gains
     * "00". The input must be at most 32 characters for the recursion to stop.
     */
    public static String fillMD5(String md5) {
        return md5.length() == 32 ? md5 : fillMD5("0" + md5);
    }


    /**
     * Returns NULL without ACCESS_NETWORK_STATE, when there is no active connection, or on any
     * exception. Otherwise returns WIFI or a cellular generation label from the telephony network
     * type.
     */
    public static String getNetworkType(Context context) {
        String NETWORK_TYPE_2G = "2G";
        String NETWORK_TYPE_3G = "3G";
        String NETWORK_TYPE_4G = "4G";
        String NETWORK_TYPE_5G = "5G";
        String NETWORK_TYPE_NULL = "NULL";
        try {
            if (!Utils.checkHasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return NETWORK_TYPE_NULL;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectivityManager) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Network network = connectivityManager.getActiveNetwork();
                    if (null == network) return NETWORK_TYPE_NULL;
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    if (networkCapabilities != null) {
                        // WIFI returns at once. Cellular, ethernet and VPN transports leave the
                        // chain and fall through to the telephony lookup below, as do null
                        // capabilities; any other transport yields NULL.
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            return "WIFI";
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            //continue ...
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                            //continue ...
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            //continue ...
                        } else return NETWORK_TYPE_NULL;
                    }
                } else {
                    // Before M, a connected or connecting Wi-Fi network reports WIFI, and any
                    // other connected network falls through to the telephony lookup.
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo == null || !networkInfo.isConnected()) return NETWORK_TYPE_NULL;
                    NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wifi != null) {
                        NetworkInfo.State state = wifi.getState();
                        if (null != state && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                            return "WIFI";
                        }
                    }
                }
            }

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null == telephonyManager) return NETWORK_TYPE_NULL;

            // Maps the radio technology to a generation, for example NETWORK_TYPE_LTE to "4G".
            // Unlisted values such as unknown break out and return NULL.
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NETWORK_TYPE_4G;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NETWORK_TYPE_5G;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NETWORK_TYPE_3G;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NETWORK_TYPE_2G;
                default:
                    break;
            }
        } catch (Exception ignored) {

        }
        return NETWORK_TYPE_NULL;
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    public String getPhoneMaker() {
        return Build.MANUFACTURER;
    }

    /**
     * Called from the constructor to fix the locale for getCountry and getLanguage. On N and later
     * it takes the first entry of the configuration's locale list; earlier releases use the single
     * configuration locale.
     */
    public Locale getLocale() {
        Locale locale = null;
        Configuration config = mContext.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = config.getLocales();
            if (!localeList.isEmpty()) {
                locale = localeList.get(0);
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            locale = config.locale;
        }
        return locale;
    }

    String getCarrier() {
        try {
            // MCC followed by a two- or three-digit MNC, e.g. MCC 460 with MNC 1 gives "46001" and
            // MCC 310 with MNC 410 gives "310410". MNC 00 is stored as MNC_ZERO.
            Configuration config = mContext.getResources().getConfiguration();
            // MNC_ZERO is mapped to 0 and so takes the two-digit branch; for example, MCC 234 then
            // gives "23400".
            int mnc = config.mnc == Configuration.MNC_ZERO ? 0 : config.mnc;
            return String.valueOf(config.mcc * (mnc < 100 ? 100 : 1000) + mnc);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * The timeout and the OaidHelper callback race; whichever runs first while hasCallbackOAID is
     * false delivers the result, stores it in IDContainer and counts the latch down. On timeout
     * every id is "" and success is false.
     */
    public void getOAID(UniqueIdListener.IIdentifierListener listener, InvokeCountDown invokeCountDown) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hasCallbackOAID) {
                    Log.i(TAG, "getOAID TimeOut: ");
                    listener.onIdsAvalid(false, "", "", "", invokeCountDown);
                    hasCallbackOAID = true;
                    IDContainer.getInstance().setOaid("");
                    IDContainer.getInstance().setVaid("");
                    IDContainer.getInstance().setAaid("");
                    invokeCountDown.downLatch.countDown();
                }
            }
        }, 2000);
        // The listener is called before countDown, so getDeviceId's callback has written idlist[2]
        // by the time the latch can release.
        new OaidHelper((success, oaid, vaid, aaid) -> {
            if (!hasCallbackOAID) {
                Log.i(TAG, "getOAID OaidHelper: " + oaid);
                listener.onIdsAvalid(success, oaid, vaid, aaid, invokeCountDown);
                hasCallbackOAID = true;
                IDContainer.getInstance().setOaid(oaid);
                IDContainer.getInstance().setVaid(vaid);
                IDContainer.getInstance().setAaid(aaid);
                invokeCountDown.downLatch.countDown();
            }

        }, mContext.getClassLoader()).loadOaid(mContext);
    }

    /**
     * Runs the lookup on its own thread and posts a 2000 ms timeout to the main looper. The first
     * of the result or the timeout delivers and counts down once.
     */
    public void getGAID(UniqueIdListener.AdvertisingIdListener listener, InvokeCountDown invokeCountDown) {
        new Thread(() -> {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!hasCallbackGAID) {
                        Log.i(TAG, "getGAID TimeOut: ");
                        listener.onGAIDAvalid(false, "", invokeCountDown);
                        hasCallbackGAID = true;
                        IDContainer.getInstance().setGaid("");
                        invokeCountDown.downLatch.countDown();
                    }
                }
            }, 2000);
            String GAID = "";
            boolean isSuccess = false;
            try {
                // If this throws, GAID stays "" and isSuccess stays false, but the callback below
                // still fires and counts the latch down. IDContainer is updated only on success.
                GAID = AdvertisingIdClient.getGoogleAdId(mContext);
                IDContainer.getInstance().setGaid(GAID);
                Log.i(TAG, "getGAID getGoogleAdId: " + GAID);
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!hasCallbackGAID) {
                listener.onGAIDAvalid(isSuccess, GAID, invokeCountDown);
                invokeCountDown.downLatch.countDown();
                hasCallbackGAID = true;
            }
        }).start();
    }

    /**
     * Blocks the calling thread on the latch until every started lookup has reported or timed out,
     * which is why DeviceInfo calls it on a new thread. Synchronized so overlapping calls do not
     * share the flags, latch or idlist at the same time.
     */
    public synchronized void getDeviceId(UniqueIdListener listener) {
        // A cached result short-circuits everything: the listener gets the stored ids, with
        // success meaning non-empty, and the stored dvid. A JSONException produces no callbacks.
        String cacheDeviceId = sharedPreferences.getString(cacheDeviceIdKey, "");
        if (!TextUtils.isEmpty(cacheDeviceId)) {
            Log.i(TAG, "getDeviceId cacheDeviceIdKey: " + cacheDeviceId);
            try {
                JSONObject jsonObject = new JSONObject(cacheDeviceId);
                String oaid = jsonObject.optString("oaid", "");
                String vaid = jsonObject.optString("vaid", "");
                String aaid = jsonObject.optString("aaid", "");
                String gaid = jsonObject.optString("gaid", "");
                String deviceId = jsonObject.optString("dvid", "");

                listener.onGAID(!TextUtils.isEmpty(gaid), gaid);
                listener.onOAIDAvalid(!TextUtils.isEmpty(oaid), oaid, vaid, aaid);
                listener.onDeviceId(deviceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        InvokeCountDown invokeCountDown;
        // Reset so each uncached call can deliver fresh results.
        hasCallbackGAID = false;
        hasCallbackOAID = false;
        // The GAID lookup only starts when a package named com.android.vending is installed. The
        // latch count matches the number of lookups: 2 with GAID, 1 without.
        if (isAvilible(mContext, "com.android.vending")) {
            invokeCountDown = new InvokeCountDown(listener, 2);
            // The callback records the GAID in slot 1 before forwarding it to onGAID. Because
            // countDown follows the listener call, the value is in idlist when the latch releases.
            getGAID((success, gaid, countDown) -> {
                idlist[1] = gaid;
                ((InvokeCountDown) countDown).listener.onGAID(success, gaid);
            }, invokeCountDown);
        } else {
            // Without the lookup, slot 1 is cleared and onGAID reports failure synchronously.
            idlist[1] = "";
            listener.onGAID(false, "");
            invokeCountDown = new InvokeCountDown(listener, 1);
        }
        getOAID((isSuccess, oaid, vaid, aaid, countDown) -> {
            idlist[2] = oaid;
            ((InvokeCountDown) countDown).listener.onOAIDAvalid(isSuccess, oaid, vaid, aaid);
        }, invokeCountDown);
        try {
            invokeCountDown.downLatch.await();
            Log.i(TAG, "getDeviceId idlist: " + Arrays.toString(idlist));
            for (String device : idlist) {
                // Picks the first entry that is non-empty and does not contain "default". For
                // example, with no IMEI and a GAID present, the GAID wins over the OAID and UUID.
                if (!TextUtils.isEmpty(device) && !device.contains("default")) {
                    dvid = device;
                    break;
                }
            }
            // If nothing qualifies, the local UUID in the last slot is used.
            if (TextUtils.isEmpty(dvid)) {
                dvid = idlist[idlist.length - 1];
            }
            dvid = getMD5(dvid);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Covers the interrupted path, where the selection above was skipped.
        if (TextUtils.isEmpty(dvid)) {
            dvid = getMD5(idlist[idlist.length - 1]);
        }

        Log.i(TAG, "getDeviceId dvid: " + dvid);
        invokeCountDown.listener.onDeviceId(dvid);
        IDContainer.getInstance().setDvid(dvid);
        // Persisting the IDContainer JSON makes later calls take the cached branch at the top.
        sharedPreferences.edit()
                .putString(cacheDeviceIdKey, IDContainer.getInstance().getCacheJson().toString())
                .apply();
    }


    /**
     * Case-insensitive linear scan of the installed package list.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }

    /**
     * Pairs the latch with the listener so the lookup callbacks can reach the original listener
     * through the countDown argument. The private constructor leaves creation to getDeviceId,
     * which sets the count to the number of lookups started.
     */
    public static class InvokeCountDown {
        final CountDownLatch downLatch;
        private final UniqueIdListener listener;

        private InvokeCountDown(UniqueIdListener listener, int count) {
            downLatch = new CountDownLatch(count);
            this.listener = listener;
        }
    }
}
