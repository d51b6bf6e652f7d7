/*
 * Detail record of one piece of work: its project name, check time, SolDesc, type name and a list
 * of image strings. It converts to and from JSON through AbsJson's all-field helpers.
 */
package com.cn.velvato.bean;

import com.cn.velvato.json.AbsJson;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class WorkDetialBean extends AbsJson<WorkDetialBean> implements Serializable{
	private static final long serialVersionUID = 8769008309893783550L;
    @Expose public int ID;
    @Expose public String projectName;
    @Expose public String CheckTime;
    @Expose public String SolDesc;
    @Expose public String TypeName;
   	/**
   	 * A newly constructed instance starts with an empty list rather than null.
   	 */
   	@Expose public ArrayList<String> imgList = new ArrayList<String>();
   	
	@Override
	public String toJson() {
		return toJsonWithAllFields(this);
	}

	@Override
	public WorkDetialBean fromJson(String json) {
		return fromJsonWithAllFields(json,WorkDetialBean.class);
	}

	@Override
	public boolean isBelongToMe(JSONObject json) {
		return false;
	}

}
