/*
 * Shows a paged, refreshable list of tasks from the server, always asking for TaskType 5, with the
 * SType taken from the arguments. If no user is stored it opens the login screen instead of
 * building the list. Each page is appended to alldata and handed to the adapter. Page-1 loads bump
 * query so that replies to superseded requests are dropped. A tapped row opens the check screen
 * when its TaskType is 1 and the detail screen otherwise.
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
import com.cn.velvato.acty.WorkRecordCheckTaskActivity;
import com.cn.velvato.acty.WorkRecordDetialActivity;
import com.cn.velvato.adapter.TaskAdapter;
import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.bean.UserInfo;
import com.cn.velvato.config.NetConfig;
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

public class WorkTaskTypeFragment extends AbsFragment implements XListView.IXListViewListener{
	
	private View view;
	private XListView xListView;
	private Handler mHandler;
	private int value=4;
	/**
	 * Number of the last page asked for. Refresh resets it to 1 and load-more adds one, and it is
	 * not rolled back on failure.
	 */
	private int start = 1;	
	// Counts the loads of page 1; a reply to a query that a later one replaced is dropped.
	private int query;
	private UserInfo userInfo;
	private TaskAdapter adapter;
	private ArrayList<TaskBean> alldata = new ArrayList<TaskBean>();
	private TaskBean info;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view=inflater.inflate(R.layout.fragment_task_type, container, false);	
			
		initView();		
		
		return view;
	}
	
	private void initView(){
		
		userInfo = SPref.getObject(getActivity(), UserInfo.class, "userinfo");	
		if(userInfo==null)
		{
			//判断是否登陆
			Intent intent=new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
		else
		{
			xListView = (XListView) view.findViewById(R.id.xListView);
			xListView.setPullLoadEnable(true);
	        xListView.setXListViewListener(this);
	        adapter=new TaskAdapter(getActivity());
	        xListView.setAdapter(adapter);
	        mHandler = new Handler();
			
	        alldata.clear();
			getAllData(1);
			
			xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					TaskBean taskBean= (TaskBean) parent.getAdapter().getItem(position);
					//TaskType 值为1时跳转到检查页面
					if(taskBean.TaskType==1)
					{
						Intent intent = new Intent(getActivity(),
								WorkRecordCheckTaskActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("taskbean", taskBean);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					//其他类型跳转到详情页面
					else
					{
						Intent intent = new Intent(getActivity(),
								WorkRecordDetialActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("taskbean", taskBean);
						bundle.putInt("TaskType", taskBean.TaskType);
						bundle.putString("ActivityName", "WorkInterimTakFragment");
						intent.putExtras(bundle);
						startActivity(intent);		
					}
					
					
			
					
				}
			});
		}
		
	}
	
	/**
	 * 获取数据
	 */
	private void getAllData(int PageNum){
		// Only page 1 starts a new query. For example, after two refreshes query is 2, so a late
		// reply tagged 1 is dropped.
		if (PageNum == 1) {
			query++;
		}
		final int asked = query;
		
		// The arguments are re-read on every request. With no argument bundle, as when the report
		// screen first shows this list, value stays 4; a bundle without the key gives 0.
		Bundle bundle=getArguments();
		if(bundle!=null)/**如果当前bundle不为空**/
		{			
			value=bundle.getInt("value");
		}
		
		RequestParams rp=new RequestParams();
		rp.put("request_id", "GetTaskList");			
		rp.put("SType",value);
		rp.put("TaskType", 5);
		rp.put("Status", 3);
		rp.put("UserID",userInfo.userID);
		rp.put("PageNum",PageNum);
		// PageSize is 10, so PageNum 2 asks for items 11 to 20.
		rp.put("PageSize",10);
		rp.setUseJsonStreamer(true);
		
		HttpUtil.post(NetConfig.URL, rp, new HttpUtil.JsonHttpResponseUtil() {
			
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
				// This drops replies to any query replaced by a later page-1 load, whichever page
				// they asked for.
				if (asked != query) {
					return;
				}
				
				// A missing IsOk reads as 0 and shows the error toast.
				int code = jsonObject.optInt("IsOk");
				if(code==1)
				{
					JSONArray array = jsonObject.optJSONArray("TaskList");
					// A missing TaskList leaves the rows unchanged. Otherwise every row parsed so
					// far is handed to the adapter.
					if (array != null) {
						
						for (int i = 0; i < array.length(); i++) {
							
							JSONObject obj=array.optJSONObject(i);
							
							info=new TaskBean().fromJson(obj.toString());
							alldata.add(info);
								
						}						
						adapter.setDataSource(alldata);
					}
				}
				else
				{
					// The fragment may have left its activity before the reply arrives, so the
					// toast is shown only while it is attached.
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
				
				// Clearing before the page-1 request makes the reply replace the rows rather than
				// extend them.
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
								
				// The indicators stop when the request is sent, and the time shown is when this
				// ran.
				onLoad();
			}
		}, 500);
		
	}
	
private void onLoad() {
		
		xListView.stopRefresh();
		xListView.stopLoadMore();

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = df.format(new Date());
		xListView.setRefreshTime(date);
	}

}
