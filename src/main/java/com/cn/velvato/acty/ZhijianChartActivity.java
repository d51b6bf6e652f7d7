/*
 * Reuses SupervisionChartActivity, changing only getTaskType, which answers 4.
 */
package com.cn.velvato.acty;

/**
 * 质监记录-图表统计
 */
public class ZhijianChartActivity extends SupervisionChartActivity {
	@Override
	protected int getTaskType() {
		return 4;
	}
}
