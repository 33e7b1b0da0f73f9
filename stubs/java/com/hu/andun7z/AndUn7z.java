package com.hu.andun7z;

import android.content.Context;
import android.util.Log;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * STAND-IN for the 7z extractor AndUn7z (com.hu.andun7z), handed on to commons-compress: extracts
 * an asset archive into a folder. Called members only.
 */
public class AndUn7z {

    public static boolean extractAssets(Context context, String assetName, String outPath) {
        File tmp = new File(context.getCacheDir(), assetName);
        try (InputStream in = context.getAssets().open(assetName)) {
            Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            File root = new File(outPath).getCanonicalFile();
            try (SevenZFile archive = SevenZFile.builder().setFile(tmp).get()) {
                SevenZArchiveEntry entry;
                byte[] buf = new byte[8192];
                while ((entry = archive.getNextEntry()) != null) {
                    File target = new File(root, entry.getName()).getCanonicalFile();
                    if (!target.toPath().startsWith(root.toPath())) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        int n;
                        while ((n = archive.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("AndUn7z", "extract " + assetName + " failed: " + e);
            return false;
        } finally {
            tmp.delete();
        }
    }
}
