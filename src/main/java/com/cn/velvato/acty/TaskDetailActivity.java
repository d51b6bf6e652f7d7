/*
 * Shows one task in three tabs, check, maintenance and manage, each backed by its own fragment
 * placed in the content container. initView reads the task bean and names from the launching
 * intent and opens the check tab. The tab handlers then swap fragments, highlight the chosen tab
 * and make it unclickable so it cannot be reopened while shown. Every fragment receives the same
 * task bean and activity name as arguments.
 */
package com.cn.velvato.acty;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.fragment.TaskDetailCheckFragment;
import com.cn.velvato.fragment.TaskDetailMaintenanceFragment;
import com.cn.velvato.fragment.TaskDetailManageFragment;
import com.cn.velvato.framework.AbsActivity;
import com.cn.velvato.util.Bimp;
import com.shengjing.jydefense.R;

public class TaskDetailActivity extends AbsActivity {

	private ImageView back;
	private TextView check;
	private TextView maintenance;
	private TextView manage;
	
	private TaskDetailMaintenanceFragment maintenanceFragment;//维护
	private TaskDetailCheckFragment checkFragment;//审核
	private TaskDetailManageFragment manageFragment;//管理
	private FragmentManager mFragmentManager = null;
	private TaskBean bean;
	
	/**
	 * Passed only to the first check fragment built in initView; the tab handlers leave it out of
	 * their arguments.
	 */
	private int TaskType = 2;
	private String proname;
	private String AvtivityName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detial);
		initView();
		setListener();
	}

	private void initView() {
		// getExtras() must be non-null and hold a serializable taskbean, or this line fails before
		// any view is set up.
		bean = (TaskBean) getIntent().getExtras().get("taskbean");
		check = (TextView) findViewById(R.id.check);
		maintenance = (TextView) findViewById(R.id.maintenance);
		manage = (TextView) findViewById(R.id.manage);
		back = (ImageView) findViewById(R.id.back);
		
		proname = getIntent().getExtras().getString("proname");//获取到是哪一个工程点巡查的
		// Read under the key ActivityName but passed on to the fragments under the key
		// AvtivityName.
		AvtivityName = getIntent().getExtras().getString("ActivityName");
		
		checkFragment = new TaskDetailCheckFragment();
		maintenanceFragment = new TaskDetailMaintenanceFragment();
		manageFragment = new TaskDetailManageFragment();
		
		removeFragment();

		// The check tab starts selected, so only the other two tabs respond to taps.
		check.setClickable(false);
		maintenance.setClickable(true);
		manage.setClickable(true);
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("taskbean", bean);
		bundle.putInt("TaskType", TaskType);
		bundle.putString("AvtivityName", AvtivityName);
		
		checkFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, checkFragment).commit();
	}

	/** 先清空fragment. **/

private void removeFragment() {

// The manager is fetched on first use and kept for later calls.
if (mFragmentManager == null) {

mFragmentManager = getSupportFragmentManager();

}

	// Pops the newest back-stack entry, if there is one, before each tab swap; the replace calls
	// in this class do not add their transactions to the back stack.
	mFragmentManager.popBackStack();
}

	private void setListener() {
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkClick();
			}
		});
		maintenance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				maintenanceClick();
			}
		});
		manage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				manageClick();
				// Runs right after the manage tab transaction is committed, emptying the static
				// Bimp.tempSelectBitmap collection each time this tab is chosen.
				Bimp.tempSelectBitmap.clear();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	/**
	 * Builds a fresh check fragment on every visit, whereas maintenance and manage reuse the
	 * instances made in initView and only replace their arguments.
	 */
	public void checkClick() {
		removeFragment();
		maintenance.setClickable(true);
		manage.setClickable(true);
		check.setClickable(false);
		// The selected tab gets a #6699ff background with white text and the other two get white
		// with #727272 text; each handler repeats this pattern for its own tab.
		check.setBackgroundColor(Color.parseColor("#6699ff"));
		manage.setBackgroundColor(Color.parseColor("#ffffff"));
		maintenance.setBackgroundColor(Color.parseColor("#ffffff"));
		check.setTextColor(Color.parseColor("#ffffff"));
		maintenance.setTextColor(Color.parseColor("#727272"));
		manage.setTextColor(Color.parseColor("#727272"));
		checkFragment = new TaskDetailCheckFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("taskbean", bean);
		bundle.putString("AvtivityName", AvtivityName);
		checkFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, checkFragment).commit();
	}

	public void maintenanceClick() {
		removeFragment();
		maintenance.setClickable(false);
		check.setClickable(true);
		manage.setClickable(true);
		maintenance.setBackgroundColor(Color.parseColor("#6699ff"));
		manage.setBackgroundColor(Color.parseColor("#ffffff"));
		check.setBackgroundColor(Color.parseColor("#ffffff"));
		maintenance.setTextColor(Color.parseColor("#ffffff"));
		check.setTextColor(Color.parseColor("#727272"));
		manage.setTextColor(Color.parseColor("#727272"));
		Bundle bundle = new Bundle();
		bundle.putSerializable("taskbean", bean);
		bundle.putString("AvtivityName", AvtivityName);
		maintenanceFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, maintenanceFragment).commit();
	}

	public void manageClick() {
		removeFragment();
		manage.setClickable(false);
		maintenance.setClickable(true);
		check.setClickable(true);
		maintenance.setBackgroundColor(Color.parseColor("#ffffff"));
		check.setBackgroundColor(Color.parseColor("#ffffff"));
		manage.setBackgroundColor(Color.parseColor("#6699ff"));
		maintenance.setTextColor(Color.parseColor("#727272"));
		check.setTextColor(Color.parseColor("#727272"));
		manage.setTextColor(Color.parseColor("#ffffff"));
		Bundle bundle = new Bundle();
		bundle.putSerializable("taskbean", bean);
		bundle.putString("AvtivityName", AvtivityName);
		manageFragment.setArguments(bundle);
		// commit only schedules the transaction, so the new fragment appears after the current
		// click has been handled.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, manageFragment).commit();
	}

}
