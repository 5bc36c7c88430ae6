/*
 * Immutable record of what a firmware update for one device UID contains: a data version, seven
 * include flags and the ipcupg version string. hasNewVersion reduces the seven flags to one
 * answer, and the getters expose each part.
 */
package com.sylato.bean;

import java.io.Serializable;

/**
 * The firmware update offer of a device: which parts the update holds and their version.
 */
public class UpdateType implements Serializable {
	/**
	 * Fixed serialization version id; serialized instances read back only while it matches.
	 */
	private static final long serialVersionUID = 1L;

	private String devUid;
	private int dataver;
	private int includeAllUpdateFile;
	private int includeConfig;
	private int includeEnv;
	private int includeIpcupg;
	private int includeKerne;
	private int includeRootfs;
	private int includeUboot;
	/**
	 * The empty default is always overwritten by the constructor, so this holds whatever was
	 * passed, null included.
	 */
	private String ipcupgVer = "";

	public UpdateType(String devUid, int dataver, int includeAllUpdateFile, int includeConfig, int includeEnv,
			int includeIpcupg, int includeKerne, int includeRootfs, int includeUboot, String ipcupgVer) {
		this.devUid = devUid;
		this.dataver = dataver;
		this.includeAllUpdateFile = includeAllUpdateFile;
		this.includeConfig = includeConfig;
		this.includeEnv = includeEnv;
		this.includeIpcupg = includeIpcupg;
		this.includeKerne = includeKerne;
		this.includeRootfs = includeRootfs;
		this.includeUboot = includeUboot;
		this.ipcupgVer = ipcupgVer;
	}

	/** An update is offered when any of its parts is included. */
	public boolean hasNewVersion() {
		// Any non-zero flag counts as included, not only 1: includeRootfs 2 with all others 0
		// returns true, and all seven at 0 returns false.
		return includeAllUpdateFile != 0 || includeConfig != 0 || includeEnv != 0 || includeIpcupg != 0
				|| includeKerne != 0 || includeRootfs != 0 || includeUboot != 0;
	}

	public String getDevUid() {
		return devUid;
	}

	public int getDataver() {
		return dataver;
	}

	public int getIncludeAllUpdateFile() {
		return includeAllUpdateFile;
	}

	public int getIncludeConfig() {
		return includeConfig;
	}

	public int getIncludeEnv() {
		return includeEnv;
	}

	public int getIncludeIpcupg() {
		return includeIpcupg;
	}

	public int getIncludeKerne() {
		return includeKerne;
	}

	public int getIncludeRootfs() {
		return includeRootfs;
	}

	public int getIncludeUboot() {
		return includeUboot;
	}

	public String getIpcupgVer() {
		return ipcupgVer;
	}
}
