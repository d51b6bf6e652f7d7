/*
 * Shows a supervised project's details, read from a JSON string in the launching intent, and lets
 * the user go on to the collection report for it. onCreate parses the projectInfo extra and hides
 * the sign button and sets the title when a flag extra is present. It then fills the read-only
 * fields in initView and wires the buttons in setListener. The parsed projectInfo is the state
 * these steps share, and it is handed on to the next screen.
 */
package com.cn.velvato.acty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.velvato.anno.ViewId;
import com.cn.velvato.anno.ViewLayoutId;
import com.cn.velvato.bean.SupervisionProjectInfo;
import com.cn.velvato.bean.UserInfo;
import com.cn.velvato.framework.AbsActivity;
import com.cn.velvato.util.SPref;
import com.shengjing.jydefense.R;

/**
 * 设施安管-工程信息
 */
@ViewLayoutId(value = R.layout.activity_supervision_project)
public class SupervisionProjectActivity extends AbsActivity {

	/**
	 * These fields are used in onCreate without any lookup here, so they must be bound by the time
	 * super.onCreate returns.
	 */
	@ViewId(value = R.id.title)
	private TextView title;
	@ViewId(value = R.id.back)
	private ImageView back;
	@ViewId(value = R.id.signOK)
	private Button signOK;
	@ViewId(value = R.id.signlayout)
	private LinearLayout signlayout;
	@ViewId(value = R.id.signlayout2)
	private LinearLayout signlayout2;
	@ViewId(value = R.id.signsuccess)
	private TextView signsuccess;
	@ViewId(value = R.id.signtext)
	private TextView signtext;
	@ViewId(value = R.id.look)
	private Button look;
	@ViewId(value = R.id.code)
	private EditText code;
	@ViewId(value = R.id.name)
	private EditText name;
	@ViewId(value = R.id.nature)
	private EditText nature;
	@ViewId(value = R.id.state)
	private EditText state;
	@ViewId(value = R.id.address)
	private EditText address;
	@ViewId(value = R.id.area)
	private EditText area;
	@ViewId(value = R.id.underarea)
	private EditText underarea;
	@ViewId(value = R.id.usearea)
	private EditText usearea;
	@ViewId(value = R.id.count)
	private EditText count;
	@ViewId(value = R.id.mianji)
	private EditText mianji;
	@ViewId(value = R.id.gongneng)
	private EditText gongneng;
	@ViewId(value = R.id.pingshigongneng)
	private EditText pingshigongneng;
	@ViewId(value = R.id.xid)
	private EditText xid;
	@ViewId(value = R.id.cws)
	private EditText cws;
	@ViewId(value = R.id.jgrq)
	private EditText jgrq;
	private UserInfo userInfo;
	/**
	 * Parsed once in onCreate and passed on unchanged when the sign button is pressed.
	 */
	private SupervisionProjectInfo projectInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//工程信息
		String str=getIntent().getStringExtra("projectInfo");
		// The intent must carry the projectInfo extra; a missing one makes this call throw.
		projectInfo=new SupervisionProjectInfo().fromJson(str.toString());
		String flag=getIntent().getStringExtra("flag");
		// Any non-null flag value hides the sign button; only its presence matters.
		if(flag!=null){
			signOK.setVisibility(View.GONE);
			title.setText("工程");
		}
		initView();
		setListener();
	}
	private void setListener(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		signOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				Bundle bundle = new Bundle();
				// The report screen receives the object itself as a Serializable extra, not the
				// JSON string this screen received.
				bundle.putSerializable("projectInfo", projectInfo);
				intent.putExtras(bundle);
				intent.setClass(SupervisionProjectActivity.this, SupervisonCollectionReportActivity.class);
				startActivity(intent);
			}
		});
	}
	private void initView(){
		code.setText(projectInfo.code);
		name.setText(projectInfo.gcmc);
		nature.setText(projectInfo.jsxz);
		state.setText(projectInfo.jsdw);
		address.setText(projectInfo.xmxymc);
		// The three location parts are joined with no separator.
		area.setText(projectInfo.ssz+projectInfo.ssglq+projectInfo.sssq);
		// Prefixing with an empty string turns each value into text, so a null field shows as
		// "null".
		underarea.setText(""+projectInfo.sydw);
		usearea.setText(""+projectInfo.sydwlxr);
		count.setText(""+projectInfo.sydwlxdh);
		mianji.setText(""+projectInfo.rfmj);
		gongneng.setText(""+projectInfo.zsyt);
		pingshigongneng.setText(""+projectInfo.psyt);
		xid.setText(""+projectInfo.xid);
		cws.setText(""+projectInfo.cws);
		jgrq.setText(""+projectInfo.jgrq);
		// A missing saved login opens the login screen, and this screen stays open underneath it.
		userInfo= SPref.getObject(SupervisionProjectActivity.this, UserInfo.class, "userinfo");
		if (userInfo==null){
			Intent intent=new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
	}
}
