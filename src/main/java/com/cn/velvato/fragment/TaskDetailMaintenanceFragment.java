/*
 * Shows the task detail for a maintenance event. initView finds the views and takes the task bean
 * from the "taskbean" argument. The OK button then opens the collection report screen with flag
 * "1" and that task bean as extras.
 */
package com.cn.velvato.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cn.velvato.acty.CollectionReportActivity;
import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.framework.AbsFragment;
import com.shengjing.jydefense.R;

/**
 * 任务详情_事件类型_项目维护
 */

public class TaskDetailMaintenanceFragment extends AbsFragment {

    private View parentView;
    private TextView pronametx;
    private TextView checktime;
    private TextView describe;
    private TextView project;

    private Button buttonOK;

    private TaskBean taskBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_taskdetail_maintenance, container, false);
        initView();
        setListener();
        return parentView;
    }

    private void initView() {
        pronametx = (TextView) parentView.findViewById(R.id.proname);
        describe = (TextView) parentView.findViewById(R.id.describe);
        checktime = (TextView) parentView.findViewById(R.id.checktime);
        project = (TextView) parentView.findViewById(R.id.project);

        // The fragment must be created with arguments. If the "taskbean" key is absent,
        // getSerializable gives null and that null is passed on to the report screen.
        taskBean = (TaskBean) getArguments().getSerializable("taskbean");
        buttonOK = (Button) parentView.findViewById(R.id.buttonOK);//项目维护事件的完成上报
    }

    private void setListener() {
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转界面
                Intent intent = new Intent(getActivity(), CollectionReportActivity.class);
                // Flag "1" is sent with the task bean, whereas the check detail screen sends
                // TaskType instead.
                intent.putExtra("flag", "1");
                intent.putExtra("taskbean", taskBean);
                startActivity(intent);

            }
        });
    }
}
