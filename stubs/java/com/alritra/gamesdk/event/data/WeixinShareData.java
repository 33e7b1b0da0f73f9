package com.alritra.gamesdk.event.data;

/**
 * STAND-IN for the maker's WeChat share event data (com.alritra.gamesdk). Called members only.
 */
public class WeixinShareData {

    public static class UrlData {
        public String title;
        public String des;
        public int picRes;
        public String url;
        public int type;
        public String picResPath;
    }

    public static class PicData {
        public String path;
        public int type;
    }

    public static class MiniData {
        public String url;
        public int miniProgramType;
        public String appId;
        public String miniPath;
        public String title;
        public String des;
        public String picResPath;
    }
}
