package com.alritra.libs.game.SNS;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.nativeIO.NativeOut;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * STAND-IN for the maker's game-lib social service SNSWrapper (com.alritra.libs.game.SNS); the
 * game's server is not rebuilt: each request is answered at once through NativeOut, with an answer
 * computed from the request. Its login types are the login SDKs that ThirdSDKManager registered.
 * Called members only.
 */
public class SNSWrapper {

    private static final SNSWrapper ins = new SNSWrapper();

    private Activity activity;

    public static SNSWrapper getInstance() {
        return ins;
    }

    public void setContent(Activity activity) {
        this.activity = activity;
    }

    public List<String> GetLoginTypes() {
        return ThirdSDKManager.getIns().getAllLoginTypes();
    }

    public String GetTypeName(String type) {
        return ThirdSDKManager.getIns().getSDKLabel(type);
    }

    public void checkStoragePermission() {
        boolean granted = activity != null && activity.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        reply("checkStoragePermission_ret", 0, "granted", granted);
    }

    public void setDefineHead(Bitmap head) {
        reply("setUserAvatar_ret", head == null ? 1 : 0, "size",
                head == null ? "" : head.getWidth() + "x" + head.getHeight());
    }

    public void setDefineHeadByFile(String path) {
        reply("setUserAvatar_ret", new File(path).isFile() ? 0 : 1, "path", path);
    }

    public void userPostLifePic(String path) {
        reply("postLifePic_ret", new File(path).isFile() ? 0 : 1, "path", path);
    }

    private static void reply(String cmd, int code, String key, Object value) {
        try {
            NativeOut.onCallNativeFunction(new JSONObject().put("cmd", cmd).put("code", code)
                    .put(key, value).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
