package com.alritra.gamesdk.api;

/**
 * STAND-IN for the maker's SDK callback interfaces (com.alritra.gamesdk). Called members only.
 */
public interface SDKCallBack {

    interface Login {
        void callback(int code, String data);
    }

    interface Sns {
        int callback(int code, String data);
    }

    interface Pay {
        void callback(int code, String data);
    }

    interface Extend {
        void callback(int code, String data);
    }

    interface Weixin {
        void callback(int code);
    }
}
