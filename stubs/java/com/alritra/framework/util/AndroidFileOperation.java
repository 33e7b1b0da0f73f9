package com.alritra.framework.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * STAND-IN for the maker's file helper AndroidFileOperation (com.alritra.framework.util), doing its
 * real work. Called members only.
 */
public class AndroidFileOperation {

    private static final AndroidFileOperation ins = new AndroidFileOperation();

    private Context context;

    public static AndroidFileOperation getInstance() {
        return ins;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Creates the file and its missing parent folders; true when the file exists afterwards. */
    public boolean createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile() || file.isFile();
        } catch (IOException e) {
            return false;
        }
    }
}
