/*
 * Pairs a track id with a type value; both are fixed at construction and only readable afterwards.
 */
package com.sylato.bean;

public class MusicDifTypeBean {
	private int track_id;
	private int type;
	public MusicDifTypeBean(int track_id, int type) {
		super();
		this.track_id = track_id;
		this.type = type;
	}
	public int getTrack_id() {
		return track_id;
	}
	public int getType() {
		return type;
	}
	
	

}
