/*
 * Routes on the JSON read from a tag. An SSLX of "3" opens the alert screen. Otherwise, a task
 * bean with TaskType 1 opens the check screen, and any other type opens the task detail screen.
 * JSON that cannot be parsed shows a toast and keeps this screen open.
 */
package com.cn.velvato.acty;

import android.content.Intent;

import com.cn.velvato.bean.AlertProjectInfo;
import com.cn.velvato.bean.TaskBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务签到：读标签同设施安管签到，警报器标签进入警报器详情，工程标签按任务类型进入检查或任务详情
 */
public class ProjectSignActivity extends SupervisionSignActivity {

	@Override
	protected void GetProjectInfo(String string) {
		TaskBean taskBean = (TaskBean) getIntent().getSerializableExtra("taskbean");
		try {
			JSONObject project = new JSONObject(string);
			Intent intent = new Intent();
			intent.putExtra("taskbean", taskBean);
			if (project.optString("SSLX").equals("3")) {//跳转到警报器
				// Parses the tag JSON into AlertProjectInfo and passes it on re-serialized as a
				// string.
				intent.putExtra("alertInfo", new AlertProjectInfo().fromJson(string).toJson());
				intent.setClass(this, AlertActivity.class);
			} else if (taskBean.TaskType == 1) {
				intent.setClass(this, CheckTaskActivity.class);
			} else {
				intent.putExtra("ActivityName", "InterimTakFragment");
				intent.setClass(this, TaskDetailActivity.class);
			}
			startActivity(intent);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
			toast("标签数据有误");
		}
	}
}
