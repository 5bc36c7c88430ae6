/*
 * Serializable record for one music track: ids, album, song and singer names, cover, play and
 * download URLs with their sizes, timing and playback state. Its getters and setters are plain,
 * with no checks or side effects. Callers set the public isCurPlaying flag and Drawable directly.
 */
package com.sylato.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class DeviceMusicInfo implements Serializable {
	public boolean isCurPlaying;
	/**
	 * Transient, so Java serialization does not write it and it comes back null after a round
	 * trip. Callers must load the image again.
	 */
	public transient Drawable mDrawable;
	private int track_id;
	private String albumName;
	/**
	 * Starts as an empty string rather than null, so getSongName returns a non-null value unless a
	 * caller sets null.
	 */
	private String songName = "";
	/**
	 * Starts at 0 until setTotal_time_sec is called, as do cur_play_sec and the other int fields.
	 */
	private int total_time_sec =0;
	private String coverUrlSmall;
	private boolean isCollection;
	private String download_url;
	private int download_size;
	private String cover_url_large;
	private boolean can_download;
	/**
	 * Each play URL has a matching size field, and the setters change them separately, so callers
	 * must keep a URL and its size in step.
	 */
	private String play_url_32;
	private String play_url_64;
	private int play_size_32;
	private int play_size_64;
	private int play_count;
	private int playStatus;
	/**
	 * Same empty-string default as songName, so getSingerName is non-null unless set to null.
	 */
	private String singerName="";
	private int cur_play_sec;
	private int musicType;
	private int downloadedState;
	/**
	 * Set to 0 explicitly, which is the int default, the same start value playStatus and musicType
	 * get implicitly.
	 */
	private int playMode = 0;
	
	public String getAlbumName() {
		return albumName;
	}
	public String getCoverUrlSmall() {
		return coverUrlSmall;
	}

	public String getCover_url_large() {
		return cover_url_large;
	}
	public int getCur_play_sec() {
		return cur_play_sec;
	}
	public int getDownload_size() {
		return download_size;
	}
	public String getDownload_url() {
		return download_url;
	}
	public int getDownloadedState() {
		return downloadedState;
	}
	
	public int getMusicType() {
		return musicType;
	}
	public int getPlayMode() {
		return playMode;
	}
	
	public int getPlayStatus() {
		return playStatus;
	}
	public int getPlay_count() {
		return play_count;
	}
	public int getPlay_size_32() {
		return play_size_32;
	}
	public int getPlay_size_64() {
		return play_size_64;
	}
	public String getPlay_url_32() {
		return play_url_32;
	}
	public String getPlay_url_64() {
		return play_url_64;
	}
	public String getSingerName() {
		return singerName;
	}
	public String getSongName() {
		return songName;
	}
	public int getTotal_time_sec() {
		return total_time_sec;
	}
	public int getTrack_id() {
		return track_id;
	}
	public boolean isCan_download() {
		return can_download;
	}
	public boolean isCollection() {
		return isCollection;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public void setCan_download(boolean can_download) {
		this.can_download = can_download;
	}
	public void setCollection(boolean isCollection) {
		this.isCollection = isCollection;
	}
	public void setCoverUrlSmall(String coverUrlSmall) {
		this.coverUrlSmall = coverUrlSmall;
	}
	public void setCover_url_large(String cover_url_large) {
		this.cover_url_large = cover_url_large;
	}
	public void setCur_play_sec(int cur_play_sec) {
		this.cur_play_sec = cur_play_sec;
	}
	public void setDownload_size(int download_size) {
		this.download_size = download_size;
	}
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}
	public void setDownloadedState(int downloadedState) {
		this.downloadedState = downloadedState;
	}
	
	public void setMusicType(int musicType) {
		this.musicType = musicType;
	}
	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}
	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}
	public void setPlay_count(int play_count) {
		this.play_count = play_count;
	}
	public void setPlay_size_32(int play_size_32) {
		this.play_size_32 = play_size_32;
	}
	public void setPlay_size_64(int play_size_64) {
		this.play_size_64 = play_size_64;
	}
	public void setPlay_url_32(String play_url_32) {
		this.play_url_32 = play_url_32;
	}
	public void setPlay_url_64(String play_url_64) {
		this.play_url_64 = play_url_64;
	}
	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}
	public void setSongName(String songName) {
		this.songName = songName;
	}
	public void setTotal_time_sec(int total_time_sec) {
		this.total_time_sec = total_time_sec;
	}
	public void setTrack_id(int track_id) {
		this.track_id = track_id;
	}
	
}
