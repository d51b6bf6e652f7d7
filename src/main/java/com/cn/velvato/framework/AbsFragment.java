package com.cn.velvato.framework;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

/**
 * Base of every fragment: a progress dialog over its activity while a request runs.
 */
public abstract class AbsFragment extends Fragment {

	private ProgressDialog progressDialog;

	public void showProgress() {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	public void closeProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
