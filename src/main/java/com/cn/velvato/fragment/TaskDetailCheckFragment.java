/*
 * Shows the details of one task. The arguments supply the task bean, the caller's name and a task
 * type. The fragment requests the task detail from the server by the task's ID and fills the four
 * text views from the response. The OK button opens the collection report screen with the task
 * bean and task type, and it is hidden when the caller is "WorkInterimTakFragment". initView reads
 * the arguments and then starts the request, so the task bean is set before any click can happen.
 */
package com.cn.velvato.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.velvato.acty.CollectionReportActivity;
import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.framework.AbsFragment;
import com.cn.velvato.http.HttpUtil;
import com.loopj.android.http.RequestParams;
import com.shengjing.jydefense.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务详情
 */

public class TaskDetailCheckFragment extends AbsFragment {

    private View parentView;
    private TextView pronametx;
    private TextView checktime;
    private TextView describe;
    private TextView project;

    private Button buttonOK;

    private TaskBean taskBean;
    private Bundle bundle;
    /**
     * Read from the arguments and passed unchanged to the report screen. Bundle.getInt gives 0
     * when the key is absent.
     */
    private int TaskType;
    /**
     * Name of the calling screen, used only to decide whether the OK button is shown.
     */
    private String AvtivityName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_taskdetail_check, container, false);
        initView();
        setListener();
        return parentView;
    }


    private void initView() {
        pronametx = (TextView) parentView.findViewById(R.id.proname);
        describe = (TextView) parentView.findViewById(R.id.describe);
        checktime = (TextView) parentView.findViewById(R.id.checktime);
        project = (TextView) parentView.findViewById(R.id.project);

        buttonOK = (Button) parentView.findViewById(R.id.buttonOK);
        // Kept in a field so getAllData reads the same arguments.
        bundle = getArguments();
        if (bundle != null){
            AvtivityName = bundle.getString("AvtivityName");
            TaskType = bundle.getInt("TaskType");
            // Only this exact caller name hides the button; any other name leaves it visible.
            if(AvtivityName.equals("WorkInterimTakFragment")){
                buttonOK.setVisibility(View.GONE);//临时任务里没有以下事件
            }
        }
        // Runs after the button's visibility is set and starts the network request.
        getAllData();
    }

    private void setListener() {
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转界面
                Intent intent = new Intent(getActivity(), CollectionReportActivity.class);
                Bundle bundle1 = new Bundle();
                // The report screen gets the task bean as a serializable extra, with TaskType as a
                // separate extra.
                bundle1.putSerializable("taskbean", taskBean);
                intent.putExtra("TaskType",TaskType);
                intent.putExtras(bundle1);//把任务带过去
                startActivity(intent);

            }
        });
    }

    private void getAllData() {
        if (bundle != null) {
            taskBean = (TaskBean) bundle.get("taskbean");
        }
        RequestParams rp = new RequestParams();
        rp.put("request_id", "GetTaskDetail");
        rp.put("TaskID", taskBean.ID);
        // The task ID is sent as a JSON body.
        rp.setUseJsonStreamer(true);

        HttpUtil.post("http://192.168.18.2:7918/frame/MobileInterface/AppOperation.aspx", rp, new HttpUtil.JsonHttpResponseUtil() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress indicator stays up from start to finish. onFinish closes it whether
                // the request succeeded or failed.
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                closeProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                int code = jsonObject.optInt("IsOk");
                if (code == 1) {
                    JSONArray jsonArray;
                    jsonArray = jsonObject.optJSONArray("TaskDetail");
                    if (jsonArray != null) {
                        // Each element overwrites the same four views, so the last element's
                        // values stay on screen. With two entries, the second is shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.optJSONObject(i);
                            pronametx.setText(jsonObj.optString("projectName"));
                            project.setText(jsonObj.optString("TypeName"));
                            checktime.setText(jsonObj.optString("TaskTime"));
                            describe.setText(jsonObj.optString("ProDesc"));//任务描述
                        }
                    }
                } else {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "任务详情获取失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }



}
