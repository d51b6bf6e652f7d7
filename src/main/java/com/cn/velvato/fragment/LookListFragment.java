/*
 * Lists tasks fetched with request GetLSTaskList and ISRead 1, ten per page, with pull-to-refresh
 * and load-more. The first page loads in onResume rather than onCreateView, so the list is cleared
 * and reloaded each time the fragment comes back into view, for example after returning from
 * ProjectSignActivity. getLookList appends each page's TaskBean objects to data and passes the
 * whole list to the adapter. The query counter discards replies to page-1 loads that a newer one
 * replaced. Tapping a row opens ProjectSignActivity with that task.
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

public class LookListFragment extends AbsFragment implements XListView.IXListViewListener{
	private View view;
	private XListView listViewMenu;
	private TaskBean  messageBean;
	private TaskAdapter adapter;
	private Handler mHandler;
	private int start = 1;
	// Counts the loads of page 1; a reply to a query that a later one replaced is dropped.
	private int query;
	/**
	 * Rows per page, sent as PageSize on every request.
	 */
	private int	pageSize = 10;
	private ArrayList<TaskBean> data = new ArrayList<TaskBean>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_unlook_list,container,false);
		adapter = new TaskAdapter(getActivity());//   视图适配器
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
		// Paging restarts on every resume, so data never keeps rows from a previous visit.
		start = 1;
		data.clear();
		getLookList(1);
	}
	private void setListener() {
		listViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TaskBean messageinfo =(TaskBean) parent.getAdapter().getItem(position);
	
				Intent intent = new Intent(getActivity(),ProjectSignActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("taskbean", messageinfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting the page and clearing data before the request lets the page-1 reply
				// rebuild the list from empty.
				start = 1;
				data.clear();
				getLookList(1);
				listViewMenu.setAdapter(adapter);
				// Runs right after the request is sent, so the indicator stops before rows arrive.
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Raised before the request; a dropped reply leaves it advanced, and the next
				// load-more asks for the page after.
				start++;
				getLookList(start);
				onLoad();// 停止刷新或加载
			}
		}, 500);
	}
	/**
	 * Stops whichever indicator is running, header or footer, and shows the current time as the
	 * last refresh.
	 */
	private void onLoad() {
		listViewMenu.stopRefresh();
		listViewMenu.stopLoadMore();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		listViewMenu.setRefreshTime(df.format(new Date()));
	}
	/**
	 * Only a page-1 load bumps query; later pages take the current value. So if a refresh or
	 * resume starts while a page-2 reply is pending, that reply's token no longer matches and it
	 * is ignored instead of being appended to the new list.
	 */
	private void getLookList(int pageNum){
		if (pageNum == 1) {
			query++;
		}
		final int asked = query;
		// The stored user is read on each request and used directly, so a saved user must exist
		// whenever this fragment resumes, refreshes or loads more.
		UserInfo  info = SPref.getObject(getActivity(), UserInfo.class, "userinfo");
		RequestParams rp = new RequestParams();
		 rp.put("request_id", "GetLSTaskList");
		 rp.put("ISRead",1);
		 rp.put("UserID",info.userID);
		 rp.put("PageNum", pageNum);
		 rp.put("PageSize", this.pageSize);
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
						// optInt returns 0 for a missing IsOk, which leads to the toast branch.
						if(code==1){
							JSONArray array =jsonObject.optJSONArray("TaskList");
							if(array!=null){
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.optJSONObject(i);
									messageBean = new TaskBean().fromJson(obj.toString());
									data.add(messageBean);
								}
								adapter.setDataSource(data);
							}
						}else{
							// The fragment may be detached by the time the reply arrives, leaving
							// no activity to show the toast on.
							if (getActivity() != null)
								Toast.makeText(getActivity(), "缺少参数！", Toast.LENGTH_LONG).show();
						}
					}
				});
		
	
	}

}
