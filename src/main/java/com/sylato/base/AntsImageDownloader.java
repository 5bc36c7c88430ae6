package com.sylato.base;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The image loader's downloader for the app: http(s), file, content, assets and drawable URIs, with
 * the app's connect and read timeouts.
 */
public class AntsImageDownloader extends BaseImageDownloader {

	public AntsImageDownloader(Context context) {
		super(context, 15 * 1000, 30 * 1000);
	}
}
