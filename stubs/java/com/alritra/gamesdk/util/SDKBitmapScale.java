package com.alritra.gamesdk.util;

import android.graphics.Bitmap;

/**
 * STAND-IN for the maker's SDKBitmapScale (com.alritra.gamesdk): scales a bitmap to a size.
 */
public class SDKBitmapScale {

    public static Bitmap scaleImg(Bitmap bmp, int width, int height) {
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }
}
