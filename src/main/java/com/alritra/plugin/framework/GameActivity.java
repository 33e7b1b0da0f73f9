/*
 * Hosts the game in a full-screen activity that keeps FrameworkHelper up to date. Lifecycle
 * callbacks switch its foreground flags, and launch or new intents pass it their URI and boot
 * extra. Orientation requests made through changeViewMode are reported back after the
 * configuration change settles. Photo features share one onActivityResult, which routes by request
 * code: the camera saves its thumbnail, and a gallery pick is cropped to a temp file that either
 * goes to SNSWrapper as an avatar or is re-saved as a PNG. Each photo outcome is returned through
 * a delayed callback, and manifest meta-data is read once in onCreate and served by getMetaData.
 */
package com.alritra.plugin.framework;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alritra.framework.util.PicUriUtil;
import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.plugin.util.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class GameActivity extends FishUnityPlayerActivity {

	private static String TAG = GameActivity.class.getSimpleName();

	/**
	 * Set by pickAndResavePhoto or setUserCustomAvatar before the picker starts, and read when the
	 * crop returns. Its default of 0 equals PICK_IMG_SDK_CUSTOM_AVATAR.
	 */
	private int pickImagePurpos_;
	/**
	 * Each request code selects one branch of onActivityResult, and a completed pick under this
	 * code launches the crop under CUTIMAGE_REQUEST_CODE.
	 */
	private final static int IMAGE_REQUEST_CODE = 10010;
	private final static int CUTIMAGE_REQUEST_CODE = 10011;
	private final static int USER_POST_LIFE_PIC = 10012;
	private final int OPEN_CAMERA_CODE = 1001;

	/**
	 * Starts as landscape and is assigned only in changeViewMode, so it tracks the last requested
	 * orientation rather than the actual screen.
	 */
	private boolean isLandscape_ = true;
	private int viewModeID_ = 0;
	/**
	 * Set by changeViewMode and cleared by onFinishViewChanged, so
	 * FrameworkHelper.onChangeViewMode fires only after a change the game asked for.
	 */
	boolean gameChangeViewModeFlag_ = false;
	private String imgFilePath_ = null;
    private String pickSavePath_ = null;
    boolean isPause_ = false;
	/**
	 * A random file name chosen once per activity instance and used by getTempDir.
	 */
	private String cropPicPath_ = UUID.randomUUID().toString() + ".jpg";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// FrameworkHelper receives this activity before anything else runs, including the
		// superclass onCreate and FrameworkHelper.init.
		FrameworkHelper.setContext(this);
		super.onCreate(savedInstanceState);
		hideNavigationBar();
		FrameworkHelper.init();//init frame work
        FrameworkHelper.setIsForeGround(true);
		FrameworkHelper.setIsGameForeGround(true);
		ParseSchemeUrl(getIntent());
		ParseBootParams(getIntent());
		// Until this runs, or if the lookup fails, getMetaData returns an empty string for every
		// key.
		getApplicationXml();
	}

	private void hideNavigationBar() {
		// KitKat and later get sticky immersive mode with fullscreen, while ICE_CREAM_SANDWICH
		// only hides the navigation bar and older versions are left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			WindowManager.LayoutParams params = window.getAttributes();
			params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			window.setAttributes(params);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			WindowManager.LayoutParams params = window.getAttributes();
			params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			window.setAttributes(params);
		}
	}

	private void ParseSchemeUrl(Intent intent){
		Uri uri = intent.getData();
		FrameworkHelper.setSchemeData( uri );
	}
	
	private void ParseBootParams(Intent intent){
		
		String bootParams = intent.getStringExtra("tuyoofishcmd");
		FrameworkHelper.setBootParams(bootParams);
	}
	
	

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because onResume reads getIntent(); without it, the URI of the new
		// intent would never reach SDKManager.schemeStr.
		setIntent(intent);
		ParseSchemeUrl(getIntent());
		ParseBootParams(getIntent());
	}

	@Override
	protected void onPause() {
		super.onPause();
        isPause_ = true;
		FrameworkHelper.setIsForeGround(false);
		FrameworkHelper.setIsGameForeGround(false);
	}

	
	
	@Override
	protected void onResume() {
	    super.onResume();
		// Reapplied on each resume, so the system bars are hidden again after returning from
		// pickers, the camera or other apps.
		hideNavigationBar();
        isPause_ = false;
		FrameworkHelper.setIsForeGround(true);
		FrameworkHelper.setIsGameForeGround(true);
        
        Uri uri = this.getIntent().getData();
        if(uri != null) {
            SDKManager.schemeStr = uri.toString();
            // Clearing the data means the URI is copied to SDKManager.schemeStr once, not again on
            // every later resume.
            this.getIntent().setData(null);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	public int getViewModeID() {
		return this.viewModeID_;
	}

	public void setViewModeID(int viewModeID) {
		this.viewModeID_ = viewModeID;
	}
 
	/**
	 * Mode 2 toggles the orientation, while 0 and 1 force landscape or portrait and do nothing
	 * when already there; any other value changes nothing. For example, mode 2 while in landscape
	 * requests portrait and sets viewModeID_ to 1. The flag is set on every call, even when no
	 * orientation is requested, and stays set until onFinishViewChanged runs.
	 */
	public void changeViewMode(int viewMode) {
		
		gameChangeViewModeFlag_ = true;

		//2,自动旋转
		if( viewMode == 2)
		{
			// portrait --> landscape
			if( !this.isLandscape_ ) 
			{
				this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				this.isLandscape_ = true;
				this.setViewModeID(0);
			} 			
			// landscape --> portrait
			else 
			{
				this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				this.isLandscape_ = false;
				this.setViewModeID(1);
			}
		}
		//0,横屏
		else
		{
			if( viewMode == 0 )
			{
				if( !this.isLandscape_ )
				{
					this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					this.isLandscape_ = true;
					this.setViewModeID(0);
				}
			}
			//1表示竖屏
			if( viewMode == 1 )
			{
				if( this.isLandscape_ )
				{
					this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					this.isLandscape_ = false;
					this.setViewModeID(1);
				}
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reporting waits 100 ms after the configuration change, on a Handler of the calling
		// thread, before onFinishViewChanged reads the state.
		final GameActivity thisContext = this;
		Handler hander = new Handler();
		Runnable runable = new Runnable() {
			@Override
			public void run() {
				thisContext.onFinishViewChanged();
			}
		};
		hander.postDelayed(runable, 100);
		
	}
	
	public void onFinishViewChanged() {
		
		runOnUiThread(new Runnable() {
		
			public void run () {
				
				// Reports 1 for landscape and 0 for portrait, the reverse of the viewModeID_
				// numbering.
				int tag = isLandscape_ ? 1 : 0;
				if( gameChangeViewModeFlag_ ) {
					FrameworkHelper.onChangeViewMode( tag );
				}
			    gameChangeViewModeFlag_ = false;
			}
		});
	}
	
	public void hideSplashView()
	{
	}

	public void pickAndResavePhoto( String savePath )
	{
        // The purpose and destination are stored now because onActivityResult reads them when the
        // crop returns. If no app can handle the picker, nothing is launched and no finish
        // callback follows.
        this.pickImagePurpos_ = PICK_IMG_RESAVE;
        this.pickSavePath_ = savePath;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if( intent.resolveActivity(this.getPackageManager()) != null ) {
            startActivityForResult(intent, IMAGE_REQUEST_CODE);
        }
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera returns only the small thumbnail bitmap in its extras, and that is what gets
        // written under imgFilePath_. A cancelled capture reports failure with the requested path.
        if (requestCode == OPEN_CAMERA_CODE) {
            if (resultCode != RESULT_OK) {
                finishOpenCamera(false, imgFilePath_);
            } else {
                String imagePath = resaveBitmap(imgFilePath_, (Bitmap) data.getExtras().get("data"));
                // Success means resaveBitmap returned a non-empty path.
                finishOpenCamera(imagePath.length() > 0, imagePath);
            }
        } else if (requestCode == USER_POST_LIFE_PIC && resultCode == RESULT_OK) {
            SNSWrapper.getInstance().userPostLifePic(PicUriUtil.getPath(this, data.getData()));
        } else if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            // The picked photo is cropped into the temp file, as in the hall.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(data.getData(), "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 128);
            intent.putExtra("outputY", 128);
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
            startActivityForResult(intent, CUTIMAGE_REQUEST_CODE);
        } else if (requestCode == CUTIMAGE_REQUEST_CODE && resultCode == RESULT_OK && pickImagePurpos_ == PICK_IMG_SDK_CUSTOM_AVATAR) {
            SNSWrapper.getInstance().setDefineHeadByFile(getTempUri().getPath());
        } else if (requestCode == CUTIMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            // A crop file that cannot be decoded reports failure with an empty path. A cancelled
            // pick or crop matches no branch, so no callback is sent.
            Bitmap bitmap = BitmapFactory.decodeFile(getTempUri().getPath());
            String imagePath = bitmap == null ? "" : resaveBitmap(pickSavePath_, bitmap);
            finishPickSave(imagePath.length() > 0, imagePath);
        }
	}

	public void openCamera(String savePath) {

		// Stored for onActivityResult, which uses it as the save directory.
		this.imgFilePath_ = savePath;

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (cameraIntent.resolveActivity(this.getPackageManager()) != null) {
			startActivityForResult(cameraIntent, OPEN_CAMERA_CODE);
		}
	}

    private void finishPickSaveInternal(final boolean isSuccess, final String savePath) {
        runOnUiThread(new Runnable() {
            public void run() {
                FrameworkHelper.onFinishPickResave(isSuccess, savePath);
            }
        });
    }

	/**
	 * The 100 ms delay runs through a Handler on the calling thread, and then
	 * finishPickSaveInternal posts the report to the UI thread.
	 */
	private void finishPickSave(final boolean isSuccess, final String savePath) {
		final GameActivity thisContext = this;
		Handler hander = new Handler();
		Runnable runable = new Runnable() {
			@Override
			public void run() {
				thisContext.finishPickSaveInternal(isSuccess, savePath);
			}
		};
		hander.postDelayed(runable, 100);
	}

	private void finishOpenCameraInternal(final boolean isSuccess, final String savePath){
		runOnUiThread(new Runnable() {
			public void run () {
				FrameworkHelper.onFinishOpenCamera(isSuccess, savePath);
			}
		});
	}
	
	private void finishOpenCamera(final boolean isSucceed, final String savePath) {
		 Handler hander = new Handler();
	            Runnable runable = new Runnable() {
	        	@Override
	        	public void run () {
	        		GameActivity.this.finishOpenCameraInternal(isSucceed, savePath);
	        	}
	        }; 
	        hander.postDelayed(runable, 100);
	}

    /**
     * Writes the bitmap as path/IMG_<yyyyMMdd_HHmmss>.png and returns that full path. It returns
     * an empty string if the file cannot be created, compression or flushing fails, or any other
     * exception occurs. The stream is closed whenever it was opened, and because PNG is lossless
     * the quality value 90 has no effect.
     */
    private String resaveBitmap(String path, Bitmap bitmap) {
        String savedPath = "";
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String image = "IMG_" + timeStamp + ".png";
        String savePathName = path + File.separator + image;

        FileManager fs = FileManager.getInstance();
        fs.setContext(this);
        boolean isSuccess = fs.createFile(savePathName);
        if (isSuccess == false) {
            return savedPath;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(savePathName);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                return savedPath;
            }
            try {
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return savedPath;
            }
            // The path is recorded only after compress and flush have succeeded.
            savedPath = savePathName;
        } catch (Exception e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return savedPath;
    }

	public void postLifePic() {
	    Intent intent = new Intent();
	    intent.setType("image/*");
	    intent.setAction(Intent.ACTION_GET_CONTENT);
	    startActivityForResult(intent, USER_POST_LIFE_PIC);
	}

	public void setUserCustomAvatar() {
		// Marks the later crop result as an avatar, so onActivityResult passes the cropped file to
		// SNSWrapper instead of re-saving it.
		pickImagePurpos_ = PICK_IMG_SDK_CUSTOM_AVATAR;
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent,IMAGE_REQUEST_CODE);

	}

	/**
	 * When createDir succeeds, the result already ends with cropPicPath_; otherwise it is just the
	 * directory. In both cases getTempUri appends its own file name.
	 */
	private String getTempDir()
	{
		String dir = FileManager.getInstance().getWritablePath(true) + "/fish/";
		if (FileManager.getInstance().createDir(dir)) {
			return dir + File.separator + cropPicPath_;
		}
		return dir;
	}

	/**
	 * Called both when starting the crop and when handling its result, so the two calls must
	 * resolve to the same file for the crop output to be found.
	 */
	private Uri getTempUri()
	{
        String newPath = getTempDir() + "user_new_head.jpg";
		return Uri.fromFile(new File(newPath));
	}

    /**
     * These are the values of pickImagePurpos_, and 0 is also that field's default before any
     * picker is started.
     */
    private final int PICK_IMG_SDK_CUSTOM_AVATAR = 0;
    private final int PICK_IMG_RESAVE = 1;

    private ApplicationInfo info_ = null;

    private void getApplicationXml() {
        try {
            info_ = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            info_ = null;
            e.printStackTrace();
        }
    }

    public String getMetaData(String key) {
        // Missing application info, missing meta-data or an absent key all give ""; other values
        // are turned into strings, so an integer 5 becomes "5".
        Object value = info_ != null && info_.metaData != null ? info_.metaData.get(key) : null;
        return value != null ? value.toString() : "";
    }
}
