/*
 * Pairs an ID with a GCMC string, read through getId and getName. The setters return this so calls
 * chain, as in new SearchAutoData().setId(3).setName(n).
 */
package com.cn.velvato.bean;

import com.cn.velvato.json.AbsJson;
import com.google.gson.annotations.Expose;

import org.json.JSONObject;

public class SearchAutoData extends AbsJson<SearchAutoData>  {
	@Expose public int ID;
	@Expose public String GCMC;
	public int getId() {
		return ID;
	}
	public SearchAutoData setId(int id) {
		this.ID = id;
		return this;
	}
	public String getName() {
		return GCMC;
	}
	public SearchAutoData setName(String name) {
		this.GCMC = name;
		return this;
	}
	
	@Override
	public String toJson() {
		return toJsonWithAllFields(this);
	}

	@Override
	public SearchAutoData fromJson(String json) {
		return fromJsonWithAllFields(json, SearchAutoData.class);
	}

	@Override
	public boolean isBelongToMe(JSONObject json) {
		return false;
	}
}
