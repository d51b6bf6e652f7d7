/*
 * Holds one alarm device record: its code, manufacturer, location, facility type and name, install
 * time and detector details. It converts to and from JSON through AbsJson's all-field helpers.
 */
package com.cn.velvato.bean;

import com.cn.velvato.json.AbsJson;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.json.JSONObject;

public class AlertProjectInfo extends AbsJson<AlertProjectInfo> implements Serializable{

	private static final long serialVersionUID = 664733454649462700L;

	@Expose public String Code;//报警器设备编号
	@Expose public String SCCJ;//生产厂家
	@Expose public String SDDW;//设施位置（示例：建筑物楼层）
	@Expose public String SSLX;//设施所属的类型（示例：建筑工地）
	@Expose public String SSID;//设施名称，SSID能定位到对应的sslx 的类型
	@Expose public String AZSJ;//安装时间
	@Expose public String JBQXH;//探测器的型号
	@Expose public String JBQBH;//探测器的编号
	@Expose public String JBQLX;//探测的类型
	/**
	 * JBQGL and AZGD are ints, so they hold whole numbers only; AZGD is a height in metres.
	 */
	@Expose public int JBQGL;//探测器功率
	@Expose public int AZGD;//探测器的高度 米单位


	@Override
	public String toJson() {
		return toJsonWithAllFields(this);
	}

	@Override
	public AlertProjectInfo fromJson(String json) {
		return fromJsonWithAllFields(json, AlertProjectInfo.class);
	}

	@Override
	public boolean isBelongToMe(JSONObject json) {
		return false;
	}
}
