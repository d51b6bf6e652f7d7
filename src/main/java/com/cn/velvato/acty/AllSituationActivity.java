/*
 * Fetches task statistics from the server once when the screen opens and shows them as ten
 * counters. initView looks up the views and wires the back button first, because the response
 * callback from getAllData writes straight into those views. The request posts request_id
 * TotalCount and, when IsOk is 1, copies each count from the JSON reply into its matching text
 * view.
 */
package com.cn.velvato.acty;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.velvato.config.NetConfig;
import com.cn.velvato.framework.AbsActivity;
import com.cn.velvato.http.HttpUtil;
import com.loopj.android.http.RequestParams;
import com.shengjing.jydefense.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class AllSituationActivity extends AbsActivity {
	private ImageView back;
	private TextView DailyTaskTotal;// 日常任务总数
	private TextView DTChecked;// 已完成数量
	private TextView TemporaryTaskTotal;// 临时任务数量
	private TextView TemChecked;// 已完成数量
	private TextView InspectionTaskTotal;// 巡检任务总数
	private TextView QualityTaskTotal;// 收集任务总数
	private TextView DTPromblem, InsPromblem, QualityPromblem, TemPromblem;// 问题数量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allsituation);
		initView();
		// Runs after initView so every TextView the callback touches has already been found.
		getAllData();
	}

	// 初始化控件
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		DailyTaskTotal = (TextView) findViewById(R.id.DailyTaskTotal);
		DTChecked = (TextView) findViewById(R.id.DTChecked);
		DTPromblem = (TextView) findViewById(R.id.DTPromblem);
		TemporaryTaskTotal = (TextView) findViewById(R.id.TemporaryTaskTotal);
		TemChecked = (TextView) findViewById(R.id.TemChecked);
		TemPromblem = (TextView) findViewById(R.id.TemPromblem);
		InspectionTaskTotal = (TextView) findViewById(R.id.InspectionTaskTotal);
		InsPromblem = (TextView) findViewById(R.id.InsPromblem);
		QualityTaskTotal = (TextView) findViewById(R.id.QualityTaskTotal);
		QualityPromblem = (TextView) findViewById(R.id.QualityPromblem);
	}

	// 从服务器获取所有数据，并进行解析
	private void getAllData() {
		RequestParams rp = new RequestParams();
		rp.put("request_id", "TotalCount");
		// Sends the parameters as a JSON body instead of form fields.
		rp.setUseJsonStreamer(true);
		HttpUtil.post(NetConfig.URL, rp,
				new HttpUtil.JsonHttpResponseUtil() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						// optInt gives 0 when IsOk is absent or not a number, so such a reply
						// takes the error branch.
						int code = jsonObject.optInt("IsOk");
						if (code == 1) {
							// Values are read with optString, so a missing key does not throw;
							// each view shows whatever string the reply holds for its key.
							DailyTaskTotal.setText(jsonObject
									.optString("DailyTaskTotal"));
							DTChecked.setText(jsonObject.optString("DTChecked"));
							DTPromblem.setText(jsonObject
									.optString("DTPromblem"));
							TemporaryTaskTotal.setText(jsonObject
									.optString("TemporaryTaskTotal"));
							TemChecked.setText(jsonObject
									.optString("TemChecked"));
							TemPromblem.setText(jsonObject
									.optString("TemPromblem"));
							InspectionTaskTotal.setText(jsonObject
									.optString("InspectionTaskTotal"));
							InsPromblem.setText(jsonObject
									.optString("InsPromblem"));
							QualityTaskTotal.setText(jsonObject
									.optString("QualityTaskTotal"));
							QualityPromblem.setText(jsonObject
									.optString("QualityPromblem"));
						} else {
							// Any IsOk other than 1 leaves the counters unchanged and only shows a
							// toast.
							Toast.makeText(AllSituationActivity.this,
									"缺少参数！", Toast.LENGTH_LONG).show();
						}
					}
				});
	}
}
