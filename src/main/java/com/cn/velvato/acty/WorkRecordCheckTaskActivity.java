/*
 * Shows a task's check items as a two-level list of groups fetched from the server, each group
 * holding child items, with one group expanded at a time. The TaskBean arrives as the "taskbean"
 * extra: its projectName titles the screen and its ID goes with each request. onResume empties the
 * groups list, which the adapter also holds, and getJSONObject refills it from the response and
 * notifies the adapter. Tapping a child whose flag is 1 opens WorkRecordDetialActivity for that
 * item, and on return onResume reloads the list.
 */
package com.cn.velvato.acty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.velvato.adapter.WorkRecordCheckTaskAdapter;
import com.cn.velvato.bean.CheckChild;
import com.cn.velvato.bean.CheckGroup;
import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.framework.AbsActivity;
import com.cn.velvato.helper.ACache;
import com.cn.velvato.http.HttpUtil;
import com.loopj.android.http.RequestParams;
import com.shengjing.jydefense.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目检查项页面
 */
public class WorkRecordCheckTaskActivity extends AbsActivity {
    WorkRecordCheckTaskAdapter adapter;
    ACache cache;
    ExpandableListView listView;
    /**
     * This is the same list object that onCreate hands to the adapter. It is cleared and refilled
     * in place and never replaced, so the adapter keeps seeing the current contents.
     */
    ArrayList<CheckGroup> groups;
    private ImageView back;
    public CheckGroup group;
    public CheckChild child;

    public ArrayList<CheckGroup> grouplist = new ArrayList<CheckGroup>();
    public ArrayList<CheckChild> chlidlist = new ArrayList<CheckChild>();
    private TaskBean taskbean;
    private TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_task);

        // taskbean and info below are both read from the same "taskbean" extra; taskbean feeds the
        // request and the detail screen, and info is used only for the title.
        taskbean = (TaskBean) getIntent().getSerializableExtra("taskbean");

        groups = new ArrayList<CheckGroup>();
        info = (TaskBean)getIntent().getExtras().get("taskbean");
        title = (TextView) findViewById(R.id.title);
        title.setText(info.projectName);
        listView = (ExpandableListView) findViewById(R.id.listView);

        back = (ImageView) findViewById(R.id.back);
        add = (TextView) findViewById(R.id.submit);
        // The submit view is hidden, and its click listener below does nothing.
        add.setVisibility(View.GONE);
        adapter = new WorkRecordCheckTaskAdapter(this, groups);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(adapter);
        // keep only one group expanded at a time
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: with three groups, expanding group 1 collapses groups 0 and 2, so only
                // group 1 stays open.
                for (int m = 0; m < adapter.getGroupCount(); m++) {
                    if (groupPosition != m) {
                        listView.collapseGroup(m);
                    }
                }

            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                CheckGroup group = (CheckGroup) parent.getAdapter().getItem(groupPosition);

                final CheckChild child = group.getChildItem(childPosition);
                // Only items with flag 1 open the detail screen, passing the item ID as "checkid"
                // and TaskType 1. Any other flag shows a short toast saying the item is normal.
                if (child.getFlag() == 1) {

                    Intent intent = new Intent(WorkRecordCheckTaskActivity.this, WorkRecordDetialActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("taskbean", taskbean);
                    intent.putExtras(bundle);
                    intent.putExtra("checkid", child.getID());
                    intent.putExtra("TaskType", 1);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "该检查项正常", Toast.LENGTH_SHORT).show();
                }
                // Returning false leaves the click to the list's own handling as well.
                return false;
            }

        });

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false lets the list expand or collapse the group itself, and that
                // triggers the one-group-open rule above.
                return false;
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    private TextView add;
    private TaskBean info;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the detail screen refreshes the list.
        // Clearing first keeps groups from being appended twice; the list is told at once, or its
        // next layout reads groups that are gone.
        groups.clear();
        adapter.notifyDataSetChanged();
        // The request runs asynchronously, so groups stays empty until onSuccess fills it.
        getJSONObject();
    }

    /**
     * Posts the task ID under request id "GetRecordCItem" and builds the groups from the reply.
     * The callbacks show a progress indicator from onStart until onFinish.
     */
    private void getJSONObject() {

        RequestParams rp = new RequestParams();
        rp.put("request_id", "GetRecordCItem");
        rp.put("TaskID", taskbean.ID);
        // Sends the parameters as a JSON body instead of form fields.
        rp.setUseJsonStreamer(true);
        HttpUtil.post("http://192.168.18.2:7918/frame/MobileInterface/AppOperation.aspx", rp, new HttpUtil.JsonHttpResponseUtil() {

            @Override
            public void onStart() {
                showProgress();
                super.onStart();
            }

            @Override
            public void onFinish() {
                closeProgress();
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                try {
                    int isOk = jsonObject.optInt("IsOk");
                    // Only IsOk equal to 1 is parsed. Any other value, including a missing key,
                    // which optInt reads as 0, shows a toast and leaves the list empty.
                    if (isOk == 1) {
                        JSONArray groupList = jsonObject.optJSONArray("ItemList");
                        for (int i = 0; i < groupList.length(); i++) {
                            JSONObject groupObj = (JSONObject) groupList.get(i);
                            // Every key read with get... must be present; a missing one throws
                            // JSONException into the catch below, which ends the loop early and
                            // skips the notify.
                            int id = groupObj.getInt("ID");
                            String name = groupObj.getString("TypeName");
                            int parentID = groupObj.getInt("ParentID");
                            int flag = groupObj.getInt("flag");
                            CheckGroup group = new CheckGroup(id, name, parentID, flag);
                            JSONArray childrenList = groupObj.getJSONArray("children");
                            for (int k = 0; k < childrenList.length(); k++) {
                                JSONObject childObj = (JSONObject) childrenList.get(k);
                                int cID = childObj.getInt("ID");
                                String cName = childObj.getString("TypeName");
                                int cFlag = childObj.getInt("flag");
                                CheckChild child = new CheckChild(cID, cName, cFlag);
                                // A child with flag 1 is marked checked; this is the same flag
                                // that lets a tap on the child open the detail screen.
                                if (child.getFlag() == 1) {
                                    child.setChecked(true);
                                }
                                group.addChildrenItem(child);
                            }
                            groups.add(group);
                        }
                        // The adapter is notified once, after the whole response has been parsed,
                        // not once per group.
                        adapter.notifyDataSetChanged();
                    } else {
                        toast("缺少参数！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
