/*
 * One image URL with its description; it is the item type of GridViewImageListAdapter and converts
 * to JSON through AbsJson's all-field helpers.
 */
package com.cn.velvato.bean;

import com.cn.velvato.json.AbsJson;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.json.JSONObject;

public class ImageAndDescribeBean extends AbsJson<ImageAndDescribeBean> implements Serializable{

	private static final long serialVersionUID = 664733454649462700L;

	@Expose public String Desc;//图片描述信息
	@Expose public String ImageUrl;//图片地址

	@Override
	public String toJson() {
		return toJsonWithAllFields(this);
	}

	@Override
	public ImageAndDescribeBean fromJson(String json) {
		return fromJsonWithAllFields(json, ImageAndDescribeBean.class);
	}

	@Override
	public boolean isBelongToMe(JSONObject json) {
		return false;
	}
}
