/*
 * Describes one saved snapshot or recording file with its path, uri, name, modification time,
 * recording flag and camera.
 */
package com.sylato.bean;

/**
 * A snapshot or recording file on the phone.
 */
public class ImageInfo {
	public String path;
	public String uri;
	public String name;
	public long lastModifed;
	public boolean isRecodeImage;
	public DeviceInfo device;

	public String getPath() {
		return path;
	}
}
