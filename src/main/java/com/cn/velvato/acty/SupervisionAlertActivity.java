/*
 * Reuses the alert screen's layout. Its button is relabelled to open the supervision report,
 * passing the alert info parsed into an AlertProjectInfo.
 */
package com.cn.velvato.acty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cn.velvato.bean.AlertProjectInfo;
import com.shengjing.jydefense.R;

/**
 * 设施安管-警报器信息：界面同AlertActivity，按钮打开督查上报；带"flag"时只看不报
 */
public class SupervisionAlertActivity extends AlertActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button signOK = (Button) findViewById(R.id.signOK);
		signOK.setText("采集上报");
		// Any non-null "flag" extra hides the button, whatever its value.
		if (getIntent().getStringExtra("flag") != null) {
			signOK.setVisibility(View.GONE);
		}
		// setOnClickListener replaces any listener the parent's onCreate may have put on this
		// button.
		signOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SupervisionAlertActivity.this, SupervisonCollectionReportActivity.class);
				intent.putExtra("alertInfo", new AlertProjectInfo().fromJson(getIntent().getStringExtra("alertInfo")));
				startActivity(intent);
			}
		});
	}
}
