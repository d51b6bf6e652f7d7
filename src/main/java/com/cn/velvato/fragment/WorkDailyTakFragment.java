/*
 * Shows a paged, pull-to-refresh list of tasks fetched with GetTaskList using TaskType 1 and
 * Status 3, filtered by the SType from the "value" argument. Without a saved UserInfo it only
 * opens LoginActivity. Otherwise initView wires the XListView and adapter, empties alldata and
 * loads page 1. onRefresh and onLoadMore reset or advance the page after 500 ms, and accepted
 * replies append TaskBeans to alldata for the adapter. Tapping a row opens
 * WorkRecordCheckTaskActivity with that TaskBean.
 */
package com.cn.velvato.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.cn.velvato.acty.LoginActivity;
import com.cn.velvato.acty.WorkRecordCheckTaskActivity;
import com.cn.velvato.adapter.TaskAdapter;
import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.bean.UserInfo;
import com.cn.velvato.framework.AbsFragment;
import com.cn.velvato.http.HttpUtil;
import com.cn.velvato.http.HttpUtil.JsonHttpResponseUtil;
import com.cn.velvato.util.SPref;
import com.cn.velvato.xlistview.XListView;
import com.cn.velvato.xlistview.XListView.IXListViewListener;
import com.loopj.android.http.RequestParams;
import com.shengjing.jydefense.R;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 类描述：日常维护
 * 
 * 
 */
public class WorkDailyTakFragment extends AbsFragment implements
		IXListViewListener {
	private XListView xListView;
	private View view;

	private Handler mHandler;
	private TaskBean info;
	private UserInfo userInfo;
	/**
	 * Used as SType when no arguments are set; otherwise each request replaces it with the "value"
	 * argument.
	 */
	private int value = 4;
	private TaskAdapter adapter;

	/**
	 * The list lives as long as the fragment instance, so it can still hold rows from an earlier
	 * onCreateView. initView and onRefresh clear it before requesting page 1.
	 */
	private ArrayList<TaskBean> alldata = new ArrayList<TaskBean>();
	/**
	 * Last page requested. onLoadMore pre-increments it, so the first load-more asks for page 2.
	 */
	private int start = 1;
	// Counts the loads of page 1; a reply to a query that a later one replaced is dropped.
	private int query;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_task_daily, container, false);
		initView();
		return view;
	}

	private void initView() {
		userInfo = SPref.getObject(getActivity(), UserInfo.class,
				"userinfo");
		// Without a saved user the list is never wired: no adapter, listener or handler is set.
		if (userInfo == null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else {
			xListView = (XListView) view.findViewById(R.id.xListView);
			xListView.setPullLoadEnable(true);
			xListView.setXListViewListener(this);
			adapter = new TaskAdapter(getActivity());
			// The adapter is attached before the first request is sent.
			xListView.setAdapter(adapter);
			mHandler = new Handler();
			// Drops rows kept from a previous view of this fragment instance, which would
			// otherwise appear again ahead of the new page-1 rows.
			alldata.clear();
			getAllData(1);
			xListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TaskBean taskBean = ((TaskBean) parent.getAdapter().getItem(
							position));
					Intent intent = new Intent(getActivity(),
							WorkRecordCheckTaskActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("taskbean", taskBean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}

	}

	/**
	 * Sends one page request and appends its rows on success. Page 1 bumps query, and a reply is
	 * used only while query still equals its captured asked value. Example: with query 1, page 2
	 * goes out with asked 1, then a refresh sends page 1 with asked 2, so the page-2 reply is
	 * ignored and alldata holds only the new page 1.
	 */
	private void getAllData(int PageNum) {
		if (PageNum == 1) {
			query++;
		}
		final int asked = query;
		// If arguments exist, "value" is read on each call and becomes 0 when the key is missing.
		Bundle bundle = getArguments();
		if (bundle != null) {
			value = bundle.getInt("value");
		}
		RequestParams rp = new RequestParams();
		rp.put("request_id", "GetTaskList");
		rp.put("SType", value);
		// TaskType and Status are fixed and PageSize is 10, so only SType, UserID and PageNum
		// vary.
		rp.put("TaskType", 1);
		rp.put("Status", 3);
		rp.put("UserID", userInfo.userID);
		rp.put("PageNum", PageNum);
		rp.put("PageSize", 10);

		// The parameters are sent as a JSON body.
		rp.setUseJsonStreamer(true);
		HttpUtil.post("http://192.168.18.2:7918/frame/MobileInterface/AppOperation.aspx", rp,
				new JsonHttpResponseUtil() {
					public void onStart() {
						super.onStart();
						showProgress();
					}

					public void onFinish() {
						super.onFinish();
						closeProgress();
					}

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						if (asked != query) {
							return;
						}
						// optInt turns a missing IsOk into 0, which takes the toast branch.
						int code = jsonObject.optInt("IsOk");
						if (code == 1) {
							JSONArray array = jsonObject.optJSONArray("TaskList");
							if (array != null) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.optJSONObject(i);
									info = new TaskBean().fromJson(obj
											.toString());
									alldata.add(info);
								}
								// The adapter receives the whole accumulated list, not only this
								// page.
								adapter.setDataSource(alldata);
							}

						} else {
							// Skipped once the fragment is detached and getActivity() returns
							// null.
							if (getActivity() != null)
								Toast.makeText(getActivity(),
									"缺少参数！", Toast.LENGTH_LONG)
									.show();
						}
					}

				});
	}

	@Override
	public void onRefresh() {
		// After 500 ms on the main-thread handler, this resets paging and reloads. The indicators
		// stop right after the request is sent, not when the reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = 1;
				alldata.clear();
				getAllData(1);
				xListView.setAdapter(adapter);
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				start++;
				getAllData(start);
				onLoad();
			}
		}, 500);
	}

	/**
	 * Ends whichever indicator is active and shows the current local time as the last refresh
	 * time.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		xListView.setRefreshTime(df.format(new Date()));

	}

}
