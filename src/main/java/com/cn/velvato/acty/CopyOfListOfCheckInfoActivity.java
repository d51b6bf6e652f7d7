/*
 * Shows a paged, filterable list of check tasks fetched from a server, and opens a detail screen
 * for a tapped task. Filters come from two spinners (facility type into value, task type into
 * taskvalue), a month dialog, and a region tree. The tree grows level by level as GetTown and
 * GetArea replies are appended to mDatas, and its checked nodes are copied into TownList,
 * PrecinctList and CommunityList. Each filter change clears alldata and calls getAllData(1), whose
 * reply appends TaskBean rows and hands alldata to taskadapter. Pull-to-refresh and load-more run
 * through mHandler after a delay and share the start page counter.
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

public class CopyOfListOfCheckInfoActivity extends AbsActivity implements XListView.IXListViewListener {
    private ImageView back;
    private Button sure;
    private MySpinner sheshitype, taskspinner;
    private TextView address,mouth;
    private ScrollView addresslay;
    private TypeInfo info;
    private ArrayList<TypeInfo> typelist = new ArrayList<TypeInfo>();
    private ArrayList<TypeInfo> tasklist = new ArrayList<TypeInfo>();

    private XListView xListView;
    /**
     * SType sent with each list query; it starts at 4, the value of the first facility-type entry
     * built in getTypeData, and is then replaced by the selected entry's value.
     */
    private int value = 4;
    /**
     * TaskType sent with each list query; it starts at 1, the value of the first task-type entry,
     * until the task spinner reports a selection.
     */
    private int taskvalue = 1;

    private MyTreeListViewAdapter<MyNodeBean> adapter;
    /**
     * Flat node list behind the region tree. Each level's reply is appended and the whole list
     * goes to a new adapter, and it is emptied only when isShowType(1) opens the panel.
     */
    private List<MyNodeBean> mDatas = new ArrayList<MyNodeBean>();
    private boolean isHide = false;
    private ListView treeLv;
    /**
     * 1 opens the region panel and 0 closes it; the value is chosen from the panel's visibility on
     * each address tap.
     */
    private int isShow = 0;

    Map<String, String> Town;
    Map<String, String> Precinct;
    Map<String, String> Community;
    /**
     * One map per checked node, holding only its name under the key name. These lists are sent as
     * the Town, Precinct and Community parameters of every list query.
     */
    List<Map<String, String>> TownList = new ArrayList<Map<String, String>>();
    List<Map<String, String>> PrecinctList = new ArrayList<Map<String, String>>();
    List<Map<String, String>> CommunityList = new ArrayList<Map<String, String>>();

    private TaskAdapter taskadapter;
    private Handler mHandler;
    /**
     * Page of the latest list request; getAllData overwrites it and onLoadMore advances it by one.
     */
    private int start = 1;
    // Counts the loads of page 1; a reply to a query that a later one replaced is dropped.
    private int query;
    private ArrayList<TaskBean> alldata = new ArrayList<TaskBean>();
    private TaskBean taskinfo;
    private MyNodeBean bean;
    private String mouthTxt="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before setListener and getTypeData attach listeners to them, and
        // getAllData(1) reads the month view's text, so it runs last.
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
        address = (TextView) findViewById(R.id.address);
        mouth=(TextView)findViewById(R.id.mouth);
        addresslay = (ScrollView) findViewById(R.id.addresslay);
        treeLv = (ListView) findViewById(R.id.tree_lv);

        xListView = (XListView) findViewById(R.id.xListView);
        // Lets the XListView call onLoadMore when pulled up, in addition to onRefresh.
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
            public void onClick(View view) {
                onBackPressed();
            }
        });

        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A panel that is INVISIBLE matches neither test, so isShow keeps its previous
                // value and the last action repeats.
                if(addresslay.getVisibility() == View.VISIBLE){
                    isShow = 0;
                }
                if(addresslay.getVisibility() == View.GONE){
                    isShow = 1;
                }
                isShowType(isShow);
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addresslay.setVisibility(View.GONE);
                // Clearing before the page-1 load keeps rows from the previous filter from staying
                // above the new results.
                alldata.clear();
                getAllData(1);
            }
        });

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TaskBean taskBean = (TaskBean) parent.getAdapter().getItem(position);
                Intent mIntent = new Intent();
                // TaskType 1 opens CheckTaskActivity and any other value opens
                // WorkRecordDetialActivity; both receive the bean and its TaskType in the bundle.
                if (taskBean.TaskType == 1) {
                    mIntent.setClass(CopyOfListOfCheckInfoActivity.this, CheckTaskActivity.class);
                } else {
                    mIntent.setClass(CopyOfListOfCheckInfoActivity.this, WorkRecordDetialActivity.class);
                }
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("taskbean", taskBean);
                mBundle.putString("ActivityName", "WorkInterimTakFragment");

                mBundle.putInt("TaskType", taskBean.TaskType);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });
    }


    /**
     * Opening (1) discards the earlier tree and every region selection before reloading the top
     * level, so a query sent before anything is checked again carries empty region lists. Closing
     * (0) only hides the panel and keeps the selections.
     */
    private void isShowType(int num) {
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


    private void showMouthData(){
        // Month choices 1 to 12 as text; the chosen text is written into the month view, which
        // getAllData later reads as the Month parameter.
        final String[] items = {"1","2","3","4","5","6","7","8","9","10","11","12"};
        AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        alert.setTitle("请选择月份");
        alert.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mouth.setText(items[which]);
                // A month change restarts the list from page 1 with the new filter.
                alldata.clear();
                getAllData(1);
            }
        }).show();
    }


    /**
     * Builds both spinner lists in display order, each listener set before its data. The value of
     * an entry, not its position, goes to the server; for example, selecting the second facility
     * entry sets value to 1.
     */
    private void getTypeData() {
        sheshitype.setOnItemSelectedListener(new TypeSpinnerOnItemSelectedListener());
        info = new TypeInfo();
        info.text = "全部";
        info.value = 4;
        typelist.add(info);
        info = new TypeInfo();
        info.text = "自建工程";
        info.value = 1;
        typelist.add(info);
        info = new TypeInfo();
        info.text = "结建工程";
        info.value = 2;
        typelist.add(info);
        info = new TypeInfo();
        info.text = "警报器";
        info.value = 3;
        typelist.add(info);
        sheshitype.setData(typelist);

        taskspinner.setOnItemSelectedListener(new TaskSpinnerOnItemSelectedListener());
        info = new TypeInfo();
        info.text = "日常任务";
        info.value = 1;
        tasklist.add(info);
        info = new TypeInfo();
        info.text = "临时任务";
        info.value = 2;
        tasklist.add(info);
        info = new TypeInfo();
        info.text = "督察任务";
        info.value = 3;
        tasklist.add(info);
        info = new TypeInfo();
        info.text = "质监任务";
        info.value = 4;
        tasklist.add(info);
        taskspinner.setData(tasklist);
    }

    class TypeSpinnerOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            TypeInfo type = (TypeInfo) parent.getAdapter().getItem(position);
            // Storing the value before the reload makes the page-1 request use the new facility
            // filter.
            value = type.value;
            alldata.clear();
            getAllData(1);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    class TaskSpinnerOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            TypeInfo type = (TypeInfo) parent.getAdapter().getItem(position);
            // Same pattern as the facility spinner, but for the TaskType parameter.
            taskvalue = type.value;
            alldata.clear();
            getAllData(1);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Requests the top level of the region tree; on IsOk 1 each DataList item becomes a node (ID,
     * PID, DES, REMARK) appended to mDatas, and a fresh adapter is built over all of mDatas.
     */
    private void getTown() {
        RequestParams rp = new RequestParams();
        rp.put("request_id", "GetTown");
        rp.setUseJsonStreamer(true);
        HttpUtil.post("http://192.168.18.2:7918/frame/MobileInterface/AppOperation.aspx", rp, new HttpUtil.JsonHttpResponseUtil() {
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
                int code = jsonObject.optInt("IsOk");
                if (code == 1) {
                    JSONArray array = jsonObject.optJSONArray("DataList");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            bean = new MyNodeBean(obj.optInt("ID"), obj.optInt("PID"), obj.optString("DES"), obj.optString("REMARK"));
                            mDatas.add(bean);
                        }
                        try {
                            adapter = new MyTreeListViewAdapter<MyNodeBean>(treeLv, CopyOfListOfCheckInfoActivity.this, mDatas, 10, isHide);
                            adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                                @Override
                                public void onClick(Node node, int position) {
                                    // Tapping a leaf fetches its children with getArea; they are
                                    // appended to mDatas, so the rebuilt tree keeps its towns and
                                    // gains a level.
                                    if (node.isLeaf()) {
                                        getArea(node.getId());
                                    }
                                }

                                @Override
                                public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
                                    // Replaces rather than adds, so TownList mirrors the adapter's
                                    // current checked nodes; for example, checking two towns gives
                                    // two maps.
                                    TownList.clear();
                                    for (Node n : checkedNodes) {
                                        Town = new HashMap<String, String>();
                                        Town.put("name", n.getName());
                                        TownList.add(Town);
                                    }
                                }
                            });
                            treeLv.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Any IsOk other than 1, including a missing field read as 0 by optInt, shows
                    // the same toast.
                    Toast.makeText(CopyOfListOfCheckInfoActivity.this, "缺少参数！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Same flow as getTown one level down: ParentID is the tapped node's id, and the rebuilt
     * adapter sends leaf taps to getCountry and check changes into PrecinctList.
     */
    private void getArea(int ParentID) {
        RequestParams rp = new RequestParams();
        rp.put("request_id", "GetArea");
        rp.put("ParentID", ParentID);
        rp.setUseJsonStreamer(true);
        HttpUtil.post("http://192.168.18.2:7918/frame/MobileInterface/AppOperation.aspx", rp, new HttpUtil.JsonHttpResponseUtil() {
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
                int code = jsonObject.optInt("IsOk");
                if (code == 1) {
                    JSONArray array = jsonObject.optJSONArray("DataList");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            bean = new MyNodeBean(obj.optInt("ID"), obj.optInt("PID"), obj.optString("DES"), obj.optString("REMARK"));
                            mDatas.add(bean);
                        }
                        try {
                            adapter = new MyTreeListViewAdapter<MyNodeBean>(treeLv, CopyOfListOfCheckInfoActivity.this, mDatas, 10, isHide);
                            adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                                @Override
                                public void onClick(Node node, int position) {
                                    if (node.isLeaf()) {
                                        getCountry(node.getId());
                                    }
                                }

                                @Override
                                public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
                                    // Once this adapter replaces the earlier one, each check
                                    // change in the tree, at any depth, rewrites PrecinctList,
                                    // while TownList keeps what it held before.
                                    PrecinctList.clear();
                                    for (Node n : checkedNodes) {
                                        Precinct = new HashMap<String, String>();
                                        Precinct.put("name", n.getName());
                                        PrecinctList.add(Precinct);
                                    }
                                }
                            });
                            treeLv.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    Toast.makeText(CopyOfListOfCheckInfoActivity.this, "缺少参数！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Third level, sent with the same GetArea request id as getArea; its adapter records check
     * changes into CommunityList.
     */
    private void getCountry(int ParentID) {
        RequestParams rp = new RequestParams();
        rp.put("request_id", "GetArea");
        rp.put("ParentID", ParentID);
        rp.setUseJsonStreamer(true);
        HttpUtil.post("http://192.168.18.2:7918/frame/MobileInterface/AppOperation.aspx", rp, new HttpUtil.JsonHttpResponseUtil() {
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
                int code = jsonObject.optInt("IsOk");
                if (code == 1) {
                    JSONArray array = jsonObject.optJSONArray("DataList");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            bean = new MyNodeBean(obj.optInt("ID"), obj.optInt("PID"), obj.optString("DES"), obj.optString("REMARK"));
                            mDatas.add(bean);
                        }
                        try {
                            adapter = new MyTreeListViewAdapter<MyNodeBean>(treeLv, CopyOfListOfCheckInfoActivity.this, mDatas, 10, isHide);
                            adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                                @Override
                                public void onClick(Node node, int position) {
                                    // Leaf taps at this level start no further request.
                                    if (node.isLeaf()) {

                                    }
                                }

                                @Override
                                public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
                                    CommunityList.clear();
                                    for (Node n : checkedNodes) {
                                        Community = new HashMap<String, String>();
                                        Community.put("name", n.getName());
                                        CommunityList.add(Community);
                                    }
                                }
                            });
                            treeLv.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    Toast.makeText(CopyOfListOfCheckInfoActivity.this, "缺少参数！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds the filtered query for one page of 10 rows and appends the reply rows to alldata.
     * Callers clear alldata before page 1, so a later page extends the list.
     */
    private void getAllData(int PageNum) {
        start = PageNum;
        if (PageNum == 1) {
            query++;
        }
        final int asked = query;
        RequestParams rp = new RequestParams();
        rp.put("request_id", "GeCheckList");
        rp.put("TaskType", taskvalue);
        rp.put("SType", value);
        // The month view still showing its placeholder text means no month was chosen, so an empty
        // Month is sent; otherwise the chosen number is sent as text.
        if(mouth.getText().toString().equals("月份")){
            rp.put("Month", "");
        }else{
            rp.put("Month", mouth.getText().toString());
        }
        rp.put("PageNum", PageNum);
        rp.put("PageSize", 10);
        // The three region lists are sent as they stand, holding one name map per checked node or
        // nothing.
        rp.put("Town", TownList);
        rp.put("Precinct", PrecinctList);
        rp.put("Community", CommunityList);
        rp.setUseJsonStreamer(true);

        HttpUtil.post("http://192.168.18.2:7918/frame/MobileInterface/AppOperation.aspx", rp, new HttpUtil.JsonHttpResponseUtil() {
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
                // Load-more calls leave query unchanged, so their replies are kept unless a page-1
                // load has started since the request was sent.
                if (asked != query) {
                    return;
                }
                int code = jsonObject.optInt("IsOk");
                if (code == 1) {
                    JSONArray array = jsonObject.optJSONArray("TaskList");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            // Each row is parsed by TaskBean from its JSON text and added after
                            // the rows already held.
                            taskinfo = new TaskBean().fromJson(obj.toString());
                            alldata.add(taskinfo);
                        }
                    }
                    // Runs even when TaskList is absent, so the adapter is refreshed with the rows
                    // already held.
                    taskadapter.setDataSource(alldata);
                } else {
                    Toast.makeText(CopyOfListOfCheckInfoActivity.this, "缺少参数！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // After a 500 ms delay, restarts at page 1 with an empty alldata and binds the adapter to
        // the list again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start = 1;
                alldata.clear();

                getAllData(1);
                xListView.setAdapter(taskadapter);

                // onLoad runs right after the request is sent, not when its reply arrives, so the
                // pull indicators stop before the new rows appear.
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advances from the page of the last request; for example, after a page-1 load
                // start becomes 2, and getAllData(2) then stores 2 again.
                start += 1;
                getAllData(start);

                onLoad();
            }
        }, 500);
    }

    /**
     * Stops both pull indicators and shows the current local time, formatted to the second, as the
     * last refresh time.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        xListView.setRefreshTime(df.format(new Date()));
    }


}
