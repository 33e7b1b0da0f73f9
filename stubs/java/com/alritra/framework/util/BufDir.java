package com.alritra.framework.util;

import android.content.Context;

import java.io.File;

/**
 * STAND-IN for the maker's buffer-folder helper BufDir (com.alritra.framework.util), doing its real
 * work: one folder per product under the app's cache folder. Called members only.
 */
public class BufDir {

    private static File root;

    public static void init(Context context) {
        root = new File(context.getCacheDir(), "buf");
    }

    public static String GetBufDir(String product) {
        File dir = new File(root, product == null ? "" : product);
        dir.mkdirs();
        return dir.getPath();
    }
}
