/*
 * Builds a supervision task bean (TaskType 3) from the project or alert extra. It puts the bean
 * into the intent before the parent report screen runs.
 */
package com.cn.velvato.acty;

import android.os.Bundle;

import com.cn.velvato.bean.AlertProjectInfo;
import com.cn.velvato.bean.SupervisionProjectInfo;
import com.cn.velvato.bean.TaskBean;

/**
 * 督查上报：工程或警报器的采集上报，记为督查任务（TaskType 3）
 */
public class SupervisonCollectionReportActivity extends CollectionReportActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SupervisionProjectInfo projectInfo = (SupervisionProjectInfo) getIntent().getSerializableExtra("projectInfo");
		AlertProjectInfo alertInfo = (AlertProjectInfo) getIntent().getSerializableExtra("alertInfo");
		TaskBean taskBean = new TaskBean();
		taskBean.TaskType = 3;
		if (projectInfo != null) {
			// A project SSLX of "2" gives SType 2; any other value, null included, gives 1.
			taskBean.SType = "2".equals(projectInfo.sslx) ? 2 : 1;
			taskBean.projectName = projectInfo.gcmc;
		} else {
			taskBean.SType = 3;
			taskBean.projectName = alertInfo.JBQBH;
		}
		getIntent().putExtra("taskbean", taskBean).putExtra("TaskType", 3).putExtra("proname", taskBean.projectName);
		// Called last, so the new extras are already in the intent when the parent's onCreate
		// runs.
		super.onCreate(savedInstanceState);
	}
}
