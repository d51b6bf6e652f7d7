/*
 * Plain data holder for a report stored on the phone, with a getter and a setter for each field.
 */
package com.cn.velvato.bean;

/**
 * A report kept on this phone (DatabaseUtil's table).
 */
public class TaskReportDataBaseBean {

	private int taskID;
	private int itemID;
	/**
	 * The user id is kept as a string, unlike the numeric task and item ids.
	 */
	private String userID;
	/**
	 * The check time is kept as text; this class enforces no format on it.
	 */
	private String checkTime;
	private String solDesc;
	private String projectName;
	/**
	 * Paths of the attached image and video, kept as strings.
	 */
	private String imgPath;
	private String videoPath;

	public int getTaskID() {
		return taskID;
	}

	public void setTaskID(int taskID) {
		this.taskID = taskID;
	}

	public int getItemID() {
		return itemID;
	}

	public void setItemID(int itemID) {
		this.itemID = itemID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getSolDesc() {
		return solDesc;
	}

	public void setSolDesc(String solDesc) {
		this.solDesc = solDesc;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
}
