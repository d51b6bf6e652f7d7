/*
 * Hosts three tabs (check, maintenance and manage) that swap a fragment in the content container
 * for one inspection item. initView reads the item's name, IDs, flag, task and TaskType from the
 * intent and shows the check tab. Each tab click pops the back stack, marks only the chosen tab
 * unclickable and highlighted, hands the same extras to that tab's fragment as arguments, and
 * replaces the content. Leaving by the back button or the back key finishes every activity held in
 * PublicWay.activityList and empties Bimp.tempSelectBitmap before the normal back handling.
 */
package com.cn.velvato.acty;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.fragment.CheckFragment;
import com.cn.velvato.fragment.MaintenanceFragment;
import com.cn.velvato.fragment.ManageFragment;
import com.cn.velvato.framework.AbsActivity;
import com.cn.velvato.util.Bimp;
import com.cn.velvato.util.PublicWay;
import com.shengjing.jydefense.R;

public class CollectionReportActivity extends AbsActivity {

	private TextView check, maintenance, manage;

	private ImageView back;
	private TaskBean taskBean;

	private FragmentManager mFragmentManager = null;// 创建管理器
	/**
	 * TaskType starts at 1 and is read with 1 as its default, so a caller that passes none still
	 * gets type 1.
	 */
	private int ID, GroupID, TaskType = 1;
	private String proname,flag;
	private CheckFragment checkFragment;
	private MaintenanceFragment maintenanceFragment;
	private ManageFragment manageFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_report);
		initView();
		setListener();
	}

	// 初始化控件
	@SuppressWarnings("static-access")
	private void initView() {
		// 通过findViewById找到相对应的控件ID
		check = (TextView) findViewById(R.id.check);
		maintenance = (TextView) findViewById(R.id.maintenance);
		manage = (TextView) findViewById(R.id.manage);
		back = (ImageView) findViewById(R.id.back);

		 proname = getIntent().getExtras().getString("proname");
		 ID = getIntent().getExtras().getInt("ID");
		 GroupID = getIntent().getExtras().getInt("GroupID");
		 flag = getIntent().getExtras().getString("flag");
		taskBean = (TaskBean) getIntent().getSerializableExtra("taskbean");
		TaskType = getIntent().getIntExtra("TaskType", 1);

		checkFragment = new CheckFragment();
		maintenanceFragment = new MaintenanceFragment();
		manageFragment = new ManageFragment();

		// 初始化的时候主界面为检查
		removeFragment();
		// The tab on show is made unclickable, so tapping it again does nothing; the other two
		// stay clickable.
		check.setClickable(false);
		maintenance.setClickable(true);
		manage.setClickable(true);

		// 创建Bundle加载数据
		 Bundle bundle = new Bundle();
		 bundle.putString("proname", proname);
		 bundle.putInt("ID", ID);
		 bundle.putInt("GroupID", GroupID);
		 bundle.putInt("TaskType", TaskType);
		 bundle.putString("flag", flag);
		 bundle.putSerializable("taskbean", taskBean);
		checkFragment.setArguments(bundle);

		// The check fragment goes in directly, without the colour changes checkClick makes, so the
		// tabs start with whatever colours the layout gives them.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, checkFragment).commit();
	}

	/**
	 * Caches the support FragmentManager on first use. popBackStack runs asynchronously and does
	 * nothing when the back stack is empty; none of the transactions in this class add to it.
	 */
	private void removeFragment() {
		if (mFragmentManager == null) {
			mFragmentManager = getSupportFragmentManager();
		}
		mFragmentManager.popBackStack();
	}

	private void setListener() {
		// 按钮点击事件
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkClick();
				// Each tab switch also empties the shared Bimp.tempSelectBitmap list.
				Bimp.tempSelectBitmap.clear();
			}
		});
		maintenance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				maintenanceClick();
				Bimp.tempSelectBitmap.clear();
			}
		});
		manage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manageClick();
				Bimp.tempSelectBitmap.clear();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes every activity in the shared list, skipping null entries, before this
				// screen handles back itself.
				for (int i = 0; i < PublicWay.activityList.size(); i++) {
					if (null != PublicWay.activityList.get(i)) {
						PublicWay.activityList.get(i).finish();
					}
				}
				Bimp.tempSelectBitmap.clear();
				onBackPressed();
			}
		});
	}

	// 检查
	@SuppressWarnings("deprecation")
	public void checkClick() {
		removeFragment();
		maintenance.setClickable(true);
		manage.setClickable(true);
		check.setClickable(false);
		// The chosen tab gets a blue background with white text, and the other two get a white
		// background with grey text; each tab method sets all six colours.
		check.setBackgroundColor(Color.parseColor("#6699ff"));
		manage.setBackgroundColor(Color.parseColor("#ffffff"));
		maintenance.setBackgroundColor(Color.parseColor("#ffffff"));
		check.setTextColor(Color.parseColor("#ffffff"));
		maintenance.setTextColor(Color.parseColor("#727272"));
		manage.setTextColor(Color.parseColor("#727272"));

		// A fresh CheckFragment is made on each click, while the maintenance and manage fragments
		// created in initView are reused with new arguments.
		checkFragment = new CheckFragment();

		// 创建Bundle加载数据
		Bundle bundle = new Bundle();
		bundle.putString("proname", proname);
		bundle.putString("flag", flag);
		bundle.putInt("ID", ID);
		bundle.putInt("GroupID", GroupID);
		bundle.putInt("TaskType", TaskType);
		bundle.putSerializable("taskbean", taskBean);
		checkFragment.setArguments(bundle);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, checkFragment).commit();
	}

	// 维护
	@SuppressWarnings("deprecation")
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

		// Unlike the check tab, this bundle carries no TaskType.
		Bundle bundle = new Bundle();
		bundle.putString("proname", proname);
	    bundle.putString("flag", flag);
		bundle.putInt("ID", ID);
		bundle.putInt("GroupID", GroupID);
		bundle.putSerializable("taskbean", taskBean);
		maintenanceFragment.setArguments(bundle);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, maintenanceFragment).commit();

	}

	// 管理
	@SuppressWarnings("deprecation")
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

		// Same extras as the maintenance tab, also without TaskType.
		Bundle bundle = new Bundle();
		bundle.putString("proname", proname);
    	bundle.putString("flag", flag);
		bundle.putInt("ID", ID);
		bundle.putInt("GroupID", GroupID);
		bundle.putSerializable("taskbean", taskBean);
		manageFragment.setArguments(bundle);
	

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, manageFragment).commit();

	}


	@SuppressWarnings("static-access")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here; every other key goes on to the system.
		if (keyCode == event.KEYCODE_BACK) {
			// Same cleanup as the back button, so the hardware key and the on-screen arrow leave
			// the screen the same way.
			for (int i = 0; i < PublicWay.activityList.size(); i++) {
				if (null != PublicWay.activityList.get(i)) {
					PublicWay.activityList.get(i).finish();
				}
			}
			Bimp.tempSelectBitmap.clear();
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
