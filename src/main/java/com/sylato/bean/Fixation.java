/*
 * Holds one room index, set on construction and changeable through its setter.
 */
package com.sylato.bean;

public class Fixation {
	private int room_index;

	public Fixation(int room_index) {
		super();
		this.room_index = room_index;
	}

	public int getRoom_index() {
		return room_index;
	}

	public void setRoom_index(int room_index) {
		this.room_index = room_index;
	}

}
