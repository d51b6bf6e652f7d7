/*
 * The TypeInfo list and the listener are kept in fields. Each tap builds a fresh ListView over the
 * current data inside an AlertDialog, and the item click on that list closes the dialog, updates
 * the shown text and forwards the click.
 */
package com.cn.velvato.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.velvato.bean.TypeInfo;

import java.util.ArrayList;

/**
 * Text that shows the chosen TypeInfo; a tap lists the choices, and a choice is shown and passed to
 * the OnItemSelectedListener with the list, whose adapter holds the TypeInfos. setData shows the
 * first entry without calling the listener.
 */
public class MySpinner extends TextView {

	private ArrayList<TypeInfo> data = new ArrayList<TypeInfo>();
	private AdapterView.OnItemSelectedListener listener;

	public MySpinner(Context context) {
		super(context);
		init();
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showChoices();
			}
		});
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * The list is kept by reference, so later changes to it show up in the next dialog; an empty
	 * list leaves the old text on screen.
	 */
	public void setData(ArrayList<TypeInfo> data) {
		this.data = data;
		if (!data.isEmpty()) {
			setText(data.get(0).text);
		}
	}

	private void showChoices() {
		ListView list = new ListView(getContext());
		list.setAdapter(new ArrayAdapter<TypeInfo>(getContext(), android.R.layout.simple_list_item_1, data) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The plain ArrayAdapter would show each TypeInfo's toString, so the row text is
				// replaced with its text field.
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setText(getItem(position).text);
				return view;
			}
		});
		// The dialog is shown before the click listener is set, and it is final so that the
		// listener can dismiss it.
		final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(list).show();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				setText(data.get(position).text);
				if (listener != null) {
					// The dialog's ListView is passed as parent, so position indexes the same list
					// as data.get(position).
					listener.onItemSelected(parent, view, position, id);
				}
			}
		});
	}
}
