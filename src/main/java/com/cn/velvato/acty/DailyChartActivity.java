/*
 * Daily-task chart screen: the shared chart activity, fed task type 1.
 */
package com.cn.velvato.acty;

/**
 * 日常任务-图表统计
 */
public class DailyChartActivity extends SupervisionChartActivity {
	@Override
	protected int getTaskType() {
		return 1;
	}
}
