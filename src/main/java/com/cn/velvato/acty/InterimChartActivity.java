/*
 * Interim-task chart screen: the shared chart activity, fed task type 2.
 */
package com.cn.velvato.acty;

/**
 * 临时任务-图表统计
 */
public class InterimChartActivity extends SupervisionChartActivity {
	@Override
	protected int getTaskType() {
		return 2;
	}
}
