/*
 * Shows a task's inspection items as an expandable list of groups and children, and lets the user
 * open or submit them. The group tree is read from a bundled JSON string resource chosen by the
 * task's SType. Each child is marked done if its JSON flag is 1 or the local database has a record
 * for it. onResume clears and rebuilds the shared groups list every time the screen shows, then
 * notifies the adapter. A child tap opens either the record detail or the collection report, and
 * the submit button posts the task's status after a confirmation dialog.
 */
package com.cn.velvato.acty;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.velvato.adapter.CheckTaskAdapter;
import com.cn.velvato.bean.CheckChild;
import com.cn.velvato.bean.CheckGroup;
import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.config.NetConfig;
import com.cn.velvato.data.DatabaseUtil;
import com.cn.velvato.framework.AbsActivity;
import com.cn.velvato.helper.ACache;
import com.cn.velvato.http.HttpUtil;
import com.loopj.android.http.RequestParams;
import com.shengjing.jydefense.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckTaskActivity extends AbsActivity {
	private ImageView back;
	private TextView add;

	ExpandableListView listView;
	CheckTaskAdapter adapter;
	ArrayList<CheckGroup> groups;
	private TaskBean info;
	private TextView title;
	private DatabaseUtil mDBUtil;// 创建数据库工具类
	public ArrayList<CheckGroup> grouplist = new ArrayList<CheckGroup>();
	public ArrayList<CheckChild> chlidlist = new ArrayList<CheckChild>();
	public CheckGroup group;
	public CheckChild child;
	private TaskBean taskbean;
	private int waitcount, count;
	private String flag = "";
	ACache cache;// 创建本地缓存对象

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_task);

		mDBUtil = new DatabaseUtil(CheckTaskActivity.this);// 创建数据库工具类对象

		taskbean = (TaskBean) getIntent().getSerializableExtra("taskbean");

		groups = new ArrayList<CheckGroup>();

		// info comes from the same taskbean extra as taskbean and is used only for the title.
		info = (TaskBean) getIntent().getExtras().get("taskbean");

		title = (TextView) findViewById(R.id.title);
		title.setText(info.projectName);
		listView = (ExpandableListView) findViewById(R.id.listView);
		back = (ImageView) findViewById(R.id.back);
		add = (TextView) findViewById(R.id.submit);
		
		// When opened with ActivityName WorkInterimTakFragment, the screen is view-only: submit is
		// hidden and unchecked children only show a toast.
		flag = getIntent().getStringExtra("ActivityName");
		if (flag != null && flag.equals("WorkInterimTakFragment")) {
			add.setVisibility(View.GONE);
		}
		// groups is passed to the adapter here; getJSONObject later adds to this same list object
		// and calls notifyDataSetChanged.
		adapter = new CheckTaskAdapter(this, groups, taskbean.ID);
		listView.setAdapter(adapter);
		// ExpandableListView holds a single child-click listener, so the one set below replaces
		// this one.
		listView.setOnChildClickListener(adapter);
		
		// Keeps at most one group open: expanding any group collapses every other group.
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
                //展开一个group时 关闭其他group
        
                for(int i=0;i<adapter.getGroupCount();i++){
                    if(groupPosition!=i){
                          listView.collapseGroup(i);
                    }
                }
            }
        });

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				CheckGroup group = (CheckGroup) parent.getAdapter().getItem(
						groupPosition);
				CheckChild child = group.getChildItem(childPosition);

				// A child with flag 1 already has a record and opens its detail with the child's
				// ID as checkid. Other children open the collection report with the child's and
				// group's IDs and the child's name.
				if (child.getFlag() == 1) {
					Intent intent = new Intent(CheckTaskActivity.this,
							WorkRecordDetialActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("taskbean", taskbean);
					intent.putExtra("TaskType", 1);
					intent.putExtra("checkid", child.getID());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					if (flag != null && flag.equals("WorkInterimTakFragment")) {
						toast("该检查项没有检查信息");
					} else {
						Intent intent = new Intent(CheckTaskActivity.this,
								CollectionReportActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("taskbean", taskbean);
						intent.putExtras(bundle);
						intent.putExtra("proname", child.getTypeName());
						intent.putExtra("TaskType", 1);
						intent.putExtra("ID", child.getID());
						intent.putExtra("GroupID", group.getID());
						startActivity(intent);
					}
				}
				// Returning false reports the click as not handled by this listener.
				return false;
			}
		});
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return false;// 不禁止一级列表点击事件
			}
		});

		//返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});


		//提交任务
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initAlertDialog();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getJSONObject appends to groups, so clearing first stops each resume from adding a
		// second copy of every group.
		groups.clear();
		// 获取json数据源
		getJSONObject();
	}

	// 提交前的确认提示
	@SuppressLint("NewApi")
	private void initAlertDialog() {
		// Confirming calls submit; cancelling only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(CheckTaskActivity.this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("温馨提示");
		builder.setMessage("确定提交该工程？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				submit();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create().show();

	}

	private void getJSONObject() {
		String projsonStr = getResources().getString(R.string.projson);
		String alertjsonStr = getResources().getString(R.string.alertjson);
		try {
			JSONObject jsonObject = null;
			// SType 1 or 2 selects the projson resource; every other SType selects alertjson.
			if (taskbean.SType == 1 || taskbean.SType == 2) {
				jsonObject = new JSONObject(projsonStr);
			} else {
				jsonObject = new JSONObject(alertjsonStr);
			}
			int code = jsonObject.optInt("IsOk");
			if (code == 1) {
				JSONArray groupList = jsonObject.optJSONArray("ItemList");
				for (int i = 0; i < groupList.length(); i++) {
					JSONObject groupObj = (JSONObject) groupList.get(i);
					CheckGroup group = new CheckGroup(groupObj.getInt("ID"),
							groupObj.getString("TypeName"),
							groupObj.getInt("ParentID"),
							groupObj.getInt("flag"));
					JSONArray childrenList = groupObj.getJSONArray("children");
					// The counts are per group and start again for each group on every rebuild.
					count = 0;
					waitcount = 0;
					for (int j = 0; j < childrenList.length(); j++) {
						JSONObject childObj = (JSONObject) childrenList.get(j);
						CheckChild child = new CheckChild(
								childObj.getInt("ID"),
								childObj.getString("TypeName"),
								childObj.getInt("flag"));
						
							if (child.getFlag() == 1) {
								count++;
								// The setter gets the running count, so the group ends with the
								// number of children whose flag is 1. For flags 1, 0, 1 it is
								// called with 1, then 2. With no such child it is never called.
								group.setChildCheckCount(count);
							}
						if (mDBUtil
								.queryCheckByid(taskbean.ID, group.getID(),
										child.getID()) == 1) {
							// Same running count, here for children that have a local record for
							// this task, group and child.
							waitcount++;
							group.setChildWaitCheckCount(waitcount);
						}
						// A child is shown checked when it has a local record or its flag is 1.
						if (mDBUtil
								.queryCheckByid(taskbean.ID, group.getID(),
										child.getID()) == 1
								|| child.getFlag() == 1) {
							child.setChecked(true);
						} else {
							child.setChecked(false);
						}
						group.addChildrenItem(child);
					}
					groups.add(group);
				}
				// Notified once, after every group has been added.
				adapter.notifyDataSetChanged();

			} else {
				toast("缺少参数！");
			}
		} catch (JSONException e) {
			// A missing key or wrong type ends the rebuild at that entry; groups added before it
			// stay in the list, and notifyDataSetChanged is not reached.
			e.printStackTrace();
		}
	}

	// 提交任务
	private void submit() {
		// Asks the server to update the task's status, identified by TaskID; a progress indicator
		// covers the request from start to finish.
		RequestParams rp = new RequestParams();
		rp.put("request_id", "UpdateStatus");
		rp.put("TaskID", taskbean.ID);
		rp.setUseJsonStreamer(true);
		HttpUtil.post(NetConfig.URL, rp,
				new HttpUtil.JsonHttpResponseUtil() {
					@Override
					public void onStart() {
						showProgress();
						super.onStart();
					}

					@Override
					public void onFinish() {
						closeProgress();
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						int code = jsonObject.optInt("IsOk");
						// On success the screen closes through onBackPressed; on failure it stays
						// open.
						if (code == 1) {
							toast("任务提交成功");
							onBackPressed();
						} else {
							toast("任务提交失败");
						}
					}
				});
	}
}
