/*
 * Management report: the check form, posting event type 3.
 */
package com.cn.velvato.fragment;

/**
 * 采集上报_管理：同检查的表单，事件类型 3
 */
public class ManageFragment extends CheckFragment {

	@Override
	protected int getEventType() {
		return 3;
	}
}
