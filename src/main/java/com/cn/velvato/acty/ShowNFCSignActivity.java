/*
 * View-only sign flow. The tag JSON goes unchanged to the alert screen when SSLX is "3" and to the
 * project screen otherwise, with "flag" set so those screens hide their report button.
 */
package com.cn.velvato.acty;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看签到信息：读标签同签到，只显示工程或警报器信息（"flag"隐藏上报按钮）
 */
public class ShowNFCSignActivity extends SupervisionSignActivity {

	@Override
	protected void GetProjectInfo(String string) {
		try {
			boolean alert = new JSONObject(string).optString("SSLX").equals("3");
			Intent intent = new Intent(this, alert ? SupervisionAlertActivity.class : SupervisionProjectActivity.class);
			intent.putExtra(alert ? "alertInfo" : "projectInfo", string);
			intent.putExtra("flag", "1");
			startActivity(intent);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
			toast("标签数据有误");
		}
	}
}
