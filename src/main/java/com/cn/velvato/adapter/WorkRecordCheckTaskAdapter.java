package com.cn.velvato.adapter;

import android.content.Context;

import com.cn.velvato.bean.CheckGroup;

import java.util.ArrayList;

/**
 * The check items of a done task; an item with a record shows checked.
 */
public class WorkRecordCheckTaskAdapter extends CheckTaskAdapter {

	public WorkRecordCheckTaskAdapter(Context context, ArrayList<CheckGroup> groups) {
		super(context, groups, 0);
	}
}
