/*
 * One video URL with its description, the video counterpart of ImageAndDescribeBean. It converts
 * to and from JSON through AbsJson's all-field helpers.
 */
package com.cn.velvato.bean;

import com.cn.velvato.json.AbsJson;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoAndDescribeBean extends AbsJson<VideoAndDescribeBean> implements Serializable{

	private static final long serialVersionUID = 664733454649462700L;

	@Expose public String Desc;//视频描述信息
	@Expose public String VideoUrl;//视频地址

	@Override
	public String toJson() {
		return toJsonWithAllFields(this);
	}

	@Override
	public VideoAndDescribeBean fromJson(String json) {
		return fromJsonWithAllFields(json, VideoAndDescribeBean.class);
	}

	@Override
	public boolean isBelongToMe(JSONObject json) {
		return false;
	}
}
