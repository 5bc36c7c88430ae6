/*
 * Stand-in for the Ximalaya open SDK (not served by any registry): one track of an album.
 */
package com.ximalaya.ting.android.opensdk.model.track;

public class Track {
	private long dataId;
	private String trackTitle;
	private String coverUrlSmall;
	private int playCount;
	private int duration;
	private String playUrl64;

	public long getDataId() { return dataId; }
	public void setDataId(long dataId) { this.dataId = dataId; }
	public String getTrackTitle() { return trackTitle; }
	public void setTrackTitle(String trackTitle) { this.trackTitle = trackTitle; }
	public String getCoverUrlSmall() { return coverUrlSmall; }
	public void setCoverUrlSmall(String coverUrlSmall) { this.coverUrlSmall = coverUrlSmall; }
	public int getPlayCount() { return playCount; }
	public void setPlayCount(int playCount) { this.playCount = playCount; }
	public int getDuration() { return duration; }
	public void setDuration(int duration) { this.duration = duration; }
	public String getPlayUrl64() { return playUrl64; }
	public void setPlayUrl64(String playUrl64) { this.playUrl64 = playUrl64; }
}
