/*
 * Renders each TaskBean as a list row with project name, task time, description and a thumbnail,
 * plus up to three icons chosen from integer codes. flag shows or hides the problem icon, and
 * SType and TaskType each pick a drawable or leave their icon hidden. Rows are recycled through
 * convertView, so every icon's visibility is set on each call.
 */
package com.cn.velvato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.util.ImageLoaderUtil;
import com.shengjing.jydefense.R;

public class TaskAdapter extends AbsAdapter<TaskBean> {

	
	public TaskAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with attachToRoot false lets the ListView attach the row itself; reused
			// rows skip this.
			convertView = getInflater().inflate(R.layout.list_item_task, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView datetime = (TextView) convertView.findViewById(R.id.date);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		ImageView showproblem = (ImageView)convertView.findViewById(R.id.problem);
		ImageView SType = (ImageView)convertView.findViewById(R.id.SType);
		ImageView TaskType = (ImageView)convertView.findViewById(R.id.TaskType);
		ImageView img = (ImageView)convertView.findViewById(R.id.img);
		
		name.setText(getItem(position).projectName);
		datetime.setText(getItem(position).TaskTime);
		content.setText(getItem(position).TaskDesc);
		ImageLoaderUtil.displayImageRoundIcon2(getItem(position).ImgUrl, img);
		
		// Only flag 1 shows the problem icon; 0 or any other value hides it.
		if (getItem(position).flag==1) {
			showproblem.setVisibility(View.VISIBLE);			
		}else {
			showproblem.setVisibility(View.GONE);
		}
		// SType 1 and 2 use the same project icon and 3 uses another. Any other value hides it.
		SType.setVisibility(View.GONE);
		// The checks below only ever switch the icon on, so the GONE reset above is what clears an
		// icon a recycled row kept from its previous item.
		if (getItem(position).SType==1) {
			SType.setVisibility(View.VISIBLE);
			SType.setImageResource(R.drawable.project);
		}
		if (getItem(position).SType==2) {
			SType.setVisibility(View.VISIBLE);
			SType.setImageResource(R.drawable.project);
		}
		if (getItem(position).SType==3) {
			SType.setVisibility(View.VISIBLE);
			SType.setImageResource(R.drawable.jingbao);
		}
		// TaskType 1 to 4 each pick their own icon. Any other value hides it.
		TaskType.setVisibility(View.GONE);
		// The checks are independent equality tests, so at most one matches; a value such as 5
		// matches none and the icon stays hidden from the reset.
		if (getItem(position).TaskType==1) {
			TaskType.setVisibility(View.VISIBLE);
			TaskType.setImageResource(R.drawable.daliy);
		}
		if (getItem(position).TaskType==2) {
			TaskType.setVisibility(View.VISIBLE);
			TaskType.setImageResource(R.drawable.linshi);
		}
		if (getItem(position).TaskType==3) {
			TaskType.setVisibility(View.VISIBLE);
			TaskType.setImageResource(R.drawable.ducha);
		}
		if (getItem(position).TaskType==4) {
			TaskType.setVisibility(View.VISIBLE);
			TaskType.setImageResource(R.drawable.icon_zj);
		}
				
		return convertView;
	}
}
