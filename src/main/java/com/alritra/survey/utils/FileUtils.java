/*
 * Saves a string as a UTF-8 file in the app's private files directory and reads it back whole.
 * Both methods register the file name in a shared static map and lock on the stored name string.
 * This means a write and a read of the same name in this process run one after the other, while
 * different names do not block each other.
 */
package com.alritra.survey.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alritra.survey.SdkManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Maps each file name to itself. The stored String is the first instance seen for that name,
     * so later calls with an equal but different String object still lock on that one shared
     * instance.
     */
    private static Map<String, String> filesName = new HashMap<>();

    /**
     * 写入文件
     */
    public static void writeToStorage(String fileName, String content) throws IOException {
        // Registering the name before anything else guarantees a lock object exists for the
        // synchronized block below.
        if (!filesName.containsKey(fileName)) {
            filesName.put(fileName, fileName);
        }
        Context context = SdkManager.getInstance().getContext();
        String filePathName = context.getFilesDir().getPath() + "//";
        String name = fileName;
        // Only an empty file name gets here, because its stored value is ""; the write is
        // abandoned with a log and no exception.
        if (TextUtils.isEmpty(filesName.get(fileName))) {
            LogUtils.e(TAG + "filesName.get(topic) is null!");
            return;
        }
        synchronized (filesName.get(fileName)) {
            File file = new File(filePathName + name);
            // Removing any existing file first means the file ends up holding only the new
            // content.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream outputStream = null;
            try {
                file.createNewFile();
                outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                outputStream.write(content.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
                // The error is printed and then rethrown, so the caller still sees the failure;
                // the finally block closes the stream either way.
                throw e;
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }
    }

    /**
     * 读取文件
     */
    public static String readFile(String fileName) throws IOException {
        if (!filesName.containsKey(fileName)) {
            filesName.put(fileName, fileName);
        }
        Context context = SdkManager.getInstance().getContext();
        String filePathName = context.getFilesDir().getPath() + "//";
        String name = fileName;
        FileInputStream inputStream = null;
        synchronized (filesName.get(fileName)) {
            File file = new File(filePathName + name);
            // A missing or unreadable file gives "" instead of an exception, so callers cannot
            // tell it apart from an empty file.
            if (!file.exists()) {
                LogUtils.d(TAG + "文件不存在");
                return "";
            } else if (!file.canRead()) {
                LogUtils.d(TAG + "文件不可读");
                return "";
            }
            String resultStr = "";
            try {
                inputStream = context.openFileInput(fileName);
                // The buffer is sized from available() and filled by a single read call, which
                // returns the whole file as one string.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer, 0, buffer.length);
                resultStr = new String(buffer, StandardCharsets.UTF_8);
            } catch (IOException e) {
                // A read error is swallowed and resultStr stays "", but an IOException from
                // close() in the finally block still propagates.
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            return resultStr;
        }
    }
}
