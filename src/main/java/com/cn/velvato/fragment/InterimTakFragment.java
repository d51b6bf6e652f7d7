/*
 * Lists interim tasks (TaskType 2) for the stored user, ten per page, with pull-to-refresh and
 * load-more, and filters by the SType passed in the fragment arguments. initView opens the login
 * screen when no user is saved. Otherwise it sets up the XListView and handler and requests page
 * 1. Each successful reply appends its TaskBean rows to alldata and gives the full list to the
 * adapter. Refresh clears the list and restarts at page 1, load-more fetches the next page, and a
 * row tap opens ProjectSignActivity with the selected task.
 */
package com.cn.velvato.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cn.velvato.acty.LoginActivity;
import com.cn.velvato.acty.ProjectSignActivity;
import com.cn.velvato.adapter.TaskAdapter;
import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.bean.UserInfo;
import com.cn.velvato.framework.AbsFragment;
import com.cn.velvato.http.HttpUtil;
import com.cn.velvato.util.SPref;
import com.cn.velvato.xlistview.XListView;
import com.loopj.android.http.RequestParams;
import com.shengjing.jydefense.R;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterimTakFragment extends AbsFragment  implements XListView.IXListViewListener{
	private XListView xListView;
	private View view;
	private TaskAdapter adapter;
	private UserInfo userInfo;
	private TaskBean info;
	private Handler mHandler;
	private ArrayList<TaskBean> alldata = new ArrayList<TaskBean>();
	/**
	 * Page counter shared by refresh, which resets it to 1, and load-more, which increments it.
	 */
	private int start = 1;
	// Counts the loads of page 1; a reply to a query that a later one replaced is dropped.
	private int query;
	/**
	 * Used as SType. With arguments present but no "value" key, Bundle.getInt replaces this 4 with
	 * 0.
	 */
	private int value = 4;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_task_interim, container,false);
		initView();
		return view;
	}

	private void initView() {
		userInfo = SPref.getObject(getActivity(),UserInfo.class,"userinfo");
		// No list, adapter or handler is created on this path, so no request is ever sent.
		if(userInfo==null){
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
		}else{
		xListView = (XListView) view.findViewById(R.id.xListView);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		adapter  = new TaskAdapter(getActivity());
		xListView.setAdapter(adapter);
		mHandler = new Handler();
		
		Bundle bundle = this.getArguments();
		if(bundle!=null){
			value = bundle.getInt("value");
		}
		alldata.clear();
		getAllData(1);
		
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			TaskBean taskBean =	(TaskBean) parent.getAdapter().getItem(position);
			Intent intent = new Intent(getActivity(),ProjectSignActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("taskbean", taskBean);
			intent.putExtras(bundle);
			startActivity(intent);
			}
		});
		}
	}
	/**
	 * Page-1 loads start a new query generation; later pages reuse the current one. For example,
	 * after a refresh moves query from 1 to 2, load-more requests capture 2. A second refresh then
	 * moves it to 3, and those earlier replies are discarded by the check in onSuccess.
	 */
	private void getAllData(int PageNum){
		if (PageNum == 1) {
			query++;
		}
		final int asked = query;
		 RequestParams rp = new RequestParams();
		 rp.put("request_id", "GetTaskList");
		 rp.put("SType", value);
		 rp.put("TaskType", 2);//1日常，2临时
		 rp.put("Status", 1);
		 rp.put("UserID",userInfo.userID);
		 rp.put("PageNum",PageNum);
		 rp.put("PageSize", 10);
		 rp.setUseJsonStreamer(true);
		//利用封装的工具类进行网络请求
				HttpUtil.post("http://192.168.18.2:7918/frame/MobileInterface/AppOperation.aspx", rp, new HttpUtil.JsonHttpResponseUtil(){
					@Override
					public void onStart() {
						super.onStart();
						showProgress();
					}
					@Override
					public void onFinish() {
						super.onFinish();
						closeProgress();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						if (asked != query) {
							return;
						}
						int code = jsonObject.optInt("IsOk");
						// Any IsOk other than 1, including a missing field read as 0, ends in the
						// error toast instead of touching the list.
						if(code==1){
							JSONArray array =jsonObject.optJSONArray("TaskList");
							if(array!=null){
								// Each reply is appended to what earlier pages left in alldata;
								// only the page-1 callers clear it.
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.optJSONObject(i);
									info = new TaskBean().fromJson(obj.toString());
									
									alldata.add(info);
								}
								adapter.setDataSource(alldata);
								
							}
						}else{
							// getActivity is null once the fragment is detached, which can happen
							// while the request is in flight.
							if (getActivity() != null)
								Toast.makeText(getActivity(), "缺少参数！", Toast.LENGTH_LONG).show();
						}
					}
				});
		
	}
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = 1;
				// The list is emptied before sending, so the reply to this page-1 request rebuilds
				// it.
				alldata.clear();
				getAllData(1);
				xListView.setAdapter(adapter);
				// Stops the pull indicator as soon as the request is sent, without waiting for the
				// reply.
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Incremented before sending and not rolled back if the reply is dropped or fails.
				start++;
				getAllData(start);
				onLoad();// 停止刷新或加载
			}
		}, 500);
	}
	
	/**
	 * Ends both the refresh and load-more animations and records the current time as the refresh
	 * time.
	 */
	private void onLoad() {
			xListView.stopRefresh();
			xListView.stopLoadMore();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			xListView.setRefreshTime(df.format(new Date()));
	}

	
}
