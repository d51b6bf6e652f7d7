/*
 * Hosts four tabs. Clicking a tab colours it blue and the others grey, then swaps a new fragment
 * for that tab into the content area. The first tab is opened at start by a simulated click.
 */
package com.cn.velvato.acty;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cn.velvato.anno.ViewId;
import com.cn.velvato.anno.ViewLayoutId;
import com.cn.velvato.framework.AbsActivity;
import com.cn.velvato.fragment.CheckInfoFragment;
import com.cn.velvato.fragment.MySettingFragment;
import com.cn.velvato.fragment.WaitingTaskFragment;
import com.cn.velvato.fragment.WorkReportFragment;
import com.shengjing.jydefense.R;

/**
 * 主界面：待办任务、工作记录、统计信息、我的设置四个标签
 */
@ViewLayoutId(R.layout.activity_main)
public class MainActivity extends AbsActivity {

	@ViewId(R.id.tab_task)
	private TextView tabTask;
	@ViewId(R.id.tab_record)
	private TextView tabRecord;
	@ViewId(R.id.tab_statistics)
	private TextView tabStatistics;
	@ViewId(R.id.tab_setting)
	private TextView tabSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each listener closes over this array, so every click can recolour all four tabs.
		final TextView[] tabs = { tabTask, tabRecord, tabStatistics, tabSetting };
		for (final TextView tab : tabs) {
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (TextView other : tabs) {
						other.setTextColor(Color.parseColor(other == tab ? "#6699ff" : "#727272"));
					}
					showTab(tab);
				}
			});
		}
		// Runs the same listener as a user tap, so the first tab's colour and fragment are set
		// through one path.
		tabTask.performClick();
	}

	private void showTab(TextView tab) {
		Fragment fragment;
		if (tab == tabTask) {
			fragment = new WaitingTaskFragment();
		} else if (tab == tabRecord) {
			fragment = new WorkReportFragment();
		} else if (tab == tabStatistics) {
			fragment = new CheckInfoFragment();
		} else {
			fragment = new MySettingFragment();
		}
		// A new fragment is built on every click, so a tab's state is not kept when the user
		// switches away and back.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
	}
}
