/*
 * Brings a local directory up to date with files listed on a CDN, running off the UI thread as an
 * AsyncTask given the CDN base and the local directory. It fetches status.txt, fetches
 * manifest.txt only when the status text changed, then walks the manifest and downloads each file
 * whose stored .md5 sidecar does not match the manifest hash. downloadFile writes that sidecar
 * after hashing the bytes as they arrive, so the next run skips files already verified. The
 * listener hears progress after each entry and then success or failure.
 */
package com.alritra.plugin.framework;

import android.os.AsyncTask;
import android.util.Log;

import com.alritra.plugin.FishDownloadListener;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;

public class FishPreloader extends AsyncTask<String, Void, Void>
{
    /**
     * Optional, and every call is null-checked; all callbacks run on the background thread that
     * executes doInBackground, not the UI thread.
     */
    private FishDownloadListener listener;

    /**
     * One manifest entry: a relative path under localUrl, the expected MD5 hex compared
     * case-insensitively, and the byte size used only to weight progress.
     */
    class FileInfo
    {
        public String fileName;
        public String md5;
        public long size;

        public FileInfo(String fileName, String md5, long size)
        {
            this.fileName = fileName;
            this.md5 = md5;
            this.size = size;
        }
    }

    public FishPreloader(FishDownloadListener listener)
    {
        this.listener = listener;
    }

    /**
     * Formats each byte as two lowercase hex digits, treated as unsigned, e.g. {0x0A, (byte)0xFF}
     * gives "0aff"; downloadFile upper-cases the result before storing it.
     */
    private static String bytesToHex(byte[] hashInBytes)
    {
        StringBuilder sb = new StringBuilder();

        for (byte b : hashInBytes)
            sb.append(String.format("%02x", b));

        return sb.toString();
    }

    /**
     * Both are set from the task parameters at the start of doInBackground and read by every
     * helper, so getLocalFile and downloadFile only work during a run. cdnUrl is joined to a file
     * name by plain concatenation, so it needs its trailing separator.
     */
    private String cdnUrl;
    private String localUrl;

    @Override
    protected Void doInBackground(String... params)
    {
        // params[0] is the CDN base and params[1] the local directory; fewer than two parameters
        // throws ArrayIndexOutOfBoundsException.
        cdnUrl = params[0];
        localUrl = params[1];

        if(listener != null)
            listener.onProgress(0);

        try
        {
            // Reads the status saved by the previous run before the download overwrites it; a
            // missing file reads as an empty string, so on a first run any non-empty server status
            // triggers the manifest download.
            String incomingStatus = readText("status.txt");

            // 下载status
            downloadFile("status.txt", false);
            // The texts are compared with their trailing newlines, since readText appends one per
            // line. When they match, the manifest.txt already on disk is reused, and if none
            // exists parseManifest throws FileNotFoundException and the listener hears onFailed.
            Log.d("xoxo", "preload status = " + incomingStatus);

            // 比对status
            if(!readText("status.txt").equalsIgnoreCase(incomingStatus))
            {
                // 下载manifest
                Log.d("xoxo", "preload download manifest from server");
                // 失败时删除status, 下次重新下载manifest
                try { downloadFile("manifest.txt", false); }
                catch (IOException e) { getLocalFile("status.txt").delete(); throw e; }
            }

            // Floats so the ratio below is fractional; parseManifest's long total is widened on
            // assignment.
            float totalSize = 0;
            float totalProgress = 0;

            // 解析manifest.txt
            List<FileInfo> list = new LinkedList<>();
            // Entries come back in manifest order, which is the order files are checked and
            // downloaded.
            totalSize = parseManifest(list);

            // 比对文件md5
            for (FileInfo fi : list)
            {
                // The sidecar holds the hash of the last completed download; a missing sidecar
                // reads as empty and so normally forces a download.
                incomingStatus = readText(fi.fileName + ".md5");

                Log.d("xoxo", "preload check file " + fi.fileName + " md5=" + incomingStatus);

                // 下载文件
                if(!incomingStatus.trim().equalsIgnoreCase(fi.md5))
                {
                    // Downloading also rewrites the sidecar with the fresh hash, which the next
                    // check compares against the manifest.
                    downloadFile(fi.fileName, true);
                    // 校验md5, 不符则删除文件
                    if(!readText(fi.fileName + ".md5").trim().equalsIgnoreCase(fi.md5))
                    {
                        // The bad file is removed and the run stops, leaving later entries
                        // unchecked; the sidecar keeps the mismatching hash, so the file is
                        // fetched again on the next run.
                        getLocalFile(fi.fileName).delete();
                        throw new IOException("preload md5 mismatch " + fi.fileName);
                    }
                }

                // 更新进度
                totalProgress += fi.size;
                // Size-weighted progress: with entries of 100 and 300 bytes, the reports are 0.25
                // then 1.0, and skipped files count too. When every size is zero, 1 is sent
                // instead of dividing by zero.
                if(listener != null)
                    listener.onProgress(totalSize > 0 ? totalProgress / totalSize : 1);
            }

            // Cancellation is checked again so a cancelled task reports neither outcome.
            if(listener != null && !isCancelled())
                listener.onSuccess();
        }
        catch (IOException e)
        {
            // Also reached on cancel, because InterruptedIOException is an IOException; the
            // isCancelled check keeps that path silent.
            e.printStackTrace();

            if(listener != null && !isCancelled())
                listener.onFailed();
        }
        return null;
    }

