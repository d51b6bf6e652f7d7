/*
 * Tree-list adapter over MyNodeBean data. toNode maps each bean to a Node by id, parent id and
 * name. Each row is built in code as a check box beside a name. Ticking a box passes the new state
 * for that node to the base class's setChecked.
 */
package com.cn.velvato.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.velvato.bean.MyNodeBean;
import com.cn.velvato.widget.Node;
import com.cn.velvato.widget.TreeListViewAdapter;

import java.util.List;

/**
 * Area tree of MyNodeBeans; each row has a check box (hidden when isHide) and the area's name.
 */
public class MyTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

	private boolean isHide;

	public MyTreeListViewAdapter(ListView mTree, Context context, List<T> datas,
			int defaultExpandLevel, boolean isHide) {
		super(mTree, context, datas, defaultExpandLevel);
		this.isHide = isHide;
	}

	@Override
	protected Node toNode(T bean) {
		// The cast requires every element of datas to be a MyNodeBean, whatever T is declared as.
		MyNodeBean b = (MyNodeBean) bean;
		return new Node(b.id, b.pId, b.name);
	}

	@Override
	public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LinearLayout row = new LinearLayout(mContext);
			row.setGravity(Gravity.CENTER_VERTICAL);
			CheckBox box = new CheckBox(mContext);
			// Not focusable, so the row itself can still receive the list's item clicks.
			box.setFocusable(false);
			row.addView(box);
			row.addView(new TextView(mContext));
			convertView = row;
		}
		ViewGroup row = (ViewGroup) convertView;
		final CheckBox box = (CheckBox) row.getChildAt(0);
		TextView name = (TextView) row.getChildAt(1);
		box.setVisibility(isHide ? View.GONE : View.VISIBLE);
		box.setChecked(node.isChecked());
		// Set again on every bind, since a recycled row's box would otherwise act on the node it
		// showed before.
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(node, position, box.isChecked());
			}
		});
		// Leaves get no sign, open branches get "－ " and closed ones get "＋ ". For example, a
		// closed parent named A shows "＋ A".
		name.setText((node.isLeaf() ? "" : node.isExpand() ? "－ " : "＋ ") + node.getName());
		return convertView;
	}
}
