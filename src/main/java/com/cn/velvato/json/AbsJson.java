package com.cn.velvato.json;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * A bean read from and written to the server's JSON.
 */
public abstract class AbsJson<T> {

	public abstract String toJson();

	public abstract T fromJson(String json);

	public abstract boolean isBelongToMe(JSONObject json);

	protected String toJsonWithAllFields(Object object) {
		return new Gson().toJson(object);
	}

	protected T fromJsonWithAllFields(String json, Class<T> type) {
		return new Gson().fromJson(json, type);
	}
}
