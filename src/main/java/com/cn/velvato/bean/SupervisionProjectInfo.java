/*
 * Flat record of one supervised project, covering its name, owning ids, area, group, type,
 * completion date, bed count and the using and building units with their contacts. JSON conversion
 * goes through AbsJson's all-field helpers.
 */
package com.cn.velvato.bean;

import com.cn.velvato.json.AbsJson;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.json.JSONObject;

public class SupervisionProjectInfo extends AbsJson<SupervisionProjectInfo> implements Serializable{

	private static final long serialVersionUID = 664733454649462700L;

	@Expose public String xid;
	@Expose public String gcmc;//工程名称
	@Expose public String ssid;//所属id（示例：属于项目库存的主键id）
	@Expose public String ssglq;//所属关联区
	@Expose public String ssz;//所属组
	@Expose public String sslx;//所属类型
	@Expose public String sssq;//所属区
	/**
	 * Dates and counts such as jgrq and cws are kept as Strings, so no parsing or range check
	 * happens here and any conversion is left to the caller.
	 */
	@Expose public String jgrq;//竣工日期
	@Expose public String xmxymc;
	@Expose public String psyt;//评审用途
	@Expose public String zsyt;
	@Expose public String cws;//床位数
	@Expose public String rfmj;
	@Expose public String sydw;//使用单位
	@Expose public String sydwlxr;//使用单位联系人
	@Expose public String sydwlxdh;//使用单位联系电话
	@Expose public String jsdw;//建设单位
	@Expose public String jsxz;//建设性质
	@Expose public String jsdwfzr;//建设单位负责人
	@Expose public String jsdwfzrdh;//建设单位负责人电话
	@Expose public String code;//项目库表主键


	@Override
	public String toJson() {
		return toJsonWithAllFields(this);
	}

	@Override
	public SupervisionProjectInfo fromJson(String json) {
		return fromJsonWithAllFields(json, SupervisionProjectInfo.class);
	}

	@Override
	public boolean isBelongToMe(JSONObject json) {
		return false;
	}
}
