// Stand-in for the update SDK, written for this app: the newest version the server offers.
package com.pgyersdk.javabean;

public class AppBean {

	private int versionCode;
	private String versionName;
	private String releaseNote;
	private String downloadURL;

	public AppBean(int versionCode, String versionName, String releaseNote, String downloadURL) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.releaseNote = releaseNote;
		this.downloadURL = downloadURL;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getReleaseNote() {
		return releaseNote;
	}

	public String getDownloadURL() {
		return downloadURL;
	}
}