    /**
     * Resolves a manifest-relative name, possibly with subdirectories, under localUrl.
     */
    File getLocalFile(String name)
    {
        return new File(localUrl, name);
    }

    /**
     * Ends every line with a newline, so a one-line file "abc" reads as "abc\n". A read error,
     * including a missing file, returns whatever was read so far, often an empty string, instead
     * of throwing.
     */
    String readText(String name) throws IOException
    {
        //Read text from file
        StringBuilder text = new StringBuilder();
        try
        {
            File file = getLocalFile(name);
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null)
            {
                text.append(line);
                text.append('\n');
            }
            br.close();
        }
        catch (IOException e)
        {
        }

        return text.toString();
    }

    protected  void downloadFile(String fileName, boolean isMD5) throws IOException
    {
        // fileName is not encoded, so manifest names appear in the URL exactly as written.
        URL url = new URL(cdnUrl + fileName);
        Log.d("xoxo", "preload begin to download file  " + url.toString());
        URLConnection ucon = url.openConnection();
        ucon.connect();

        InputStream is = ucon.getInputStream();
        DataInputStream dis = new DataInputStream(is);
        MessageDigest digest = null;

        // Only manifest entries ask for a digest; status.txt and manifest.txt are saved without a
        // sidecar.
        if(isMD5)
        {
            try { digest = MessageDigest.getInstance("MD5"); }
            catch (NoSuchAlgorithmException e) { e.printStackTrace(); }
        }

        byte[] buffer = new byte[1024];
        int length;

        // Creates the subdirectories named in a manifest path before the stream opens; an existing
        // file is truncated.
        getLocalFile(fileName).getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(getLocalFile(fileName));

        // The cancel flag is polled before each 1024-byte read, so a cancel takes effect within
        // one buffer; both streams close in finally even when a read or write throws.
        try
        {
            // 取消时停止下载
            while (!isCancelled() && (length = dis.read(buffer)) > 0)
            {
                fos.write(buffer, 0, length);
                // Hashing the bytes as they are written keeps the digest equal to the saved file's
                // MD5 without a second pass.
                if(digest != null) digest.update(buffer, 0, length);
            }
        }
        finally
        {
            fos.close();
            dis.close();
        }
        // Throwing before the sidecar is written keeps a partly written file from being recorded
        // as verified.
        if(isCancelled())
            throw new InterruptedIOException("preload cancelled " + fileName);
        Log.d("xoxo", "preload download success  " + fileName);

        // A null digest, either not requested or MD5 unavailable, means no sidecar is written.
        if(digest == null)
            return;

        fos = new FileOutputStream(getLocalFile(fileName + ".md5"));
        // Stored upper-case, e.g. "0AFF"; readers compare with equalsIgnoreCase, so the manifest's
        // letter case does not matter.
        String md5Str = bytesToHex(digest.digest()).toUpperCase();
        Log.d("xoxo", "preload download md5 = " + md5Str);
        fos.write(md5Str.getBytes());
        fos.close();
    }

    /**
     * Each line must hold name, size and MD5 separated by single whitespace characters, e.g.
     * "data/a.bin 2048 <md5>". Two spaces in a row yield an empty token and shift the fields.
     * Extra tokens are ignored; lines with fewer than three tokens or a name with a ".." segment
     * are skipped. Returns the summed sizes.
     */
    protected long parseManifest(List<FileInfo> list) throws IOException
    {
        long size = 0;

        // Read text from file
        File file = getLocalFile("manifest.txt");
        BufferedReader br = new BufferedReader(new FileReader(file));
        String line;

        while ((line = br.readLine()) != null)
        {
            line = line.trim();
            String[] tokens = line.split("\\s");

            if(tokens == null || tokens.length <= 2)
                continue;

            if(!isRelativeChildName(tokens[0]))
                continue;

            // parse
            int fileSize = Integer.valueOf(tokens[1]);
            // Each size is parsed as an int, so one entry is limited to Integer.MAX_VALUE bytes,
            // while the total is a long.
            size += fileSize;

            list.add(new FileInfo(tokens[0], tokens[2], fileSize));
        }
        br.close();

        return size;
    }

    /**
     * Splits on both slash kinds and rejects any ".." segment, so "a/../b" and "..\x" are refused
     * while "a/b" and "a..b" pass; the empty name is refused too.
     */
    private static boolean isRelativeChildName(String name)
    {
        if(name.isEmpty())
            return false;

        for (String part : name.split("[/\\\\]"))
        {
            if(part.equals(".."))
                return false;
        }
        return true;
    }


}
