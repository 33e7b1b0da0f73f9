package com.alritra.libs.res;

import android.content.Context;

/**
 * STAND-IN for the maker's resource-string helper (com.alritra.libs.res): keeps the context its
 * lookups use. Called members only.
 */
public class GetStringFromIR {

    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
