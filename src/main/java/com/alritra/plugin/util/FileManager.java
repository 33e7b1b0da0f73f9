/*
 * Singleton helper for the host's files: asset text, the external or internal app folder and its
 * free space, and creating, deleting, listing and hashing files. setContext must run before any
 * method that uses the Context. Most failures come back as false, "" or an empty array rather than
 * as exceptions.
 */
package com.alritra.plugin.util;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The plug-in's file helper: the game's writable folders, files and assets.
 */
public class FileManager
{
	private static final FileManager instance = new FileManager();

	private Context context_;

	public static FileManager getInstance()
	{
		return instance;
	}

	public void setContext(Context context)
	{
		context_ = context;
	}

	/**
	 * Reads the whole asset as UTF-8 text; a missing or unreadable asset gives "", so callers
	 * can't tell it from an empty file.
	 */
	public String readFileFromAssets(String src)
	{
		try (InputStream in = context_.getAssets().open(src))
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			return "";
		}
	}

	/** External files folder when param is true and it is there, else the internal one. */
	public String getWritablePath(boolean param)
	{
		File dir = param ? context_.getExternalFilesDir(null) : null;
		return (dir != null ? dir : context_.getFilesDir()).getPath();
	}

	/** Free space of that folder, in MB. */
	public double getAvailableCapacity(boolean param)
	{
		// Divides by 1024*1024 as a double, so 1572864 free bytes gives 1.5.
		return new StatFs(getWritablePath(param)).getAvailableBytes() / (1024.0 * 1024.0);
	}

	public boolean createDir(String path)
	{
		File dir = new File(path);
		// True when the folder already exists; mkdirs also makes missing parents and gives false
		// when a plain file sits at the path.
		return dir.isDirectory() || dir.mkdirs();
	}

	public boolean createFile(String path)
	{
		File file = new File(path);
		try
		{
			// A bare name has no parent, so folder creation is skipped; an existing file still
			// counts as success through isFile.
			return (file.getParentFile() == null || createDir(file.getParent())) && (file.createNewFile() || file.isFile());
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public boolean deleteFile(String path)
	{
		File file = new File(path);
		// Children go first because File.delete fails on a non-empty folder; listFiles is null for
		// a plain file, so files skip the loop and only the top-level delete decides the result.
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				deleteFile(child.getPath());
			}
		}
		return file.delete();
	}

	public String[] listSubFiles(String src)
	{
		String[] names = new File(src).list();
		return names != null ? names : new String[0];
	}

	/** MD5 of the file's bytes as 32 hex digits; "" when it can't be read. */
	public String getFileMD5(File file)
	{
		try (InputStream in = new FileInputStream(file))
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
			{
				digest.update(buffer, 0, n);
			}
			// The leading 1 keeps the BigInteger positive, and %032x restores the leading zeros it
			// drops, so a digest starting with a zero byte still gives 32 digits.
			return String.format("%032x", new BigInteger(1, digest.digest()));
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
