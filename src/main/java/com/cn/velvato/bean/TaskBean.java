/*
 * Task record shown in each TaskAdapter row, which reads projectName, TaskTime, TaskDesc, ImgUrl,
 * flag, SType and TaskType. JSON conversion goes through AbsJson's all-field helpers.
 */
package com.cn.velvato.bean;

import com.cn.velvato.json.AbsJson;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Task
 */
public class TaskBean extends AbsJson<TaskBean> implements Serializable {

	private static final long serialVersionUID = 664733454649462700L;

	@Expose public int ID;//任务ID
	@Expose public int SID;//监管表主键
	@Expose public int CID;
	@Expose public int SType; //所属类型
	@Expose public int Status;//任务状态
	@Expose public int TaskType; //任务类型
	@Expose public String TaskTime;
	@Expose public String TaskDesc; //任务描述信息
	@Expose public String projectName; //项目名称
	@Expose public String ImgUrl; //图片地址
	/**
	 * Only 1 marks an existing problem and shows the row's problem icon; any other value hides it.
	 */
	@Expose public int flag;//是否为已有问题 1 有问题
	@Expose public String Code;
	@Expose public String JCRID;


	@Override
	public String toJson() {
		return toJsonWithAllFields(this);
	}

	@Override
	public TaskBean fromJson(String json) {
		return fromJsonWithAllFields(json, TaskBean.class);
	}

	@Override
	public boolean isBelongToMe(JSONObject json) {
		return false;
	}


}
