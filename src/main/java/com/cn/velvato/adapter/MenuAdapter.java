/*
 * Menu list adapter. Each row is inflated once, then recycled and filled with the item's icon
 * resource and title.
 */
package com.cn.velvato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.velvato.bean.MainMenuItemBean;
import com.shengjing.jydefense.R;

/**
 * Rows of the statistics menu: icon and title.
 */
public class MenuAdapter extends AbsAdapter<MainMenuItemBean> {

	public MenuAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_item_menu, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(getItem(position).getIcon());
		((TextView) convertView.findViewById(R.id.title)).setText(getItem(position).getTitle());
		// Returns the recycled view, now bound to this position's item.
		return convertView;
	}
}
