/*
 * Maintenance report: the check form, posting event type 2.
 */
package com.cn.velvato.fragment;

/**
 * 采集上报_维护：同检查的表单，事件类型 2
 */
public class MaintenanceFragment extends CheckFragment {

	@Override
	protected int getEventType() {
		return 2;
	}
}
