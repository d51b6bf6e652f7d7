/*
 * Shows a paged, pull-to-refresh list of tasks fetched with the GetTaskList request, filtered by
 * the SType taken from the "value" argument. If no UserInfo is saved, initView only opens
 * LoginActivity. Otherwise it wires the XListView and loads page 1, and onRefresh and onLoadMore
 * later restart or extend the paging after a 500 ms delay. Each accepted reply appends its
 * TaskBeans to alldata, which is handed whole to the adapter. Tapping a row opens
 * ProjectSignActivity with that TaskBean.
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
 * 类描述：任务类型
 * 
 * 
 */
public class TaskTypeFragment extends AbsFragment implements
		IXListViewListener {
	private XListView xListView;
	private View view;
	private Handler mHandler;

	private TaskBean info;
	private UserInfo userInfo;
	/**
	 * Default SType, kept when the fragment has no arguments. WaitingTaskFragment creates its
	 * first instance without arguments, and its first spinner entry also carries 4.
	 */
	private int value = 4;
	/**
	 * Last page number requested. onLoadMore pre-increments it, so the first load-more after a
	 * reset asks for page 2.
	 */
	private int start = 1;
	// Counts the loads of page 1; a reply to a query that a later one replaced is dropped.
	private int query;
	private TaskAdapter adapter;
	/**
	 * Rows from every page loaded since the last reset, in arrival order. The adapter is given
	 * this same list each time.
	 */
	private ArrayList<TaskBean> alldata = new ArrayList<TaskBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_task_type, container, false);
		initView();
		return view;
	}

	private void initView() {
		xListView = (XListView) view.findViewById(R.id.xListView);
		userInfo = SPref.getObject(getActivity(), UserInfo.class,
				"userinfo");
		// With no saved user, only the login screen is started, and the list gets no adapter,
		// listener or data.
		if (userInfo == null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else {
			getAllData(1);
			xListView.setPullLoadEnable(true);
			xListView.setXListViewListener(this);
			adapter = new TaskAdapter(getActivity());
			xListView.setAdapter(adapter);
			mHandler = new Handler();
			xListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TaskBean taskBean = ((TaskBean) parent.getAdapter().getItem(
							position));
					Intent intent = new Intent(getActivity(),
							ProjectSignActivity.class);
					Bundle bundle = new Bundle();
					// The whole TaskBean is passed as a Serializable extra under the key
					// "taskbean".
					bundle.putSerializable("taskbean", taskBean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}

	}

	/**
	 * Posts one page request and appends its rows on success. Only page 1 bumps query, and a reply
	 * is used only while query still equals the asked value captured at send time. Example: page 2
	 * goes out with asked 1, then a refresh sends page 1 and raises query to 2, so the late page-2
	 * reply is dropped instead of being mixed into the new list.
	 */
	private void getAllData(int PageNum) {
		if (PageNum == 1) {
			query++;
		}
		final int asked = query;
		// When arguments exist, "value" is read on every call and becomes 0 if the key is absent;
		// otherwise value keeps its default.
		Bundle bundle = getArguments();
		if (bundle != null) {
			value = bundle.getInt("value");
		}
		RequestParams rp = new RequestParams();
		rp.put("request_id", "GetTaskList");
		rp.put("SType", value);
		// TaskType, Status and PageSize are fixed, so only SType, UserID and PageNum vary between
		// requests.
		rp.put("TaskType", 5);
		rp.put("Status", 1);
		rp.put("UserID", userInfo.userID);
		rp.put("PageNum", PageNum);
		rp.put("PageSize", 10);

		// Sends the parameters as a JSON body instead of form fields.
		rp.setUseJsonStreamer(true);
		HttpUtil.post("http://192.168.18.2:7918/frame/MobileInterface/AppOperation.aspx", rp,
				new JsonHttpResponseUtil() {
					public void onStart() {
						super.onStart();
						// showProgress and closeProgress bracket every request, since onFinish
						// runs after both success and failure.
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
						int code = jsonObject.optInt("IsOk");
						// optInt reads a missing IsOk as 0, which falls to the toast branch.
						if (code == 1) {
							JSONArray array = jsonObject.optJSONArray("TaskList");
							// A success reply without a TaskList array leaves alldata and the
							// adapter unchanged.
							if (array != null) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.optJSONObject(i);
									info = new TaskBean().fromJson(obj.toString());
									alldata.add(info);
								}
								adapter.setDataSource(alldata);
							}

						} else {
							// getActivity() returns null once the fragment is detached, and the
							// toast is skipped then.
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
		// The reset runs 500 ms later on the main-thread handler. Clearing alldata and resetting
		// start before the request lets the page-1 reply start a fresh list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = 1;
				alldata.clear();
				getAllData(1);
				xListView.setAdapter(adapter);
				// The pull header and footer are stopped right after the request is sent, before
				// its reply arrives.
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
	 * Stops both the refresh and load-more indicators, whichever is active, and shows the current
	 * local time as the last refresh time.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		xListView.setRefreshTime(df.format(new Date()));

	}
}
