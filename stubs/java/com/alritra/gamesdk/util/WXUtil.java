package com.alritra.gamesdk.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * STAND-IN for the maker's WXUtil (com.alritra.gamesdk): bitmap to PNG bytes, and a bitmap shrunk
 * until its PNG is at most maxKb kilobytes.
 */
public class WXUtil {

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }

    public static Bitmap getZoomImage(Bitmap bmp, double maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        double kb = out.size() / 1024.0;
        if (kb <= maxKb) {
            return bmp;
        }
        double scale = Math.sqrt(kb / maxKb);
        return Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() / scale)),
                Math.max(1, (int) (bmp.getHeight() / scale)), true);
    }
}
