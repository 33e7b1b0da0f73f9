package com.alritra.gamesdk.login;

import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.util.SDKLog;

/**
 * STAND-IN for the maker's login service LoginManager (com.alritra.gamesdk): a login of a type that
 * LoginSDKs holds goes to that SDKLogin; failures go to the login listeners. The maker's own
 * account login is not rebuilt. Called members only.
 */
public class LoginManager {

    private static final LoginManager ins = new LoginManager();

    public static LoginManager getInstance() {
        return ins;
    }

    public void login(String type, LoginEventData.Login login) {
        SDKLogin sdk = LoginSDKs.get().getSDK(type);
        if (sdk == null) {
            loginFailed(2, "unsupported login type " + type, login);
            return;
        }
        sdk.login(login);
    }

    public void loginFailed(int code, String msg, LoginEventData.Login login) {
        SDKCallBacks.getIns().onLogin(code, msg);
    }

    public void switchAlritra() {
        SDKLog.i("switch to the Alritra account login");
    }
}
