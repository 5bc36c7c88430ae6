/*
 * Serializable album record filled through setters: id, name, intro, baiduType, category id, cover
 * URL and play count, plus a cover Drawable kept only in memory.
 */
package com.sylato.bean;

import java.io.Serializable;

import android.graphics.drawable.Drawable;

/**
 * An album of the online music library, as the device's music screens keep it.
 */
public class XiMaLaYaAlbum implements Serializable {
	/**
	 * Fixed serialization version id; serialized instances read back only while it matches.
	 */
	private static final long serialVersionUID = 1L;

	private int albumID;
	private String albumName;
	private String album_intro;
	private int baiduType;
	private long catagory_id;
	private String cover_url_large;
	private int play_count;
	/**
	 * Transient because Drawable is not Serializable: after deserialization it is null, and the
	 * cover has to be obtained again, for example from cover_url_large.
	 */
	public transient Drawable mDrawable;

	public int getAlbumID() {
		return albumID;
	}

	public void setAlbumID(int albumID) {
		this.albumID = albumID;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getAlbum_intro() {
		return album_intro;
	}

	public void setAlbum_intro(String album_intro) {
		this.album_intro = album_intro;
	}

	public int getBaiduType() {
		return baiduType;
	}

	public void setBaiduType(int baiduType) {
		this.baiduType = baiduType;
	}

	/**
	 * catagory_id has only a setter; nothing here reads it back.
	 */
	public void setCatagory_id(long catagory_id) {
		this.catagory_id = catagory_id;
	}

	public String getCover_url_large() {
		return cover_url_large;
	}

	public void setCover_url_large(String cover_url_large) {
		this.cover_url_large = cover_url_large;
	}

	public int getPlay_count() {
		return play_count;
	}

	public void setPlay_count(int play_count) {
		this.play_count = play_count;
	}
}
