package com.alritra.gamesdk.gameutil.model;

import com.alritra.gamesdk.api.SDKCallBack;

/**
 * STAND-IN for the maker's game utility model GameUtilModel (com.alritra.gamesdk). Called members
 * only.
 */
public class GameUtilModel {

    public static class USERINFO {
        public String platform;
        public String name;
        public String headurl;
        public String sex;
        public SDKCallBack.Login callback;
    }
}
