/*
 * Shows a pie chart of supervised facilities with problems versus without, filtered by facility
 * type and month. onCreate sets up the chart and the two picker labels, then calls getFinishCount,
 * and each picker choice calls it again. getFinishCount reads the labels' current text, posts a
 * JSON request, and on a reply whose IsOk is 1 builds the data with getPieData and redraws. The
 * chosen filters live only in the label text, so the labels are the state shared between the
 * dialogs and the request.
 */
package com.cn.velvato.acty;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.velvato.config.NetConfig;
import com.cn.velvato.framework.AbsActivity;
import com.cn.velvato.http.HttpUtil;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.loopj.android.http.RequestParams;
import com.shengjing.jydefense.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 设施安管-图表统计
 */
public class SupervisionChartActivity extends AbsActivity {

	PieChart pieChart;
	private ImageView back;
	private TextView type;
	private TextView mouth;
	/**
	 * Facility type code sent as SSLX. getFinishCount sets it from the type label and keeps the
	 * last value (4 at start) when the label shows none of the four names.
	 */
	private int value=4;//全部为4，自建工程为1，结建工程为2，警报器为3
	private String mouthTxt="";
	/**
	 * Latest counts from the server, overwritten on each successful reply before the chart is
	 * rebuilt.
	 */
	private double Problem,NoPromblem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supersivion_chart);
		// The chart is configured before the first request so that the reply's data is drawn with
		// these settings.
		initPieChart();

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		type = (TextView) findViewById(R.id.type);
		type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showTypeData();
			}
		});
		mouth = (TextView) findViewById(R.id.mouth);
		mouth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMouthData();
			}
		});

		// First load uses whatever the labels show from the layout; if the month label reads 月份
		// the request sends an empty Month.
		getFinishCount();
	}
	private void showTypeData(){
		// The chosen name goes into the type label and getFinishCount maps that text back to a
		// code, so these strings must match the ones it compares against.
		final String[] items={"全部","自建工程","结建工程","警报器"};
		AlertDialog.Builder builder=new AlertDialog.Builder(SupervisionChartActivity.this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择设施类型");
		builder.setItems(items,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				type.setText(items[which]);
				getFinishCount();
			}
		}).show();
	}
	private void showMouthData(){
		// The picked month number goes into the label as text and is sent as is; for example,
		// choosing 5 sends Month "5".
		final String[] items={"1","2","3","4","5","6","7","8","9","10","11","12"};
		AlertDialog.Builder builder=new AlertDialog.Builder(SupervisionChartActivity.this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择月份");
		builder.setItems(items,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mouth.setText(items[which]);
				getFinishCount();
			}
		}).show();
	}

	private void initPieChart(){
		pieChart = (PieChart) findViewById(R.id.pieChart);
		pieChart.setDescription("问题情况");
		pieChart.setHoleColorTransparent(true);
		pieChart.setHoleRadius(80);  //半径
		pieChart.setTransparentCircleRadius(0); //半透明圈
		// This call comes after the one above, so the radius in effect is 0 and the pie is drawn
		// solid.
		pieChart.setHoleRadius(0); //实心圆
		pieChart.setDrawCenterText(true);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setRotationAngle(90); // 初始旋转角度
		// 禁止手动旋转
		pieChart.setRotationEnabled(false);
		// 不显示成百分比
		pieChart.setUsePercentValues(false);
	}

	/**
	 * Builds the request from the current labels and task type and redraws the chart when the
	 * reply succeeds. Each picker choice calls it again, so several replies may arrive, and the
	 * last one handled sets the chart.
	 */
	private void getFinishCount(){
		RequestParams rp=new RequestParams();
		rp.put("request_id","PieChart");
		rp.put("TaskType", getTaskType());
		String typetxt=type.getText().toString();
		// The checks are separate ifs, but the names are distinct, so at most one matches; no
		// match leaves value unchanged.
		if(typetxt.equals("自建工程")){
			value=1;
		}if(typetxt.equals("结建工程")){
			value=2;
		}if(typetxt.equals("警报器")){
			value=3;
		}if(typetxt.equals("全部")){
			value=4;
		}
		rp.put("SSLX", value);
		String mouthtxt=mouth.getText().toString();
		// An unchosen month is sent as an empty string rather than the placeholder text.
		if(mouthtxt.equals("月份")){
			rp.put("Month", "");
		}else{
			rp.put("Month", mouth.getText().toString());
		}
		// Sends the parameters as a JSON body instead of form fields.
		rp.setUseJsonStreamer(true);
		HttpUtil.post(NetConfig.URL, rp, new HttpUtil.JsonHttpResponseUtil() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				// Any IsOk other than 1, including a missing key that optInt reads as 0, leaves
				// the old chart and shows a toast.
				int code = jsonObject.optInt("IsOk");
				if (code == 1) {
					// optDouble yields NaN when a key is missing.
					Problem=jsonObject.optDouble("Problem");
					NoPromblem=jsonObject.optDouble("NoPromblem");
					// 2 matches the two values passed, and getPieData indexes its array with it.
					PieData pieData=getPieData(2,Problem,NoPromblem);
					pieChart.setData(pieData);
					Legend mLegend = pieChart.getLegend(); // 设置比例图
					mLegend.setPosition(Legend.LegendPosition.LEFT_OF_CHART_CENTER); // 左边显示
					mLegend.setForm(Legend.LegendForm.SQUARE); // 设置比例图的形状为方形
					mLegend.setXEntrySpace(7f);
					mLegend.setYEntrySpace(5f);
					pieChart.animateXY(1000, 1000); // 设置动画
					pieChart.invalidate();
				}else{
					Toast.makeText(SupervisionChartActivity.this,"缺少参数！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/** The task kind charted: 3, supervision. */
	protected int getTaskType() {
		// Sent as TaskType; because it is protected, a subclass can override it to request another
		// task kind on the same screen.
		return 3;
	}

	/**
	 * Turns the two counts into a two-slice pie: slice 0 is 有问题 with the first colour, and slice 1
	 * is 没问题 with the second. With Problem 3 and NoPromblem 7 the entries are (3, index 0) and (7,
	 * index 1), drawn as raw values since percent mode is off. count must not exceed 2, the length
	 * of yy.
	 */
	private PieData getPieData(int count,double Problem,double NoPromblem) {
		double[] yy={Problem,NoPromblem};
		ArrayList<String> xValues = new ArrayList<String>();  //xVals用来表示每个饼块上的内容
		xValues.add("有问题");
		xValues.add("没问题");
		ArrayList<Entry> yValues = new ArrayList<Entry>();  //yVals用来表示封装每个饼块的实际数据
		for (int i = 0; i < count; i++) {
			yValues.add(new Entry((float) yy[i], i));
		}
		// y轴的集合
		PieDataSet pieDataSet = new PieDataSet(yValues, "单位%"); // data是Entry类型的集合
		pieDataSet.setSliceSpace(0f); // 设置个饼状图之间的距离
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(Color.rgb(114, 188, 223));
		colors.add(Color.rgb(80, 60, 150));
		pieDataSet.setColors(colors);
		// 饼图被哪个块别选中后间距
		float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);
		pieDataSet.setSelectionShift(px);
		// 设置饼块字体大小
		PieData pieData = new PieData(xValues, pieDataSet);
		pieData.setValueTextSize(14);
		return pieData;
	}
}
