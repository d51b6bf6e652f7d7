/*
 * Lists tasks requested with GetLSTaskList and ISRead 0 in a pull-to-refresh XListView, ten per
 * page. onCreateView only wires the list and adapter. Loading starts in onResume, which clears
 * data and fetches page 1, and onRefresh and onLoadMore later restart or extend the paging after
 * 500 ms. Accepted replies append TaskBeans to data, which is handed whole to the adapter. Tapping
 * a row first posts UpdateISRead for that task's ID and then opens ProjectSignActivity with the
 * TaskBean.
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

import com.cn.velvato.acty.ProjectSignActivity;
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
 * 类描述：未读任务列表
 * 
 * 
 */
public class UnLookListFragment extends AbsFragment implements
		IXListViewListener {

	private View view;
	private XListView listViewMenu;
	private TaskAdapter adapter;
	private Handler mHandler;
	/**
	 * Holds only the last parsed row, because each reply reassigns it while filling data.
	 */
	private TaskBean messageBean;
	private int start = 1;
	// Counts the loads of page 1; a reply to a query that a later one replaced is dropped.
	private int query;
	private int pageSize = 10;
	/**
	 * Rows from all pages since the last reset. onResume and onRefresh clear it before asking for
	 * page 1.
	 */
	private ArrayList<TaskBean> data = new ArrayList<TaskBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_unlook_list, container, false);
		// The adapter is attached before any data exists, and rows appear when the first accepted
		// reply calls setDataSource.
		adapter = new TaskAdapter(getActivity());
		listViewMenu = (XListView) view.findViewById(R.id.listViewMenu);

		listViewMenu.setPullLoadEnable(true);
		listViewMenu.setXListViewListener(this);
		mHandler = new Handler();
		listViewMenu.setAdapter(adapter);
		setListener();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads page 1 from scratch, including after returning from
		// ProjectSignActivity.
		start = 1;
		// Without this clear, the page-1 reply would be appended after the rows already shown,
		// listing them twice.
		data.clear();
		getUnLookList(1);
	}

	private void setListener() {
		listViewMenu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TaskBean messageinfo = ((TaskBean) parent.getAdapter()
						.getItem(position));
				Intent intent = new Intent(getActivity(),
						ProjectSignActivity.class);
				// The read flag is posted without waiting for its reply, and the activity opens at
				// once. When the user comes back, onResume reloads the list.
				setStatue(messageinfo.ID);
				Bundle bundle = new Bundle();
				bundle.putSerializable("taskbean", messageinfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onRefresh() {
		// Performs the same reset as onResume, delayed 500 ms on the main-thread handler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = 1;
				data.clear();
				getUnLookList(1);
				listViewMenu.setAdapter(adapter);
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// start is pre-incremented, so the first load-more after a reset requests page 2.
				start++;
				getUnLookList(start);
				// The indicators stop as soon as the request is sent, not when it returns.
				onLoad();
			}
		}, 500);
	}

	private void onLoad() {
		listViewMenu.stopRefresh();
		listViewMenu.stopLoadMore();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		listViewMenu.setRefreshTime(df.format(new Date()));
	}

	/**
	 * Posts one page request. Only page 1 bumps query, and each reply is applied only if query
	 * still matches the asked value captured at send time. Example: onResume sends page 1 with
	 * asked 3, and a pull refresh then sends page 1 with asked 4, so the first reply is ignored
	 * and only the second fills data.
	 */
	private void getUnLookList(int pageNum) {
		if (pageNum == 1) {
			query++;
		}
		final int asked = query;
		// Precondition: a UserInfo must already be saved under "userinfo", because its userID is
		// read directly.
		UserInfo info = SPref.getObject(getActivity(), UserInfo.class,
				"userinfo");
		RequestParams rp = new RequestParams();
		rp.put("request_id", "GetLSTaskList");
		rp.put("ISRead", 0);
		rp.put("UserID", info.userID);
		rp.put("PageNum", pageNum);
		rp.put("PageSize", pageSize);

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
						// optInt gives 0 when IsOk is missing, which shows the toast.
						int code = jsonObject.optInt("IsOk");
						if (code == 1) {
							JSONArray array = jsonObject
									.optJSONArray("TaskList");
							// A success reply without TaskList leaves data and the adapter
							// unchanged.
							if (array != null) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array
											.optJSONObject(i);
									messageBean = new TaskBean()
											.fromJson(obj.toString());
									data.add(messageBean);
								}
								adapter.setDataSource(data);
							}

						} else {
							if (getActivity() != null)
								Toast.makeText(getActivity(),
									"缺少参数！",
									Toast.LENGTH_LONG).show();
						}
					}

				});
	}

	/**
	 * Marks one task through UpdateISRead. The reply is checked only for failure, which shows the
	 * same toast as the list load, and success has no further effect.
	 */
	private void setStatue(int TaskID) {
		RequestParams rp = new RequestParams();
		rp.put("request_id", "UpdateISRead");
		rp.put("TaskID", TaskID);
		rp.setUseJsonStreamer(true);
		HttpUtil.post("http://192.168.18.2:7918/frame/MobileInterface/AppOperation.aspx", rp,
				new JsonHttpResponseUtil() {
					public void onStart() {
						super.onStart();

					}

					public void onFinish() {
						super.onFinish();

					}

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						int code = jsonObject.optInt("IsOk");
						if (code != 1) {
							if (getActivity() != null)
								Toast.makeText(getActivity(),
									"缺少参数！",
									Toast.LENGTH_LONG).show();
							return;
						}
					}
				});
	}
}
