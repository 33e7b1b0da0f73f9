/*
 * Runs one HTTP GET on a new thread with 8-second connect and read timeouts, and calls back on
 * that worker thread, not the caller's.
 */
package com.alritra.plugin.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A GET on a worker thread; the body of a 2xx answer goes to onFinish, anything else to onError.
 */
public class HttpUtil
{
	public interface HttpCallBack
	{
		void onFinish(String response);

		void onError(Exception e);
	}

	public static void get(final String address, final HttpCallBack callBack)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HttpURLConnection connection = null;
				try
				{
					connection = (HttpURLConnection) new URL(address).openConnection();
					connection.setConnectTimeout(8000);
					connection.setReadTimeout(8000);
					int status = connection.getResponseCode();
					// Integer division maps 200 through 299 to 2; a 404 gives 4 and goes to
					// onError as an IOException.
					if (status / 100 != 2)
					{
						throw new IOException("HTTP " + status);
					}
					try (InputStream in = connection.getInputStream())
					{
						// An exception thrown inside onFinish is caught below and also reaches
						// onError.
						callBack.onFinish(new String(in.readAllBytes(), StandardCharsets.UTF_8));
					}
				}
				catch (Exception e)
				{
					callBack.onError(e);
				}
				finally
				{
					if (connection != null)
					{
						connection.disconnect();
					}
				}
			}
		}).start();
	}
}
