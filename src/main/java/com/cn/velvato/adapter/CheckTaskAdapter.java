/*
 * Expandable-list adapter over check groups and their items. Group rows show a title; item rows
 * show a type name and a check box set from the item's checked state. Rows are inflated once and
 * then recycled through convertView, and all ids are positions.
 */
package com.cn.velvato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cn.velvato.bean.CheckChild;
import com.cn.velvato.bean.CheckGroup;
import com.shengjing.jydefense.R;

import java.util.ArrayList;

/**
 * Groups of check items of a task; each item shows its name and whether it is checked.
 */
public class CheckTaskAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

	private final LayoutInflater inflater;
	private final ArrayList<CheckGroup> groups;

	/** The items come with their checked state already set for the task taskId. */
	public CheckTaskAdapter(Context context, ArrayList<CheckGroup> groups, int taskId) {
		this.inflater = LayoutInflater.from(context);
		// Keeps the caller's list itself rather than a copy, so changes the caller makes to it are
		// seen here.
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getChildrenCount();
	}

	@Override
	public CheckGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public CheckChild getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChildItem(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so they are unique only within one group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions and change whenever rows move, so they are not declared stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Reuses the recycled row when the list offers one and inflates a new row only otherwise.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_check_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(getGroup(groupPosition).getTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_check_child, parent, false);
		}
		CheckChild child = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.name)).setText(child.getTypeName());
		((CheckBox) convertView.findViewById(R.id.checked)).setChecked(child.getChecked());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Items must be selectable for the list to deliver child clicks.
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Returning false leaves the click unhandled, so the list's default handling still runs.
		return false;
	}
}
