/*
 * Base list adapter that holds a private copy of its rows. Subclasses supply getView and use the
 * shared inflater.
 */
package com.cn.velvato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of T; setDataSource replaces the rows and refreshes the list.
 */
public abstract class AbsAdapter<T> extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<T> dataSource = new ArrayList<T>();

	public AbsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public void setDataSource(List<T> dataSource) {
		// Copies the given list, so later changes to the caller's list do not show until
		// setDataSource is called again.
		this.dataSource = new ArrayList<T>(dataSource);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public T getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}
}
