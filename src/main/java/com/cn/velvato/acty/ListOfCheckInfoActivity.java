/*
 * Lists past check tasks page by page and filters them by task type, facility type, month and
 * area. getAllData posts a paged "GeCheckList" request built from the current filter fields,
 * appends the returned tasks to alldata and hands the whole list to TaskAdapter. Each filter
 * change (either spinner, the month dialog or the confirm button) clears alldata and asks for page
 * 1, while pull-to-refresh and load-more go through a 500 ms delayed Runnable. Tapping the address
 * label toggles an area panel: opening it clears earlier area choices and rebuilds a checkable
 * tree from "GetArea", and the nodes checked in that tree fill the three lists sent with each task
 * query.
 */
package com.cn.velvato.acty;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.velvato.adapter.MyTreeListViewAdapter;
import com.cn.velvato.adapter.TaskAdapter;
import com.cn.velvato.bean.MyNodeBean;
import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.bean.TypeInfo;
import com.cn.velvato.config.NetConfig;
import com.cn.velvato.framework.AbsActivity;
import com.cn.velvato.http.HttpUtil;
import com.cn.velvato.util.AnimationUtil;
import com.cn.velvato.widget.MySpinner;
import com.cn.velvato.widget.Node;
import com.cn.velvato.widget.TreeListViewAdapter;
import com.cn.velvato.xlistview.XListView;
import com.loopj.android.http.RequestParams;
import com.shengjing.jydefense.R;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// 查看历次任务
public class ListOfCheckInfoActivity extends AbsActivity implements XListView.IXListViewListener{
	private ImageView back;
	private Button sure;
	private MySpinner taskspinner,sheshitype;
	private TypeInfo info;
	private TaskBean taskinfo;
	private ArrayList<TypeInfo> typelist=new ArrayList<TypeInfo>();
	private ArrayList<TypeInfo> tasklist=new ArrayList<TypeInfo>();
	/**
	 * SType sent with each query; starts at 4, the value of the "全部" entry that getTypeData puts
	 * first in typelist.
	 */
	private int value = 4;
	/**
	 * TaskType sent with each query; starts at 1, the value of the first tasklist entry.
	 */
	private int taskvalue = 1;
	private ListView treeLv;
	private ScrollView addresslay;
	private TextView address,mouth;
	private MyTreeListViewAdapter<MyNodeBean> adapter;
	private List<MyNodeBean> mDatas = new ArrayList<MyNodeBean>();
	private MyNodeBean bean;
	private boolean isHide = false;
	/**
	 * Panel state passed to isShowType: 1 opens the area panel, 0 closes it.
	 */
	private int isShow = 0;
	/**
	 * Holders for the selected areas. Each map carries a single "name" key, and the three lists go
	 * out as the Town, Precinct and Community request params.
	 */
	Map<String, String> Town,Precinct,Community;
	List<Map<String, String>> TownList = new ArrayList<Map<String, String>>();
	List<Map<String, String>> PrecinctList = new ArrayList<Map<String, String>>();
	List<Map<String, String>> CommunityList = new ArrayList<Map<String, String>>();
	private XListView xListView;
	private TaskAdapter taskadapter;
	/**
	 * Page number of the last task request; onLoadMore adds one to it and onRefresh resets it to
	 * 1.
	 */
	private int start=1;
	// Counts the loads of page 1; a reply to a query that a later one replaced is dropped.
	private int query;
	/**
	 * Created in initView on the UI thread, so the delayed refresh and load-more Runnables run on
	 * that thread.
	 */
	private Handler mHandler;
	/**
	 * Tasks from every page loaded since the last reset; each reply appends to it rather than
	 * replacing it.
	 */
	private ArrayList<TaskBean> alldata = new ArrayList<TaskBean>();
	private String mouthTxt = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listofcheckinfo);
		initView();
		setListener();
		getTypeData();
		getAllData(1);
	}
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		sure = (Button) findViewById(R.id.sure);
		taskspinner = (MySpinner) findViewById(R.id.taskspinner);
		sheshitype = (MySpinner) findViewById(R.id.sheshitype);
		address=(TextView) findViewById(R.id.address);
		mouth=(TextView) findViewById(R.id.mouth);
		addresslay=(ScrollView) findViewById(R.id.addresslay);
		treeLv = (ListView) findViewById(R.id.tree_lv);
		xListView = (XListView) findViewById(R.id.xListView);
        
        // Turns on pull-up loading; this activity receives onRefresh and onLoadMore.
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        
        taskadapter = new TaskAdapter(this);
        xListView.setAdapter(taskadapter);
        mHandler = new Handler();  
	}
	private void setListener() {
		mouth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMouthData();
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A shown panel gets hidden and a gone one gets shown. Any other state (INVISIBLE)
				// leaves isShow at its last value.
				if(addresslay.getVisibility()==View.VISIBLE){
					isShow = 0;
				}
				if(addresslay.getVisibility()==View.GONE){
					isShow = 1;
				}
				isShowType(isShow);
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the panel without animation, then reloads from page 1 with whatever
				// TownList, PrecinctList and CommunityList now hold.
				addresslay.setVisibility(View.GONE);
				alldata.clear();
				getAllData(1);
			}
		});
		
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// TaskType 1 opens CheckTaskActivity and any other value opens
				// WorkRecordDetialActivity; both get the bean, a fixed ActivityName string and the
				// TaskType.
				TaskBean taskBean = (TaskBean)parent.getAdapter().getItem(position);
				
				Intent intent = new Intent();
				
				if(taskBean.TaskType==1){
					intent.setClass(ListOfCheckInfoActivity.this, CheckTaskActivity.class);
				}else{
					intent.setClass(ListOfCheckInfoActivity.this, WorkRecordDetialActivity.class);
				}
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("taskbean", taskBean);
				bundle.putString("ActivityName", "WorkInterimTakFragment");
				bundle.putInt("TaskType", taskBean.TaskType );
				intent.putExtras(bundle);
				startActivity(intent);
			}
        });
	}
	//显示或隐藏地址选择
	private void isShowType(int num) {
		// Opening clears the tree nodes and all three selection lists before getTown refills the
		// tree, so earlier area choices are dropped and a following query sends empty area lists.
		// Values other than 0 and 1 change nothing.
		if(num==1){
			mDatas.clear();
			TownList.clear();
			PrecinctList.clear();
			CommunityList.clear();
			getTown();
			addresslay.setVisibility(View.VISIBLE);
			addresslay.setAnimation(AnimationUtil.moveToViewLocation());
		}
		if(num==0){
			addresslay.setVisibility(View.GONE);
			addresslay.setAnimation(AnimationUtil.moveToViewBottom());
		}
	}
	private void showMouthData() {
		// The chosen entry ("1" to "12") becomes the month label's text, which getAllData then
		// reads and sends as Month.
		final String[] items = new String[]{"1","2","3","4","5","6","7","8","9","10","11","12"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择月份");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mouth.setText(items[which]);
				alldata.clear();
				getAllData(1);
			}
		}).show();
	}
	/**
	 * Builds both spinners' entries; the value of the picked entry is what the listeners copy into
	 * value or taskvalue. Each listener is attached before its spinner gets its data.
	 */
	private void getTypeData() {
		sheshitype.setOnItemSelectedListener(new TypeSpinnerOnItemSelectedListener());
		info=new TypeInfo();
		info.text="全部";
		info.value=4;
		typelist.add(info);
		
		info=new TypeInfo();
		info.text="自建工程";
		info.value=1;
		typelist.add(info);
		
		info=new TypeInfo();
		info.text="结建工程";
		info.value=2;
		typelist.add(info);
		
		info=new TypeInfo();
		info.text="警报器";
		info.value=3;
		typelist.add(info);
		
		sheshitype.setData(typelist);
		
		taskspinner.setOnItemSelectedListener(new TaskSpinnerOnItemSelectedListener());
		info=new TypeInfo();
		info.text="日常任务";
		info.value=1;
		tasklist.add(info);
		
		info=new TypeInfo();
		info.text="临时任务";
		info.value=2;
		tasklist.add(info);
		
		info=new TypeInfo();
		info.text="督查记录";
		info.value=3;
		tasklist.add(info);

		
		info=new TypeInfo();
		info.text="质监任务";
		info.value=4;
		tasklist.add(info);
		
		taskspinner.setData(tasklist);
	}
	// 获取镇级
	private void getTown() {
		// With no ParentID the reply carries the whole area hierarchy: Town objects holding
		// Precinct arrays, which in turn hold Community arrays.
		RequestParams rp = new RequestParams();
		rp.put("request_id", "GetArea");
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
						// Only IsOk 1 is handled as success; any other value, or a missing key
						// (optInt gives 0), shows a toast.
						int code = jsonObject.optInt("IsOk");
						if (code == 1) {
							JSONArray town = jsonObject.optJSONArray("Town");
							if (town != null) {
								for (int i = 0; i < town.length(); i++) {
									JSONObject obj = town.optJSONObject(i);
									// Towns, precincts and communities are flattened into mDatas
									// in depth-first order, each node keeping its ID and PID.
									bean = new MyNodeBean(obj.optInt("ID"),
											obj.optInt("PID"),
											obj.optString("DES"),
											obj.optString("REMARK"));
									mDatas.add(bean);

									JSONArray pre = obj
											.optJSONArray("Precinct");
									if (pre != null) {
										for (int j = 0; j < pre.length(); j++) {
											JSONObject preobj = pre
													.optJSONObject(j);
											bean = new MyNodeBean(preobj
													.optInt("ID"), preobj
													.optInt("PID"), preobj
													.optString("DES"),
													preobj.optString("REMARK"));
											mDatas.add(bean);

											JSONArray com = preobj
													.optJSONArray("Community");
											if (com != null) {
												for (int k = 0; k < com
														.length(); k++) {
													JSONObject comobj = com
															.optJSONObject(k);
													bean = new MyNodeBean(
															comobj
																	.optInt("ID"),
															comobj
																	.optInt("PID"),
															comobj
																	.optString("DES"),
															comobj
																	.optString("REMARK"));
													mDatas.add(bean);
												}
											}
										}
									}
								}
								// If building the tree adapter throws, the trace is printed and
								// the next step reattaches whatever adapter the field already
								// held.
								try {
									adapter = new MyTreeListViewAdapter<MyNodeBean>(
											treeLv, ListOfCheckInfoActivity.this,mDatas,10,isHide);
									adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener(){
										@Override
										public void onClick(Node node, int position) {
											if (node.isLeaf())  
						                        {  
						                        } 
										}
										@Override
										public void onCheckChange(Node node,int position,
												List<Node> checkedNodes) {
											// Rebuilds all three lists from the full checked set
											// on every change: roots go to TownList, leaves to
											// CommunityList and the rest to PrecinctList. Checking
											// one town and one of its communities gives one entry
											// in TownList and one in CommunityList.
											TownList.clear();
											CommunityList.clear();
											PrecinctList.clear();
													
											for(Node n:checkedNodes){
												if(n.isRoot()){
													Town=new HashMap<String, String>();
													Town.put("name",n.getName());
													TownList.add(Town);
												}else{
													if(n.isLeaf()){
														Community=new HashMap<String, String>();
														Community.put("name",n.getName());
														CommunityList.add(Community);
													}else{
														Precinct=new HashMap<String, String>();
														Precinct.put("name",n.getName());
														PrecinctList.add(Precinct);
													}
												}
											}								
										}
									});
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// This runs outside the Town null check, so a reply without Town
							// reattaches the adapter already held, which is null on the first
							// open.
							treeLv.setAdapter(adapter);
						} else {
							Toast.makeText(ListOfCheckInfoActivity.this, "缺少参数！", Toast.LENGTH_LONG).show();
						}

					}
				});

	}

	// 获取下级区域（片区）
	private void getArea(int ParentID) {
		// Asks only for the children of ParentID and appends them to mDatas, so the rebuilt tree
		// shows the old nodes plus the new ones.
		RequestParams rp = new RequestParams();
		rp.put("request_id", "GetArea");
		rp.put("ParentID", ParentID);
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
						int code = jsonObject.optInt("IsOk");

						if (code == 1) {
							JSONArray array = jsonObject.optJSONArray("DataList");
							if(array!=null){
								for(int i=0;i<array.length();i++){
									JSONObject obj =  array.optJSONObject(i);
									bean = new MyNodeBean(obj.optInt("ID"),obj.optInt("PID"),obj.optString("DES"),obj.optString("REMARK"));
									mDatas.add(bean);
								}
								try {
									adapter = new MyTreeListViewAdapter<MyNodeBean>(
											treeLv, ListOfCheckInfoActivity.this,mDatas,10,isHide);
									adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener(){
										@Override
										public void onClick(Node node, int position) {
											// A tapped leaf fetches its own children through
											// getCountry, which rebuilds the tree again with those
											// added.
											if (node.isLeaf())  
						                        {  
												getCountry(node.getId());
						                        } 
										}
										@Override
										public void onCheckChange(Node node,int position,
												List<Node> checkedNodes) {						
											for(Node n:checkedNodes){
												Precinct=new HashMap<String, String>();
												Precinct.put("name",n.getName());
											}
											PrecinctList.add(Precinct);									
										}
									});
									treeLv.setAdapter(adapter);
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							Toast.makeText(ListOfCheckInfoActivity.this, "缺少参数！", Toast.LENGTH_LONG).show();
						}

					}
				});

	}

	// 获取下级区域（社区）
	private void getCountry(int ParentID) {
		// Same request as getArea, one level further down; the new nodes are appended to mDatas
		// and the tree is rebuilt from the combined list.
		RequestParams rp = new RequestParams();
		rp.put("request_id", "GetArea");
		rp.put("ParentID", ParentID);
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
						int code = jsonObject.optInt("IsOk");
						if (code == 1) {
							JSONArray array = jsonObject.optJSONArray("DataList");						
							if(array!=null){
								for(int i=0;i<array.length();i++){
									JSONObject obj =  array.optJSONObject(i);
									bean = new MyNodeBean(obj.optInt("ID"),obj.optInt("PID"),obj.optString("DES"),obj.optString("REMARK"));
									mDatas.add(bean);
								}
								try {
									adapter = new MyTreeListViewAdapter<MyNodeBean>(
											treeLv, ListOfCheckInfoActivity.this,mDatas,10,isHide);
									adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener(){
										@Override
										public void onClick(Node node, int position) {
											if (node.isLeaf())  
						                        {  
						                        }  
										}
										@Override
										public void onCheckChange(Node node,int position,
												List<Node> checkedNodes) {
											for(Node n:checkedNodes){
												Community=new HashMap<String, String>();
												Community.put("name",n.getName());
											}
											CommunityList.add(Community);								
										}
									});
									treeLv.setAdapter(adapter);
				
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							Toast.makeText(ListOfCheckInfoActivity.this, "缺少参数！", Toast.LENGTH_LONG).show();
						}

					}
				});

	}
	//获取数据
	private void getAllData(int PageNum) {
		// Page 1 starts a new query generation. Later-page requests share the current generation,
		// so they are also dropped if a page-1 load is requested before they return.
		start=PageNum;
		if(PageNum==1){
			query++;
		}
		// Example: two quick spinner changes raise query from 2 to 3 and then to 4; if the reply
		// tagged 3 arrives after that, it is discarded and does not append stale tasks.
		final int asked=query;
		RequestParams rp = new RequestParams();
		rp.put("request_id", "GeCheckList");
		rp.put("TaskType", taskvalue);
		rp.put("SType",value);
		// The default label "月份" means no month was picked, and it is sent as an empty Month.
		if(mouth.getText().toString().equals("月份")){
			rp.put("Month",""); 
		}else{
			rp.put("Month",mouth.getText().toString());
		}
		rp.put("PageNum",PageNum);
		// Fixed page size of 10; PageNum selects which block of tasks the server returns.
		rp.put("PageSize", 10);
		// The area lists are read at call time, so later changes to them only affect the next
		// request.
		rp.put("Town", TownList);
		rp.put("Precinct", PrecinctList);
		rp.put("Community", CommunityList);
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
						if(asked!=query){
							return;
						}
						int code = jsonObject.optInt("IsOk");
						if (code == 1) {
							JSONArray array = jsonObject.optJSONArray("TaskList");
							if(array!=null){
								for(int i=0;i<array.length();i++){
									JSONObject obj =  array.optJSONObject(i);	
									// Each entry is turned back into a string and parsed by
									// TaskBean.fromJson.
									taskinfo = new TaskBean().fromJson(obj.toString());	
									alldata.add(taskinfo);
								}
							}
							// Hands over the accumulated list, so after page 2 the adapter shows
							// pages 1 and 2. An empty or missing TaskList still resets the adapter
							// with the unchanged list.
							taskadapter.setDataSource(alldata);
						} else {
							Toast.makeText(ListOfCheckInfoActivity.this, "缺少参数！", Toast.LENGTH_LONG).show();
						}

					}
				});
	}
	 
	@Override
	public void onRefresh() {
		// After 500 ms it resets paging, clears the list, requests page 1 and reattaches the
		// adapter. onLoad stops the indicator right after the request is sent, before the reply
		// arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start=1;
				alldata.clear();
				getAllData(1);
				xListView.setAdapter(taskadapter);
				onLoad();
			}
		}, 500);
	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Advances from the last requested page; starting at 1, the first load-more asks
				// for page 2.
				start+=1;
				getAllData(start);
				onLoad();
			}
		}, 500);
	}
	/**
	 * Stops both pull indicators and stamps the current time as the last refresh time.
	 */
	private void onLoad() {
		xListView.stopRefresh();
        xListView.stopLoadMore();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
        xListView.setRefreshTime(df.format(new Date()));
	}  
	class TypeSpinnerOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
	      public void onItemSelected(AdapterView<?> parent, View view, int position,  
	                 long id) {      	    	
	    	  // Copies the picked entry's value into SType and reloads from page 1; picking "警报器"
	    	  // sends SType 3.
	    	  TypeInfo type = (TypeInfo)parent.getAdapter().getItem(position);
		      value = type.value;
		      alldata.clear();
		      getAllData(1);
	       }  
	      public void onNothingSelected(AdapterView<?> parent) {  
	    
	        }  
	    }
	class TaskSpinnerOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
	      public void onItemSelected(AdapterView<?> parent, View view, int position,  
	                 long id) {      	    	
	    	  // Copies the picked entry's value into TaskType and reloads from page 1; picking
	    	  // "督查记录" sends TaskType 3.
	    	  TypeInfo type = (TypeInfo)parent.getAdapter().getItem(position);
	    	  taskvalue = type.value;

	    	  alldata.clear();
	    	  getAllData(1);
	       }  
	      public void onNothingSelected(AdapterView<?> parent) {  
	    
	        }  
	    }
}
