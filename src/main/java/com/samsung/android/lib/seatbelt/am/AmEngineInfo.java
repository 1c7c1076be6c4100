package com.samsung.android.lib.seatbelt.am;

/**
 * Holds two version strings exactly as passed to the constructor. No value is checked, so either
 * version may be null.
 */
public class AmEngineInfo {

	public final String engineVersion;
	public final String databaseVersion;

	public AmEngineInfo(String engineVersion, String databaseVersion) {
		this.engineVersion = engineVersion;
		this.databaseVersion = databaseVersion;
	}

	/**
	 * Returns current database version.
	 * 
	 * @return current database version
	 */
	public String getDatabaseVersion() {
		return databaseVersion;
	}

	/**
	 * Returns current scan engine version.
	 * 
	 * @return current scan engine version
	 */
	public String getEngineVersion() {
		return engineVersion;
	}
}
