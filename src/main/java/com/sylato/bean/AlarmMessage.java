package com.sylato.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.text.TextUtils;

/**
 * An alarm pushed by a camera, handed to the alarm screen as the "alarmMessage" extra.
 */
public class AlarmMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String nickName = "";
	private String alarminfo;
	private String alarmarea = "";
	private String alarmsensor = "";
	private String alarmTime;
	private int eventNotification = 3;
	private int eventtype;
	public int sdSize;

	/** message is the alarm time ("yyyy-MM-dd HH:mm:ss"); when empty the time of arrival is used. */
	public AlarmMessage(String alarmType, String uid, String message) {
		this.alarminfo = alarmType;
		this.uid = uid;
		this.alarmTime = TextUtils.isEmpty(message) ? now() : message;
	}

	public AlarmMessage(String alarminfo, String uid, String nickName, int eventNotification, String alarmarea,
			String alarmsensor, int eventtype) {
		this.alarminfo = alarminfo;
		this.uid = uid;
		this.nickName = nickName;
		this.eventNotification = eventNotification;
		this.alarmarea = alarmarea;
		this.alarmsensor = alarmsensor;
		this.eventtype = eventtype;
		this.alarmTime = now();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public String getUid() {
		return uid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAlarminfo() {
		return alarminfo;
	}

	public String getAlarmarea() {
		return alarmarea;
	}

	public String getAlarmsensor() {
		return alarmsensor;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public int getEventNotification() {
		return eventNotification;
	}

	public int getEventtype() {
		return eventtype;
	}
}
