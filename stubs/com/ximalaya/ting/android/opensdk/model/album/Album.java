/*
 * Stand-in for the Ximalaya open SDK (not served by any registry): one album of the catalogue.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import java.io.Serializable;

public class Album implements Serializable {
	private long id;
	private String albumTitle;
	private String albumIntro;
	private String albumTags;
	private String coverUrlSmall;
	private String coverUrlMiddle;
	private String coverUrlLarge;
	private long categoryId;
	private long playCount;
	private long createdAt;
	private long includeTrackCount;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getAlbumTitle() { return albumTitle; }
	public void setAlbumTitle(String albumTitle) { this.albumTitle = albumTitle; }
	public String getAlbumIntro() { return albumIntro; }
	public void setAlbumIntro(String albumIntro) { this.albumIntro = albumIntro; }
	public String getAlbumTags() { return albumTags; }
	public void setAlbumTags(String albumTags) { this.albumTags = albumTags; }
	public String getCoverUrlSmall() { return coverUrlSmall; }
	public void setCoverUrlSmall(String coverUrlSmall) { this.coverUrlSmall = coverUrlSmall; }
	public String getCoverUrlMiddle() { return coverUrlMiddle; }
	public void setCoverUrlMiddle(String coverUrlMiddle) { this.coverUrlMiddle = coverUrlMiddle; }
	public String getCoverUrlLarge() { return coverUrlLarge; }
	public void setCoverUrlLarge(String coverUrlLarge) { this.coverUrlLarge = coverUrlLarge; }
	public long getCategoryId() { return categoryId; }
	public void setCategoryId(long categoryId) { this.categoryId = categoryId; }
	public long getPlayCount() { return playCount; }
	public void setPlayCount(long playCount) { this.playCount = playCount; }
	public long getCreatedAt() { return createdAt; }
	public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }
	public long getIncludeTrackCount() { return includeTrackCount; }
	public void setIncludeTrackCount(long includeTrackCount) { this.includeTrackCount = includeTrackCount; }
}
