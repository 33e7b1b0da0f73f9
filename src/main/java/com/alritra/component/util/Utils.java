/*
 * Permission check that treats a grant to either the calling process or this app itself as
 * granted.
 */
package com.alritra.component.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

    public static boolean checkHasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
