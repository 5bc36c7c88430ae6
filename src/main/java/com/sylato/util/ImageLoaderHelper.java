/*
 * Downloads a picture over HTTP and decodes it; one shared instance, created on first use, serves
 * all callers.
 */
package com.sylato.util;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a picture (an album cover) from the network; call it off the UI thread.
 */
public class ImageLoaderHelper {
	private static ImageLoaderHelper instance;

	public static synchronized ImageLoaderHelper getInstance() {
		if (instance == null) {
			instance = new ImageLoaderHelper();
		}
		return instance;
	}

	/** The picture at url, or null when it cannot be had. */
	public Drawable loadImageFromNetwork(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// Five seconds each for connecting and reading, so a dead server ends in null rather
			// than a long block.
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			InputStream in = c.getInputStream();
			try {
				return Drawable.createFromStream(in, url);
			} finally {
				// Runs whether or not decoding succeeds, releasing the stream and then the
				// connection.
				in.close();
				c.disconnect();
			}
		} catch (Exception e) {
			LogHelper.d("ImageLoaderHelper", "loading " + url + " failed: " + e);
			return null;
		}
	}
}
