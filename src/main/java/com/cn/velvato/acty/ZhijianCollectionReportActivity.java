/*
 * Puts a new TaskBean (TaskType 4, SType 1, project 监督报件) and matching TaskType and proname extras
 * into this activity's own intent, all before CollectionReportActivity's onCreate runs and can
 * read them.
 */
package com.cn.velvato.acty;

import android.os.Bundle;

import com.cn.velvato.bean.TaskBean;

/**
 * 监督报件：设置里打开的采集上报，记为质监任务（TaskType 4）
 */
public class ZhijianCollectionReportActivity extends CollectionReportActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TaskBean taskBean = new TaskBean();
		taskBean.TaskType = 4;
		taskBean.SType = 1;
		taskBean.projectName = "监督报件";
		getIntent().putExtra("taskbean", taskBean).putExtra("TaskType", 4).putExtra("proname", taskBean.projectName);
		super.onCreate(savedInstanceState);
	}
}
