package com.alritra.gamesdk.util;

import android.content.Context;

/**
 * STAND-IN for the maker's ResourceUtil (com.alritra.gamesdk): a string resource by name, "" when
 * there is none.
 */
public class ResourceUtil {

    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
