/*
 * Shows one alert device's details, parsed from a JSON string extra, and starts its inspection.
 * onCreate parses the alertInfo extra and reads the serializable taskbean before initView fills
 * the fields from alertInfo. The start button then routes by taskBean.TaskType either to the
 * check-task screen or to the task-detail screen, passing the same task along and finishing this
 * screen.
 */
package com.cn.velvato.acty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cn.velvato.anno.ViewId;
import com.cn.velvato.anno.ViewLayoutId;
import com.cn.velvato.bean.AlertProjectInfo;
import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.framework.AbsActivity;
import com.shengjing.jydefense.R;

@ViewLayoutId(R.layout.activity_alert)
public class AlertActivity extends AbsActivity {

    @ViewId(R.id.back)
    private ImageView back;
    @ViewId(R.id.look)
    private Button look;

    @ViewId(R.id.number)
    private EditText number;
    @ViewId(R.id.name)
    private EditText name;
    @ViewId(R.id.nature)
    private EditText nature;
    @ViewId(R.id.state)
    private EditText state;
    @ViewId(R.id.address)
    private EditText address;
    @ViewId(R.id.area)
    private EditText area;
    @ViewId(R.id.underarea)
    private EditText underarea;
    @ViewId(R.id.usearea)
    private EditText usearea;
    @ViewId(R.id.count)
    private EditText count;
    @ViewId(R.id.sscj)
    private EditText sscj;


    @ViewId(R.id.signOK)
    private Button signOK;

    private AlertProjectInfo alertInfo;
    private TaskBean taskBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The alertInfo extra must be present: if it is missing, str is null and the toString call
        // throws before any view is filled.
        String str = getIntent().getStringExtra("alertInfo");
        alertInfo = new AlertProjectInfo().fromJson(str.toString());
        // taskBean is only read when the start button is clicked, so a missing extra surfaces at
        // that click rather than here.
        taskBean = (TaskBean) getIntent().getSerializableExtra("taskbean");
        initView();
        setListener();
    }

    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        signOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TaskType 1 opens the grouped check list; any other value opens the task-detail
                // screen with an ActivityName marker. Both branches call finish, so going back
                // from the next screen skips this one.
                if (taskBean.TaskType == 1) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("taskbean", taskBean);
                    intent.putExtras(bundle);
                    intent.setClass(AlertActivity.this, CheckTaskActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("taskbean", taskBean);
                    bundle.putString("ActivityName", "InterimTakFragment");
                    intent.putExtras(bundle);
                    intent.setClass(AlertActivity.this, TaskDetailActivity.class);// 跳转
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void initView() {
        number.setText(alertInfo.JBQBH);
        name.setText(alertInfo.JBQXH);
        nature.setText(alertInfo.JBQLX);
        state.setText(alertInfo.SDDW);
        address.setText(alertInfo.SSLX);
        area.setText(alertInfo.AZSJ);
        // String concatenation turns these values into text, so the CharSequence overload of
        // setText is used.
        underarea.setText(alertInfo.AZGD+"");
        usearea.setText(alertInfo.JBQGL+"");

        sscj.setText(alertInfo.SCCJ);
        signOK.setText("开始检查");
    }
}
