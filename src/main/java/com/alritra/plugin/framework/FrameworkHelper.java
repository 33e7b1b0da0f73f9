/*
 * Static bridge between the Unity player and Android services such as files, packages, vibration,
 * display metrics and assets. Replies go to Unity as JSON strings delivered to the Framework4Unity
 * object on the UI thread through sendToUnity and onSDKCallJSFunctionAsync. setContext must run
 * first, since nearly every method uses context_ without a null check and many cast it to
 * UnityPlayerActivity or GameActivity. UI work is posted with runOnUiThread; getTypeName also
 * blocks its caller until that work finishes.
 */
package com.alritra.plugin.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.alritra.fish3d.framework.R;
import com.alritra.plugin.FishPlugin;
import com.alritra.plugin.util.FileManager;
import com.alritra.plugin.util.JsonWrapper;
import com.alritra.plugin.util.Validator;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class FrameworkHelper
{
	private static String TAG = FrameworkHelper.class.getSimpleName();

	/**
	 * Shared by every method; it must be the running game activity, because the casts to
	 * UnityPlayerActivity or GameActivity throw ClassCastException for any other Context.
	 */
	private static Context context_ = null;
	/**
	 * Milliseconds of the last setIsForeGround(true), or 0 after setIsForeGround(false); read by
	 * isForeGround.
	 */
	private static long activiTime_ = 0;

	public static void setContext(Context context)
	{
		context_ = context;
	}

	public static Context getContext()
	{
		return context_;
	}

	/**
	 * Order matters: FileManager receives the context before SDKManager.init runs, so setContext
	 * must already have been called.
	 */
	public static void init()
	{
		FileManager.getInstance().setContext(context_);
		setIsGameForeGround(true);

		// 初始化SDK
		SDKManager.init();
	}

	private static boolean isFrameworkLoaded_ = false;

	public static boolean isFrameworkLoaded()
	{
		return isFrameworkLoaded_;
	}
	
	public static void requestStoragePerm()
	{
		return;
	}

	/**
	 * A plain flag, separate from the time-based state behind isForeGround.
	 */
	private static boolean isGameForeGround_ = true;

	public static boolean getIsGameForeGround()
	{
		return isGameForeGround_;
	}

	public static boolean setIsGameForeGround(boolean b)
	{
		return isGameForeGround_ = b;
	}

	public static int isAllowedNotification()
	{
		return 0;
	}

	public static void requestNotificationPerm()
	{
		return;
	}

	public static void showAlert(String msg, String btn1, String btn2, String btn3, String title)
	{
		UnityPlayerActivity activty = (UnityPlayerActivity) context_;
		activty.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
			}
		});
	}

	public static String readFromResource(String src)
	{
		return FileManager.getInstance().readFileFromAssets(src);
	}

	public static String getWritablePath(boolean param)
	{
		return FileManager.getInstance().getWritablePath(param);
	}

	public static double getAvailableCapacity(boolean param)
	{
		return FileManager.getInstance().getAvailableCapacity(param);
	}

	public static boolean createDir(String path)
	{
		return FileManager.getInstance().createDir(path);
	}

	public static boolean createFile(String path)
	{
		return FileManager.getInstance().createFile(path);
	}

	public static boolean deleteFile(String path)
	{
		return FileManager.getInstance().deleteFile(path);
	}

	public static String[] listSubFiles(String src)
	{
		return FileManager.getInstance().listSubFiles(src);
	}

	/**
	 * Only an APK with this app's package name is compared by MD5 with the installed APK, and an
	 * identical file is deleted instead of installed. Other packages, differing hashes, or a hash
	 * Validator rejects go straight to the system installer. An archive the package manager cannot
	 * parse gives null info and nothing happens.
	 */
	public static void installAPK(String fileUrl)
	{
		PackageInfo packInfo = context_.getPackageManager().getPackageArchiveInfo(fileUrl,
				PackageManager.GET_ACTIVITIES);
		if (packInfo == null) return;
		String insPackName = packInfo.packageName;
		int insVerCode = packInfo.versionCode;
		String selfPackName = context_.getPackageName();

		try
		{
			if (insPackName.equals(selfPackName))
			{
				// 当安装包和本地包包名一样的时候才有可能是补丁包
				ApplicationInfo appInfo = context_.getPackageManager().getApplicationInfo(selfPackName, 0);
				String selfAPKPath = appInfo.sourceDir;

				String selfApkMD5 = FileManager.getInstance().getFileMD5(new File(selfAPKPath));
				String sourceApkMD5 = FileManager.getInstance().getFileMD5(new File(fileUrl));

				if (Validator.isValidString(sourceApkMD5))
				{
					if (selfApkMD5.equalsIgnoreCase(sourceApkMD5))
					{
						// 和当前的Apk一样, 无需安装
						FileManager.getInstance().deleteFile(fileUrl);
						return;
					}
				}
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(fileUrl)), "application/vnd.android.package-archive");
			context_.startActivity(intent);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Does no patching itself: after checking that the patch file exists and a target name is
	 * given, it looks up the installed APK path and sends all three to Unity through
	 * onPatchAndInstallAPK.
	 */
	public static void patchAndInstallAPK(String patchFileUrl, String targetName)
	{
		if (!Validator.isValidString(patchFileUrl)) return;

		File file = new File(patchFileUrl);

		if (!file.exists()) return;

		if (!Validator.isValidString(targetName)) return;

		String selfPackName = context_.getPackageName();

		try
		{
			ApplicationInfo appInfo = context_.getPackageManager().getApplicationInfo(selfPackName, 0);
			String selfAPKPath = appInfo.sourceDir;
			onPatchAndInstallAPK(selfAPKPath, patchFileUrl, targetName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * patternStr holds millisecond durations separated by single spaces, e.g. "0 200 100 300"
	 * becomes {0, 200, 100, 300}; index is the position to repeat from, with -1 meaning no repeat.
	 * Two spaces in a row give an empty token and NumberFormatException.
	 */
	public static void vibrate(String patternStr, int index)
	{
		Pattern p = Pattern.compile(" ");
		String[] strs = p.split(patternStr);

		long[] ptn = new long[strs.length];

		for (int i = 0; i < strs.length; i++)
		{
			ptn[i] = Long.parseLong(strs[i]);
		}
		Vibrator vibrator = (Vibrator) context_.getSystemService(context_.VIBRATOR_SERVICE);
		vibrator.vibrate(ptn, index);
	}

	public static void cancelVibrate()
	{
		// Stops any pattern started by vibrate, including a repeating one.
		Vibrator vibrator = (Vibrator) context_.getSystemService(context_.VIBRATOR_SERVICE);
		vibrator.cancel();
	}

	public static void pushLocalNotification(String title, String content, double intervalSinceNow)
	{
		return;
	}

	public static void cancelLocalNotification(String uuid)
	{
		return;
	}

	public static void cancelAllLocalNotifications()
	{
		return;
	}

	public static void resetLocalNotification(String title, String content, double intervalSinceNow)
	{
		return;
	}

	public static void pushLocalNotificationsAtRegularTime(String title, String content, double hours, double minute)
	{
		return;
	}

	/**
	 * NEW_TASK lets the view intent start from a non-activity context; a malformed URL or a
	 * missing browser is only logged.
	 */
	public static void downLoadAppByBrowser(String url)
	{
		if (!Validator.isValidString(url)) return;

		try
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context_.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	public static void onChangeViewMode(int orientation)
	{
		sendToUnity("onChangeViewMode", "orientation", orientation);
	}

	/**
	 * Copied into finals so the Runnable can capture them; GameActivity.changeViewMode then runs
	 * on the UI thread.
	 */
	public static void changeViewMode(int orientation)
	{
		final int viewMode = orientation;
		final GameActivity activity = (GameActivity) context_;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				activity.changeViewMode(viewMode);
			}
		});
	}

	/**
	 * Unlike changeViewMode, this calls the activity on the caller's thread.
	 */
	public static void pickAndResavePhoto(final String targetPath)
	{
		GameActivity activity = (GameActivity) context_;
		activity.pickAndResavePhoto(targetPath);
	}

	/**
	 * Sends result and path to Unity under cmd onFinishPickResave; onFinishOpenCamera does the
	 * same for the camera.
	 */
	public static void onFinishPickResave(boolean result, String path)
	{
		sendToUnity("onFinishPickResave", "result", result, "path", path);
	}

	public static void openCamera(String targetPath)
	{
		GameActivity activity = (GameActivity) context_;
		activity.openCamera(targetPath);
	}

	public static void onFinishOpenCamera(boolean result, String path)
	{
		sendToUnity("onFinishOpenCamera", "result", result, "path", path);
	}

	/**
	 * Posts the work to the UI thread and returns at once, so the caller gets no result.
	 */
	public static void callSDKFunction(final String dataStr)
	{
		UnityPlayerActivity activty = (UnityPlayerActivity) context_;
		activty.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SDKManager.callSDKFunction(dataStr);
			}
		});
		
	}

	public static String callNicaiEncode(String dataStr)
	{
		return SDKManager.callNicaiEncode(dataStr);
	}

	private static Uri uri_ = null;

	/**
	 * Kept until getDataFromSchemeUrl reads it; nothing here clears it.
	 */
	public static void setSchemeData(Uri uri)
	{
		uri_ = uri;
	}

	public static void onSetSchemeInfoByKey(String key, String value)
	{
		return;
	}

	public static String getNotificationParam()
	{
		return "";
	}

	public static void setNotificationParam(String pay)
	{
		return;
	}

	private static String appBootParams_;

	/**
	 * Stored as given and returned unchanged by getAppBootParams.
	 */
	public static void setBootParams(String anLinkData)
	{
		appBootParams_ = anLinkData;
	}

	/**
	 * scheme and key are not consulted: the reply carries the whole stored URI string, or an empty
	 * string when none was set.
	 */
	public static void getDataFromSchemeUrl(String scheme, String key)
	{
		if (uri_ != null)
		{
			onFinishGetDataFromScheme(uri_.toString());
		}
		else
		{
			onFinishGetDataFromScheme("");
		}
	}

	public static void onFinishGetDataFromScheme(String jsonBack)
	{
		sendToUnity("onFinishGetDataFromScheme", "jsonBack", jsonBack);
	}

	/**
	 * Only forwards the paths to Unity; targetApkPath carries the targetName given to
	 * patchAndInstallAPK.
	 */
	public static void onPatchAndInstallAPK(String selfApkPath, String patchApkPath, String targetApkPath)
	{
		sendToUnity("onPatchAndInstallAPK", "selfApkPath", selfApkPath, "patchApkPath", patchApkPath,
				"targetApkPath", targetApkPath);
	}

	public static void setUserCustomAvatar()
	{
		GameActivity activity = (GameActivity) context_;
		activity.setUserCustomAvatar();
	}

	public static void postLifePic()
	{
		GameActivity activity = (GameActivity) context_;
		activity.postLifePic();
	}

	public static void onCertificate()
	{
		return;
	}

	/**
	 * getLaunchIntentForPackage returns null for a package that is missing or has no launcher
	 * activity, and the resulting startActivity failure is caught and logged.
	 */
	public static void openThirdApp(String packName, String appPath, int param)
	{
		if (context_ == null) return;

		if (!Validator.isValidString(packName)) return;

		try
		{
			Intent intent = context_.getPackageManager().getLaunchIntentForPackage(packName);
			context_.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void thirdAppInstallOrNot(String packName, String appPath, int param)
	{
		return;
	}

	public static void hideSplashView()
	{
		GameActivity activity = (GameActivity) context_;
		activity.hideSplashView();
	}

	public static boolean isBIOpen()
	{
		return true;
	}

	/**
	 * True only once the app has been marked foreground for more than 2000 ms: marked at t, a call
	 * at t+1500 returns false and one at t+2500 returns true. Always false after
	 * setIsForeGround(false).
	 */
	public static boolean isForeGround()
	{
		if (context_ != null && activiTime_ != 0)
		{
			long elapsed = System.currentTimeMillis() - activiTime_;
			if (elapsed > 2000) return true;

		}

		return false;
	}

	public static void setIsForeGround(boolean isForeGround)
	{
		if (isForeGround)
		{
			activiTime_ = System.currentTimeMillis();
		}
		else
		{
			activiTime_ = 0;
		}
	}

	/**
	 * Linear scan over every installed package; a null name always gives false.
	 */
	public static boolean isInstalled(String pkgName)
	{
		//获取packagemanager
		final PackageManager packageManager = context_.getPackageManager();
		//获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		boolean isInstalled = false;
		for (PackageInfo info : pinfo)
		{
			//遍历
			if (pkgName != null && pkgName.equals(info.packageName))
			{
				isInstalled = true;
				break;
			}

		}

		return isInstalled;
	}

	public static boolean isWXAppInstalled()
	{
		return isInstalled("com.tencent.mm");

	}

	/**
	 * Serializes SDKManager's list as a JSON array string, e.g. ["a","b"]; an empty list gives
	 * "[]".
	 */
	public static String getLoginTypes()
	{
		List<String> ret = SDKManager.getLoginTypes();
		JSONArray jsAry = new JSONArray();

		for (String type : ret)
		{
			jsAry.put(type);
		}

		return jsAry.toString();
	}

	private static String _typeName;

	/**
	 * Must not be called on the UI thread, because the caller waits for a task that only the UI
	 * thread can run.
	 */
	public static String getTypeName(final String type)
	{
		UnityPlayerActivity activty = (UnityPlayerActivity) context_;

		// 在UI线程取值, 当前线程等待其完成
		Runnable task = new Runnable()
		{
			public void run()
			{
				_typeName = SDKManager.getTypeName(type);

				synchronized (this)
				{
					this.notify();
				}
			}
		};

		// The lock is taken before posting, and the task's own synchronized block cannot reach
		// notify until wait releases that lock, so the wake-up cannot be lost. The value comes
		// back through the static _typeName.
		synchronized (task)
		{
			activty.runOnUiThread(task);

			try
			{
				task.wait();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return _typeName;
	}

	public static String getAppBootParams()
	{
		return appBootParams_;
	}

	public static String getMetaDataValue(String key)
	{
		GameActivity activity = (GameActivity) context_;
		return activity.getMetaData(key);
	}

	/**
	 * Delivers the string to method OnJavaMessage of the Unity object Framework4Unity;
	 * onSDKCallJSFunctionAsync wraps this call to run on the UI thread.
	 */
	public static void onSDKCallJSFunction(String dataStr)
	{
		UnityPlayer.UnitySendMessage("Framework4Unity", "OnJavaMessage", dataStr);
	}

	public static void onSDKCallJSFunctionAsync(final String dataStr)
	{
		// The message can carry a login's tokens and password, so it is not logged.
		Log.w("xoxo call Unity:", "OnJavaMessage");

		UnityPlayerActivity activty = (UnityPlayerActivity) context_;
		activty.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				onSDKCallJSFunction(dataStr);
			}
		});
	}

	/** A message with its "cmd" and key/value pairs, sent as onSDKCallJSFunctionAsync does. */
	private static void sendToUnity(String cmd, Object... keyValues)
	{
		try {
			JsonWrapper wrapper = new JsonWrapper();
			wrapper.set("cmd", cmd);
			// keyValues alternates key and value, e.g. ("result", true, "path", p) sets two fields
			// besides cmd. An odd count throws ArrayIndexOutOfBoundsException, and a non-String
			// key throws ClassCastException.
			for (int i = 0; i < keyValues.length; i += 2)
			{
				wrapper.set((String) keyValues[i], keyValues[i + 1]);
			}
			// A JSONException from JsonWrapper drops the message without any log.
			onSDKCallJSFunctionAsync(wrapper.getJsonStr());
		} catch (JSONException e) {}
	}

	public static void onPay(int totalFen)
	{
		return;
	}

	public static void onGunUp(int level)
	{
		return;
	}

	public static void onClickedAlertButton(int buttonIndex)
	{
		return;
	}

	public static String getCdnUrl()
	{
		return "";
	}

	public static void onMemoryWarning()
	{
		return;
	}

	public static void onNetworkStateChanged(boolean isNetReachable, boolean isWWAN)
	{
		return;
	}

	/**
	 * Width in pixels of the default display; getDisplayHeight reads the same metrics for the
	 * height.
	 */
	public static int getDisplayWidth()
	{
		WindowManager wm = (WindowManager) context_.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static int getDisplayHeight()
	{
		WindowManager wm = (WindowManager) context_.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	public native static byte[] decodeBytes(int offset, int count);

	/**
	 * Reads an asset into a buffer sized from available() with a single read; a missing asset or a
	 * read error is logged and returns null.
	 */
	public static byte[] getFileData(String fileName)
	{
		Log.w("getFileData:", fileName);

		AssetManager assetManager = context_.getAssets();

		try
		{
			InputStream fis = assetManager.open(fileName);
			byte[] buffer;
			try
			{
				int len = fis.available();
				buffer = new byte[len];
				fis.read(buffer);
			}
			finally
			{
				fis.close();
			}
			Log.w("getFileData:", String.format("return length=%d", buffer.length));
			return buffer;
		}
		catch (IOException ie)
		{
			Log.w("getFileData:", ie.getMessage());
			Log.w("getFileData:", "return null");
			return null;
		}
	}

	/**
	 * The clientId resource must look like plat_major_minor.channel.type, e.g. "p_1_2.3.4". The
	 * result appends FishPlugin's channel type and sub-channel as two more dot fields, giving
	 * "p_1_2.3.4.<channelType>.<subChannel>". Fewer underscores or dots throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getClientId()
	{
		// 获取初始的clientId
		String ccId = context_.getString(R.string.fish3d_clientId);
		String[] arr = ccId.split("_");
		String plat = arr[0];
		String major = arr[1];
		String minor = arr[2].split("\\.")[0];
		String channel = arr[2].split("\\.")[1];
		String channelType = arr[2].split("\\.")[2];

		String ret = String.format("%s_%s_%s.%s.%s.%s.%s", plat, major, minor, channel, channelType,
				FishPlugin.getInstance().getChannelType(),
				FishPlugin.getInstance().getSubChannel());

		Log.w("getClientId", ret);
		return ret;
	}

	/**
	 * When FishPlugin.isDebug() is true, the resource value is replaced by a fixed debug address.
	 */
	public static String getServerUrl()
	{
		String ret = context_.getString(R.string.fish3d_server_url);

		// 替换Debug地址
		if (FishPlugin.getInstance().isDebug())
			ret = "https://debug-server.example/";


		return ret;
	}

	/**
	 * Bytes available on the data partition, or -1 if StatFs throws.
	 */
	public static long getDeviceAvailableSpace()
	{
		try
		{
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());

			return stat.getAvailableBytes();
		}
		catch (Exception e)
		{
			return -1;
		}
	}

}
