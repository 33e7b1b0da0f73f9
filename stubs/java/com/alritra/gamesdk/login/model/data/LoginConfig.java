package com.alritra.gamesdk.login.model.data;

/**
 * STAND-IN for the maker's login configuration model LoginConfig (com.alritra.gamesdk). Called
 * members only.
 */
public class LoginConfig {

    public static class SdkInfo {
        public String label;
    }
}
